package in.velbeno.Models;

/**
 * One English exam row of the score table: its name, two scores and whether it is picked.
 */
public class EnglishScores {
    private String name;
    private String score1;
    private String score2;
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getScore1() {
        return score1;
    }

    public String getScore2() {
        return score2;
    }

    public boolean isSelected() {
        return selected;
    }
}
