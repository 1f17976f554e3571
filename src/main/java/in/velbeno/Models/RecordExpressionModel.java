/*
 * Mutable holder for one recorded expression: who recorded it (user_id, user_type), in which
 * event, about which participant (participantId, p_user_id, p_user_type), with an action,
 * category, remark, scan image, email template and scheduled mail date, plus a flag saying whether
 * the expression is recorded. It can be built empty and filled through setters, or built in one
 * step with the thirteen-argument constructor. Neither constructor sets id, so it stays 0 until
 * setId.
 */
package in.velbeno.Models;

public class RecordExpressionModel {

    int id;
    /**
     * All twelve strings, including mail_scheduled_date, are kept as given with no format check or
     * parsing.
     */
    String user_id, user_type, event_id, participantId, action, category, p_user_id, p_user_type,mail_scheduled_date,email_template,remark,scan_image;

    boolean isExpressionRecorded;

    /**
     * Leaves every string null and isExpressionRecorded false, so a caller using this path has to
     * set each field it needs.
     */
    public RecordExpressionModel() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getP_user_id() {
        return p_user_id;
    }

    public void setP_user_id(String p_user_id) {
        this.p_user_id = p_user_id;
    }

    public String getP_user_type() {
        return p_user_type;
    }

    public void setP_user_type(String p_user_type) {
        this.p_user_type = p_user_type;
    }

    public String getMail_scheduled_date() {
        return mail_scheduled_date;
    }

    public void setMail_scheduled_date(String mail_scheduled_date) {
        this.mail_scheduled_date = mail_scheduled_date;
    }

    public String getEmail_template() {
        return email_template;
    }

    public void setEmail_template(String email_template) {
        this.email_template = email_template;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getScan_image() {
        return scan_image;
    }

    public void setScan_image(String scan_image) {
        this.scan_image = scan_image;
    }

    /**
     * The field and this getter share the name isExpressionRecorded, which Java allows because
     * fields and methods have separate namespaces; this getter and setExpressionRecorded form a
     * JavaBeans boolean property named expressionRecorded.
     */
    public boolean isExpressionRecorded() {
        return isExpressionRecorded;
    }

    public void setExpressionRecorded(boolean expressionRecorded) {
        isExpressionRecorded = expressionRecorded;
    }

    /**
     * Twelve of the thirteen parameters are Strings, in the same order as the field declarations,
     * so swapping two arguments compiles but stores the values in the wrong fields.
     */
    public RecordExpressionModel(String user_id, String user_type, String event_id, String participantId,
                                 String action, String category, String p_user_id, String p_user_type,
                                 String mail_scheduled_date, String email_template, String remark,
                                 String scan_image, boolean isExpressionRecorded) {
        this.user_id = user_id;
        this.user_type = user_type;
        this.event_id = event_id;
        this.participantId = participantId;
        this.action = action;
        this.category = category;
        this.p_user_id = p_user_id;
        this.p_user_type = p_user_type;
        this.mail_scheduled_date = mail_scheduled_date;
        this.email_template = email_template;
        this.remark = remark;
        this.scan_image = scan_image;
        this.isExpressionRecorded = isExpressionRecorded;
    }
}
