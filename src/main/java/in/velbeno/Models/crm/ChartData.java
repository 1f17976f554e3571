package in.velbeno.Models.crm;

/**
 * One bar of a work-report chart: a name and its count, with the user type the bar stands for
 * (display_user_type) and the section it belongs to (name_type).
 */
public class ChartData {

    String name;
    int count;
    String display_user_type;
    String name_type;

    public ChartData(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public ChartData(String name, int count, String display_user_type, String name_type) {
        this(name, count);
        this.display_user_type = display_user_type;
        this.name_type = name_type;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getType() {
        return display_user_type;
    }

    public String getName_type() {
        return name_type;
    }
}
