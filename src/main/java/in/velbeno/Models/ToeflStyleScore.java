/*
 * Holds one section-scored exam result: the exam's name and date plus four section scores, all as
 * text with a getter and setter each. Because examName is a field, one class carries any of the
 * listed exams. Nothing checks that a score fits that exam's range.
 */
package in.velbeno.Models;

/**
 * A result of an exam scored like TOEFL (IELTS, TOEFL CBT/iBT, PTE): four sections and a date.
 */
public class ToeflStyleScore {
    private String examName;
    private String examDate;
    /**
     * Section scores are text, and a section that is not set reads as null.
     */
    private String listning;
    private String reading;
    private String writing;
    private String speaking;

    public String getExamName() {
        return examName;
    }

    public void setExamName(String examName) {
        this.examName = examName;
    }

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getListning() {
        return listning;
    }

    public void setListning(String listning) {
        this.listning = listning;
    }

    public String getReading() {
        return reading;
    }

    public void setReading(String reading) {
        this.reading = reading;
    }

    public String getWriting() {
        return writing;
    }

    public void setWriting(String writing) {
        this.writing = writing;
    }

    public String getSpeaking() {
        return speaking;
    }

    public void setSpeaking(String speaking) {
        this.speaking = speaking;
    }
}
