/*
 * Shared compile-time constants: a notification id, a request code, fixed keys, and id, title and
 * description strings for each notification kind.
 */
package in.velbeno.Utils;

public class Config {

    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    /**
     * Kept distinct from the notification id above, 201 against 101.
     */
    public static final int EVENT_SELECTION_REQUEST_CODE = 201;

    /**
     * Fixed string values; any code matching against them must use the exact, case-sensitive text.
     */
    public static final String TOPIC_GLOBAL = "global";

    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String PUSH_NOTIFICATION = "pushNotification";

    /**
     * Kind ids are strings, not ints, so they are compared as text; the values run 1 to 5 and then
     * 7.
     */
    public static final String NOTIFICATION_CF_OTHER_ID = "1";
    public static final String NOTIFICATION_CF_WEB_ID = "2";
    public static final String NOTIFICATION_CF_HOME_ID = "3";
    public static final String NOTIFICATION_CF_CONFIRMATION_ID = "4";
    public static final String NOTIFICATION_CF_HOME_ERP_ID = "5";
    public static final String NOTIFICATION_CF_HOME_SCHOOL_ID = "7";

    /**
     * Every title in these pairs is the same string, CAMPUS; only the paired description tells the
     * kinds apart.
     */
    public static final String NOTIFICATION_CF_ERP_HOME = "CAMPUS";
    public static final String NOTIFICATION_CF_ERP_HOME_DES = "Notification";

    public static final String NOTIFICATION_CF_HOME = "CAMPUS";
    public static final String NOTIFICATION_CF_HOME_DES = "Notification";

    public static final String NOTIFICATION_CF_SCHOOL_HOME = "CAMPUS";
    public static final String NOTIFICATION_CF_SCHOOL_HOME_DES = "Notification";

    public static final String NOTIFICATION_CF_WEB = "CAMPUS";
    public static final String NOTIFICATION_CF_WEB_DES = "Web Notification";

    /**
     * Unlike the other descriptions, this one repeats the title text before Notification.
     */
    public static final String NOTIFICATION_CF_OTHER = "CAMPUS";
    public static final String NOTIFICATION_CF_OTHER_DES = "CAMPUS Notification";;

    public static final String NOTIFICATION_CF_CONFIRMATION = "CAMPUS";
    public static final String NOTIFICATION_CF_CONFIRMATION_DES = "Confirmation Notification";
}
