/*
 * Serializable record of one review: its author, message, whole-number rating, time and user
 * image.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class AgentReview implements Serializable {
    public String review_id;
    public String user_id;
    public String user_name;
    public String review_message;
    public int rating;
    public String review_time;
    public String user_image;
}
