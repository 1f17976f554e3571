/*
 * Builds single-bar data sets for MPAndroidChart bar charts, coloring each bar by its x position
 * from the chart_color_1 to chart_color_20 resources. Each method puts one BarEntry at x =
 * positionUnderX with height value into its own BarDataSet, so every bar gets its own legend label
 * and its own color. createSetForStudent and createBarEntry assign the twenty colors in ascending
 * order, while createSetForInstitute walks them from the other end. Only positions 0 through 19
 * are matched; any other position returns null, so callers must stay in that range or check the
 * result.
 */
package in.velbeno.Utils;

import android.content.Context;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import in.velbeno.R;

import java.util.ArrayList;

/**
 * Utility to create a set for bar chart
 */
public class BarSetUtils {

    /**
     * Color number is position plus one: position 0 takes chart_color_1, position 12 takes
     * chart_color_13 and position 19 takes chart_color_20. The label becomes the set's legend
     * text, and the context is used only to resolve the color resource.
     */
    public static BarDataSet createSetForStudent(Context context, int positionUnderX, String label, int value){

        // Stays null unless a case matches, so a position below 0 or above 19 comes back as null
        // rather than throwing.
        BarDataSet barDataSet = null;

        // Holds exactly one entry, so a chart of n bars is assembled from n of these sets, one per
        // position.
        ArrayList<BarEntry> dummyXAxis = new ArrayList<>();
        // x is the position itself and the int value widens to float for the height; position 3
        // with value 7 yields a bar of height 7 at x = 3.
        dummyXAxis.add(new BarEntry(positionUnderX, value));

        // The cases differ only in the color resource; the list, label and icon setting are the
        // same in each.
        switch (positionUnderX) {

            case 0:
                barDataSet = new BarDataSet(dummyXAxis, label);
                // The entry carries no icon, so icon drawing is switched off for the set.
                barDataSet.setDrawIcons(false);
                // getColor resolves the resource to a packed ARGB int at call time; the set keeps
                // that int, not the resource id.
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_1));
                break;

            // Position 1 takes chart_color_2; the one-step offset between position and color
            // number holds in every case of this method.
            case 1:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_2));
                break;

            case 2:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_3));
                break;

            case 3:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_4));
                break;

            case 4:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_5));
                break;

            // Position 5 takes chart_color_6, the sixth color in the palette.
            case 5:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_6));
                break;

            case 6:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_7));
                break;

            case 7:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_8));
                break;

            case 8:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_9));
                break;

            // Position 9 is the first whose color name has two digits, chart_color_10.
            case 9:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_10));
                break;

            case 10:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_11));
                break;

            // Position 11 takes chart_color_12, still one ahead of the position.
            case 11:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_12));
                break;

            case 12:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_13));
                break;

            case 13:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_14));
                break;

            case 14:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_15));
                break;

            // Position 15 takes chart_color_16.
            case 15:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_16));
                break;

            case 16:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_17));
                break;

            case 17:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_18));
                break;

            case 18:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_19));
                break;

            // Last matched position; position 20 matches nothing and the method returns null.
            case 19:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_20));
                break;
        }

        // Null for any unmatched position, so a caller adding the result to chart data has to
        // check it first.
        return barDataSet;
    }

    /**
     * Returns a whole BarDataSet built exactly as createSetForStudent builds it: the same
     * one-entry list, the same ascending colors and the same null outside 0 to 19. Both give
     * identical results for identical arguments, and a change to the color mapping in one does not
     * carry over to the other.
     */
    public static BarDataSet createBarEntry(Context context, int positionUnderX, String label, int value){

        // Null unless positionUnderX is one of the twenty cases below.
        BarDataSet barDataSet = null;

        ArrayList<BarEntry> dummyXAxis = new ArrayList<>();
        // Example: position 0 and value 12 give one bar of height 12 at x = 0, colored
        // chart_color_1 by the first case.
        dummyXAxis.add(new BarEntry(positionUnderX, value));

        // Color number is position plus one here too; only the matching case sets the color.
        switch (positionUnderX) {

            case 0:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_1));
                break;

            case 1:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_2));
                break;

            case 2:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_3));
                break;

            case 3:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_4));
                break;

            // Position 4 takes chart_color_5.
            case 4:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_5));
                break;

            case 5:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_6));
                break;

            case 6:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_7));
                break;

            case 7:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_8));
                break;

            case 8:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_9));
                break;

            // Position 9 takes chart_color_10, matching the student sets bar for bar.
            case 9:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_10));
                break;

            case 10:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_11));
                break;

            case 11:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_12));
                break;

            case 12:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_13));
                break;

            case 13:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_14));
                break;

            case 14:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_15));
                break;

            // Position 15 takes chart_color_16, the same as in createSetForStudent.
            case 15:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_16));
                break;

            case 16:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_17));
                break;

            case 17:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_18));
                break;

            case 18:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_19));
                break;

            // Highest matched position; chart_color_20 is also the color that
            // createSetForInstitute gives to position 0.
            case 19:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_20));
                break;
        }

        // Null when no case matched, as in createSetForStudent.
        return barDataSet;
    }

    // REVERSE COLOR ACC. TO INSTITUTE
    public static BarDataSet createSetForInstitute(Context context, int positionUnderX, String label, int value){

        // Color number is 20 minus position: position 0 takes chart_color_20, position 5 takes
        // chart_color_15 and position 19 takes chart_color_1. A bar at x therefore gets the color
        // that createSetForStudent gives to position 19 minus x. Positions outside 0 to 19 still
        // leave this null.
        BarDataSet barDataSet = null;

        ArrayList<BarEntry> dummyXAxis = new ArrayList<>();
        // Entry placement matches the other methods and only the color choice changes, so value 4
        // at position 2 still draws height 4 at x = 2, but in chart_color_18.
        dummyXAxis.add(new BarEntry(positionUnderX, value));

        // Each case subtracts its position from 20: 0 gives 20, 10 gives 10, 19 gives 1.
        switch (positionUnderX) {

            // Position 0 starts from the top of the palette.
            case 0:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_20));
                break;

            case 1:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_19));
                break;

            case 2:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_18));
                break;

            case 3:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_17));
                break;

            case 4:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_16));
                break;

            // Position 5 takes chart_color_15, where createSetForStudent would use chart_color_6.
            case 5:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_15));
                break;

            case 6:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_14));
                break;

            case 7:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_13));
                break;

            case 8:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_12));
                break;

            // Position 9 takes chart_color_11, one step above the color the student sets use at
            // the same x.
            case 9:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_11));
                break;

            // Position 10 takes chart_color_10, the only case here where the color number equals
            // the position.
            case 10:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_10));
                break;

            case 11:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_9));
                break;

            case 12:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_8));
                break;

            case 13:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_7));
                break;

            case 14:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_6));
                break;

            // Position 15 takes chart_color_5.
            case 15:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_5));
                break;

            case 16:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_4));
                break;

            case 17:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_3));
                break;

            case 18:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_2));
                break;

            // Position 19 ends on chart_color_1; any larger position returns null.
            case 19:
                barDataSet = new BarDataSet(dummyXAxis, label);
                barDataSet.setDrawIcons(false);
                barDataSet.setColor(context.getResources().getColor(R.color.chart_color_1));
                break;
        }

        // Null when no case matched, so callers need the same check as for the other two methods.
        return barDataSet;
    }
}
