package in.velbeno.Models;

/**
 * A budget range; the amount converted to the user's currency may be blank.
 */
public class Budget {

    private String id;
    private String title_budget;
    private String converted_amount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle_budget() {
        return title_budget;
    }

    public void setTitle_budget(String title_budget) {
        this.title_budget = title_budget;
    }

    public void setConverted_amount(String converted_amount) {
        this.converted_amount = converted_amount;
    }
}
