package in.velbeno.Models;

/**
 * A country of the countries table (filled at start) or of a server list: its phone calling code and
 * the allowed length of a phone number there, and whether a filter has it selected.
 */
public class Country {

    private String id = "";
    private String name = "";
    private String country_calling_code = "";
    private Integer minimum_value;
    private Integer maximum_value;
    private boolean isselected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCountry_calling_code() {
        return country_calling_code;
    }

    public void setCountry_calling_code(String country_calling_code) {
        this.country_calling_code = country_calling_code;
    }

    public Integer getMinimum_value() {
        return minimum_value;
    }

    public void setMinimum_value(Integer minimum_value) {
        this.minimum_value = minimum_value;
    }

    public Integer getMaximum_value() {
        return maximum_value;
    }

    public void setMaximum_value(Integer maximum_value) {
        this.maximum_value = maximum_value;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }
}
