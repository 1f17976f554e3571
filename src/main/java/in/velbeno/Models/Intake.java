/*
 * Serializable intake record holding a month, deadline day and month, and a note as strings.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class Intake implements Serializable {
    public String intake_month;
    public String intake_deadline_day;
    public String intake_deadline_month;
    public String intake_note;
}
