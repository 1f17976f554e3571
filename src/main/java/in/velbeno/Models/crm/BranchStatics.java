package in.velbeno.Models.crm;

/**
 * One count of a branch chart series.
 */
public class BranchStatics {

    int count;
    String name;

    public BranchStatics(int count, String name) {
        this.count = count;
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }
}
