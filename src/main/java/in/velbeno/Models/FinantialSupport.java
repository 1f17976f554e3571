/*
 * Plain bean that links a user id to a supporter description and an integer amount, all private
 * and reached only through getter and setter pairs.
 */
package in.velbeno.Models;

public class FinantialSupport {
    private String userID;

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getWhoIsSupporting() {
        return whoIsSupporting;
    }

    public void setWhoIsSupporting(String whoIsSupporting) {
        this.whoIsSupporting = whoIsSupporting;
    }

    public int getHowMutch() {
        return howMutch;
    }

    public void setHowMutch(int howMutch) {
        this.howMutch = howMutch;
    }

    private String whoIsSupporting;
    /**
     * An int, so it holds whole numbers only and reads 0 until setHowMutch is called.
     */
    private int howMutch;
}
