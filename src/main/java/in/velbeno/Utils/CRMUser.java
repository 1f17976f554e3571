/*
 * Holds the role codes that tell kinds of CRM user apart, as short strings to compare against user
 * data.
 */
package in.velbeno.Utils;

/**
 * Used to store the user type for CRM SIde.
 */

public class CRMUser {

    /**
     * Each value is one or two uppercase letters, so a comparison with equals must match case
     * exactly.
     */
    public static class CRMUserType {
        public static String SUPER_ADMIN = "S";
        public static String MARKETING = "MK";
        public static String BRANCH_HOO = "H";
        public static String BRANCH_OFFICE = "B";
        public static String BRANCH_MENTOR = "MR";
        public static String COUNSELLOR = "C";
        public static String FRONT_OFFICE = "F";
        public static String PROCESSING_OFFICE = "P";
    }
}
