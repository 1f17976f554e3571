/*
 * Groups integer route identifiers into four nested classes, one per set of screens, each holding
 * only compile-time constants.
 */
package in.velbeno.route;

public class RouteConfig {
    /**
     * Numbers are unique within each group but repeat across groups. For example, ROUTE_HOME is 4
     * here, 1 in Student and SCHOOL and 100 in Other, so a value identifies a route only together
     * with its group.
     */
    public static class ERP {
        public static final int ROUTE_HOME = 4;
        /**
         * 101 is also Other.ROUTE_ATTENDANCE, another overlap between groups.
         */
        public static final int ROUTE_CONNECT_NOW = 101;

        public static final int ROUTE_COURSE_SEARCH_TOOLBAR = 3;
        public static final int ROUTE_SETTINGS = 13;
    }


    /**
     * Uses 1 to 17 with gaps at 10, 14 and 15. ROUTE_SETTINGS is 13 here, as in ERP and SCHOOL.
     */
    public static class Student {

        public static final int ROUTE_HOME = 1;
        public static final int ROUTE_YOUR_PROFILE = 2;
        public static final int ROUTE_SEARCH_COURSES = 3;
        public static final int ROUTE_YOUR_APPLICATION = 4;
        public static final int ROUTE_SHORTLISTED_FAVORITE_COURSES = 5;
        public static final int ROUTE_REFER = 6;
        public static final int ROUTE_COUNTRY_OF_STUDY = 7;
        public static final int ROUTE_REACH_US = 8;
        public static final int ROUTE_YOUR_DOCUMENT = 9;
        public static final int ROUTE_EVENT = 11;
        public static final int ROUTE_GENERAL_INFO = 12;
        public static final int ROUTE_SETTINGS = 13;
        public static final int ROUTE_NOTIFICATION = 16;
        public static final int ROUTE_MORE_DOCUMENT = 17;
    }

    public static class SCHOOL {
        public static final int ROUTE_HOME = 1;
        public static final int ROUTE_ADD_LEAD = 6;
        public static final int ROUTE_ADD_COUNSELLOR = 7;
        public static final int ROUTE_VIEW_COUNSELLOR = 8;
        public static final int ROUTE_APPLICATIONS_FROM_LEAD = 10;
        public static final int ROUTE_CONNECT_NOW = 201;

        public static final int ROUTE_SEARCH_COURSES = 3;
        public static final int ROUTE_APPLICATIONS = 4;
        public static final int ROUTE_VIEW_LEADS = 5;


        public static final int ROUTE_NOTIFICATION = 16;

        public static final int ROUTE_SETTINGS = 13;
    }

    /**
     * Starts at 100, so ROUTE_HOME through ROUTE_UPLOAD_DOC run from 100 to 105. ROUTE_SETTINGS
     * sits far outside that range at 99999.
     */
    public static class Other {
        public static final int ROUTE_HOME = 100;
        public static final int ROUTE_ATTENDANCE = 101;
        public static final int ROUTE_WORK = 102;
        public static final int ROUTE_TASK = 103;
        public static final int ROUTE_REPORT = 104;
        public static final int ROUTE_UPLOAD_DOC = 105;

        public static final int ROUTE_SETTINGS = 99999;
    }
}
