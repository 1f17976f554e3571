/*
 * Set once by the constructor and exposed only through getters: a p_user id, type and image URL.
 * No null checks are made, so null arguments are stored and returned as they are.
 */
package in.velbeno.Models;

public class UserRecordedExpression {

    private String p_user_id;
    private String p_user_type;
    private String p_user_image_url;

    public String getP_user_id() {
        return p_user_id;
    }

    public String getP_user_type() {
        return p_user_type;
    }

    public String getP_user_image_url() {
        return p_user_image_url;
    }

    public UserRecordedExpression(String p_user_id, String p_user_type, String p_user_image_url) {
        this.p_user_id = p_user_id;
        this.p_user_type = p_user_type;
        this.p_user_image_url = p_user_image_url;
    }


    /**
     * Prints each value in single quotes, with unset values shown as 'null'.
     */
    @Override
    public String toString() {
        return "UserRecordedExpression{" +
                "p_user_id='" + p_user_id + '\'' +
                ", p_user_type='" + p_user_type + '\'' +
                ", p_user_image_url='" + p_user_image_url + '\'' +
                '}';
    }
}
