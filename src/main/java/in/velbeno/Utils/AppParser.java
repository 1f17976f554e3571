/*
 * Turns short status codes from server data into display text or display colors.
 */
package in.velbeno.Utils;

import android.content.Context;

import in.velbeno.R;

/**
 * Utility to parse different parameters to display on UI
 */

public class AppParser {

    /**
     * Matching ignores case, so c and C both give Completed; null or any unlisted code gives an
     * empty string, since equalsIgnoreCase(null) is false.
     */
    public static String parseStatus(String statusCode){
        if("C".equalsIgnoreCase(statusCode))
            return "Completed" ;
        else if("F".equalsIgnoreCase(statusCode))
            return "Failed" ;
        else if("A".equalsIgnoreCase(statusCode))
            return "Active" ;
        else if("P".equalsIgnoreCase(statusCode))
            return "Pending" ;
        else if("M".equalsIgnoreCase(statusCode))
            return "Missed Task" ;
        else
            return "";
    }

    /**
     * Returns a resolved color int, not a resource id, for P, C and N; any other code, null
     * included, returns 0, which as a color is fully transparent. Only P and C are shared with
     * parseStatus.
     */
    public static int parseTaskStatus(Context context, String status) {
        if("P".equalsIgnoreCase(status)) {
            return context.getResources().getColor(R.color.yellow);
        } else if("C".equalsIgnoreCase(status)) {
            return context.getResources().getColor(R.color.green);
        } else if("N".equalsIgnoreCase(status)) {
            return context.getResources().getColor(R.color.blue);
        } else
            return 0;
    }
}
