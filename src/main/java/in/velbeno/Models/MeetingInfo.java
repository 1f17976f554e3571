/*
 * Serializable report row holding a name, count, status and profile image as strings.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class MeetingInfo implements Serializable {
    public String reportName;
    public String reportCount;
    public String reportStatus;
    public String profileImage;
}
