/*
 * Records one answer, keyed by question id, using the int codes below.
 */
package in.velbeno.Models;

public class QuesResponse {

    public static final int  QUES_ANS_NO = 0;
    public static final int  QUES_ANS_YES = 1;
    public static final int  QUES_UNANSWERED = 3;

    private String quesId;
    /**
     * Starts at 0, which equals QUES_ANS_NO, so unanswered must be set explicitly.
     */
    private int answer;

   public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }


}
