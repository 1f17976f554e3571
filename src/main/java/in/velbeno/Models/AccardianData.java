package in.velbeno.Models;

/**
 * One accreditation organisation of a course: its logo.
 */
public class AccardianData {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
