/*
 * Holds one GMAT-style result as ten strings: exam name and date, then a score and a percentage
 * for each of the verbal, quant and writing sections and for the total. Nothing converts or checks
 * them, so dates, scores and percentages stay in whatever text form the caller sets, and every
 * field is null until set.
 */
package in.velbeno.Models;

public class GmatScore {
    private String examName;
    private String examDate;
    /**
     * Each section is a score field followed by its percentage field; the two are set
     * independently, so one can be filled without the other.
     */
    private String verbal;
    private String verbalPercentage;
    private String quant;
    private String quantPercentage;
    private String writing;
    private String writingPercentage;
    /**
     * Unlike GreScore, this class also carries an overall total and its percentage alongside the
     * three section pairs.
     */
    private String total;
    private String totalPercentage;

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

    public String getVerbal() {
        return verbal;
    }

    public void setVerbal(String verbal) {
        this.verbal = verbal;
    }

    public String getVerbalPercentage() {
        return verbalPercentage;
    }

    public void setVerbalPercentage(String verbalPercentage) {
        this.verbalPercentage = verbalPercentage;
    }

    public String getQuant() {
        return quant;
    }

    public void setQuant(String quant) {
        this.quant = quant;
    }

    public String getQuantPercentage() {
        return quantPercentage;
    }

    public void setQuantPercentage(String quantPercentage) {
        this.quantPercentage = quantPercentage;
    }

    public String getWriting() {
        return writing;
    }

    public void setWriting(String writing) {
        this.writing = writing;
    }

    public String getWritingPercentage() {
        return writingPercentage;
    }

    public void setWritingPercentage(String writingPercentage) {
        this.writingPercentage = writingPercentage;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getTotalPercentage() {
        return totalPercentage;
    }

    public void setTotalPercentage(String totalPercentage) {
        this.totalPercentage = totalPercentage;
    }
}
