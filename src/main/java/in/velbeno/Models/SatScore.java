/*
 * Holds one SAT result as six text values, each with its own getter and setter and no checks
 * between them. Every score is kept as the text it was given, so a caller that needs numbers
 * parses it itself. Any field that is never set reads as null.
 */
package in.velbeno.Models;

/**
 * One SAT result.
 */
public class SatScore {
    /**
     * The date of the sitting is stored as given; nothing here checks its format.
     */
    private String examDate;
    private String rawScore;
    private String mathScore;
    private String readingScore;
    private String writingScore;
    private String languageScore;

    public String getExamDate() {
        return examDate;
    }

    public void setExamDate(String examDate) {
        this.examDate = examDate;
    }

    public String getRawScore() {
        return rawScore;
    }

    public void setRawScore(String rawScore) {
        this.rawScore = rawScore;
    }

    public String getMathScore() {
        return mathScore;
    }

    public void setMathScore(String mathScore) {
        this.mathScore = mathScore;
    }

    public String getReadingScore() {
        return readingScore;
    }

    public void setReadingScore(String readingScore) {
        this.readingScore = readingScore;
    }

    public String getWritingScore() {
        return writingScore;
    }

    public void setWritingScore(String writingScore) {
        this.writingScore = writingScore;
    }

    public String getLanguageScore() {
        return languageScore;
    }

    public void setLanguageScore(String languageScore) {
        this.languageScore = languageScore;
    }
}
