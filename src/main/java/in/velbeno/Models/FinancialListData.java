package in.velbeno.Models;

import java.io.Serializable;

/**
 * One financial fact of an institute: its label and value.
 */
public class FinancialListData implements Serializable {
    private String lable;
    private String value;

    public String getLable() {
        return lable;
    }

    public void setLable(String lable) {
        this.lable = lable;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
