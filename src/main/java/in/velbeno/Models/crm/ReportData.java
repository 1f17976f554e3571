/*
 * Holds one report activity as four text values, set by the constructor and read through getters.
 */
package in.velbeno.Models.crm;

/**
 * One activity of a work report, with its time span.
 */
public class ReportData {

    String name;
    /**
     * The times stay text as given; nothing checks their format or that from_time comes before
     * to_time.
     */
    String from_time;
    String to_time;
    String meeting_reason;

    public ReportData(String name, String from_time, String to_time, String meeting_reason) {
        this.name = name;
        this.from_time = from_time;
        this.to_time = to_time;
        this.meeting_reason = meeting_reason;
    }

    public String getName() {
        return name;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public String getMeeting_reason() {
        return meeting_reason;
    }
}
