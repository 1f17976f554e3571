/*
 * Serializable, and holds only String fields. InfoINSTFragment shows lable and value in a feature
 * row and loads image as a logo only when it is non-blank after trimming.
 */
package in.velbeno.Models;

import java.io.Serializable;

/**
 * One feature of an institute: its logo (image), label and value.
 */
public class FeaturedListData implements Serializable {
    private String image;
    private String lable;
    private String value;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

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
