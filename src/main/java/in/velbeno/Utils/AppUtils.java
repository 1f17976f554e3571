package in.velbeno.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import in.velbeno.application.MySingleton;

import in.velbeno.Models.GridMenuData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The server's URLs, the form keys shared by all requests, and small helpers the screens share.
 */
public class AppUtils {

    private static final String GLOBAL_REACH = "https://backend.example/apknew/rest/agents/global_reach/";
    private static final String PARTNER = "https://backend.example/apknew/rest/agents/partner/";
    private static final String SCHOOL = "https://backend.example/apknew/rest/agents/school/";

    public static final String ContactUs = GLOBAL_REACH + "contact_us.php";
    public static final String FORGOTPASSWORD = GLOBAL_REACH + "forgot_password.php";
    public static final String Change_Password = GLOBAL_REACH + "change_password.php";
    public static final String Update_Forgot_password = GLOBAL_REACH + "update_forgot_password.php";
    public static final String UpdateNotificationWithId = GLOBAL_REACH + "update_notification.php";
    public static final String COUNTRY_OF_STUDY = GLOBAL_REACH + "country_of_study.php";
    public static final String Student_Unica_Code = GLOBAL_REACH + "student_unique_code.php";
    public static final String URL_ERP_YOUR_APPLICATION_LIST = "your_application_list.php";
    public static final String URL_ERP_UNREAD_COUNT_NOTIFICATION = PARTNER + "unread_notification_count.php";
    public static final String URL_ERP_UNREAD_COUNT_NOTIFICATION_SCHOOL = SCHOOL + "school_unread_notification_count.php";
    public static final String URL_SCHOOL_APPLICATIONS = SCHOOL + "school_applications.php";
    public static final String URL_COUNSELLOR_STATUS_CHANGE = SCHOOL + "counsellor_status_change.php";

    // Institute and course details
    public static final String InstituteDetails = GLOBAL_REACH + "institute_details.php";
    public static final String CRMInstituteDetails = GLOBAL_REACH + "crm_institute_details.php";
    public static final String LikeCource = GLOBAL_REACH + "like_course.php";
    public static final String CoursesDetail = GLOBAL_REACH + "course_details.php";
    public static final String URL_ERP_COURSE_DETAILS_GA_SCHOOL = SCHOOL + "school_course_details.php";
    public static final String SendMessageToInstitute = GLOBAL_REACH + "send_message_to_institute.php";

    // Applications, conversations and notifications
    public static final String URL_ERP_COURSE_DETAILS = PARTNER + "application_course_details.php";
    public static final String URL_ERP_APPLICATION_CHAT = PARTNER + "application_chat.php";
    public static final String URL_ERP_APPLICATION_ADD_COMMENT_CHAT = PARTNER + "application_add_chat.php";
    public static final String URL_SCHOOL_APPLICATION_CHAT = SCHOOL + "school_application_chat.php";
    public static final String URL_SCHOOL_APPLICATION_SEND_MESSAGE = SCHOOL + "school_application_send_message.php";
    public static final String URL_ERP_GET_EXPERT_COUNSELLORS = PARTNER + "expert_counsellors.php";
    public static final String URL_ERP_GET_NOTIFICATION = PARTNER + "notifications.php";
    public static final String URL_ERP_READ_NOTIFICATION = PARTNER + "read_notification.php";
    public static final String URL_SCHOOL_NOTIFICATION_LIST = SCHOOL + "school_notifications.php";

    // CRM
    private static final String CRM = "https://crm.backend.example/apknew/rest/agents/crm/";
    public static final String URL_LOGIN = "crm_login.php";
    public static final String URL_USER_TYPE = "crm_user_types.php";
    public static final String URL_SIDE_MENU = CRM + "crm_side_menu.php";
    public static final String UpdateTokenAPI = CRM + "update_device_token.php";
    public static final String URL_GRAPH = CRM + "work_report_graph.php";
    public static final String URL_GRAPH_OTHER = CRM + "work_report_graph_filter.php";
    public static final String URL_BRANCH_GRAPH = CRM + "branch_graph.php";
    public static final String URL_FILTER_BRANCH = CRM + "branch_graph_filter.php";
    public static final String URL_FILTER_BRANCH_LIST = CRM + "filter_branch_list.php";
    public static final String URL_FILTER_USER_TYPE_LIST = CRM + "filter_user_type_list.php";
    public static final String URL_FILTER_USER_LIST = CRM + "filter_user_list.php";
    public static final String URL_GET_ASSIGN_TO_ME = "tasks_assigned_to_me.php";
    public static final String URL_GET_ASSIGN_BY_ME = "tasks_assigned_by_me.php";
    public static final String URL_GET_TODAY_LEAD = "today_lead_followups.php";
    public static final String URL_WORK_LIST = "work_report_list.php";
    public static final String URL_WORK_LIST_DETAILS = CRM + "work_report_details.php";
    public static final String URL_TASK_REMARK = "task_remarks.php";
    public static final String URL_REMARK_STATUS_LIST = "task_status_list.php";
    public static final String URL_ADD_REMARK = "add_task_remark.php";
    public static final String URL_USER_TYPE_ADD_TASK = "task_user_types.php";
    public static final String URL_USER_ADD_TASK_LIST = "task_user_list.php";
    public static final String URL_ADD_ASSIGN_TASK = "add_task.php";
    public static final String URL_SEARCH_STUDENT = "search_student.php";
    public static final String URL_STUDENT_DOCUMENTS = CRM + "student_documents.php";
    public static final String URL_UPLOAD_STUDENT_DOCUMENT = CRM + "upload_student_document.php";
    public static final String notification = CRM + "notification_status.php";
    public static final String SetNotificationSetting = CRM + "notification_setting.php";

    // Business
    public static final String URL_ERP_LOGIN = "partner_login.php";
    public static final String URL_ERP_SIDE_MENU = PARTNER + "partner_side_menu.php";
    public static final String URL_ERP_UPDATE_DEVICE_TOKEN = PARTNER + "partner_update_device_token.php";
    public static final String URL_FILTER_ERP_BRANCH_LIST = PARTNER + "partner_filter_branch_list.php";
    public static final String URL_FILTER_ERP_USER_TYPE_LIST = PARTNER + "partner_filter_counsellor_list.php";
    public static final String URL_FILTER_ERP_COUNTRY_LIST = PARTNER + "partner_filter_country_list.php";
    public static final String URL_FILTER_ERP_INTAKE_LIST = PARTNER + "partner_filter_intake_list.php";
    public static final String URL_FILTER_ERP_INTAKE_YEAR_LIST = PARTNER + "partner_filter_intake_year_list.php";
    public static final String URL_ERP_INSTITUTION_COURSE_LIST = "institution_course_list.php";
    public static final String URL_FILTER_SEARCH_COURSE_LIST = PARTNER + "course_search_filters.php";
    public static final String URL_FILTER_SUB_CATEGORY_LIST = PARTNER + "course_sub_category_list.php";
    public static final String URL_FILTER_INSTITUTION_LIST = PARTNER + "course_institution_list.php";
    public static final String URL_FILTER_COURCE_LIST = PARTNER + "course_name_list.php";

    // School
    public static final String URL_SCHOOL_LOGIN = SCHOOL + "school_login.php";
    public static final String URL_SCHOOL_SIDE_MENU = SCHOOL + "school_side_menu.php";
    public static final String URL_SCHOOL_LOGOUT = SCHOOL + "school_logout.php";
    public static final String URL_SCHOOL_STUDENT_LEAD = SCHOOL + "school_students.php";
    public static final String URL_ADD_LEAD_SCHOOL = SCHOOL + "school_add_student.php";
    public static final String URL_SCHOOL_EDUCATION = SCHOOL + "school_educations.php";
    public static final String URL_SCHOOL_INTERESTED_YEAR = SCHOOL + "school_admission_years.php";
    public static final String URL_CAUTION_FEE_LIST = SCHOOL + "school_caution_fees.php";
    public static final String URL_BUDGET_LIST = SCHOOL + "school_budgets.php";
    public static final String COUNTRYLIST = GLOBAL_REACH + "country_list.php";
    public static final String URL_FILTER_INTERESTED_YEAR = SCHOOL + "school_filter_interested_years.php";
    public static final String URL_FILTER_INTERESTED_COUNTRY = SCHOOL + "school_filter_interested_countries.php";
    public static final String URL_FILTER_COUNSELLOR_SCHOOL = SCHOOL + "school_filter_counsellors.php";
    public static final String URL_FILTER_COUNTRY_SCHOOL = SCHOOL + "school_filter_countries.php";
    public static final String URL_FILTER_MONTH_SCHOOL = SCHOOL + "school_filter_intakes.php";
    public static final String URL_FILTER_YEAR_SCHOOL = SCHOOL + "school_filter_intake_years.php";
    public static final String URL_SCHOOL_SEARCH_COURSES = SCHOOL + "school_search_courses.php";
    public static final String URL_FILTER_SEARCH_COURSE_SCHOOL = SCHOOL + "school_course_search_filters.php";
    public static final String URL_FILTER_SUB_CATEGORY_SCHOOL = SCHOOL + "school_filter_sub_categories.php";
    public static final String URL_FILTER_INSTITUTION_SCHOOL = SCHOOL + "school_filter_institutes.php";
    public static final String URL_FILTER_COURCE_SCHOOL = SCHOOL + "school_filter_courses.php";
    public static final String URL_SCHOOL_COUNSELLOR_LIST = SCHOOL + "school_counsellors.php";
    public static final String URL_ADD_SCHOOL_COUNSELLOR = SCHOOL + "school_add_counsellor.php";
    public static final String URL_FILTER_STATUS_LIST = SCHOOL + "school_filter_statuses.php";

    // Events
    public static final String AsiaEventList = GLOBAL_REACH + "event_list.php";
    public static final String AsiaregisterEvent = GLOBAL_REACH + "event_list_register.php";
    public static final String registerEvent = GLOBAL_REACH + "event_register.php";
    public static final String EventDetail = GLOBAL_REACH + "event_detail.php";
    public static final String GetBannersUrl = GLOBAL_REACH + "event_banners.php";
    public static final String ParticipatingUniversity = GLOBAL_REACH + "event_participating_institutes.php";

    // Student
    public static final String ReachUsNew = GLOBAL_REACH + "reach_us_new.php";
    public static final String StudentLogin = GLOBAL_REACH + "student_login.php";
    public static final String StudentNotificationList = GLOBAL_REACH + "student_notifications.php";
    public static final String StudentNotificationRead = GLOBAL_REACH + "student_notification_read.php";
    public static final String AsiaStudentsidemenu = GLOBAL_REACH + "student_side_menu.php";
    public static final String DocumentList = GLOBAL_REACH + "document_list.php";
    public static final String MoreDocumentList = GLOBAL_REACH + "more_document_list.php";
    public static final String GetProfilePercentage = GLOBAL_REACH + "profile_percentage.php";
    public static final String GetUnReadNotificationCount = GLOBAL_REACH + "student_unread_notification_count.php";
    public static final String Educations = GLOBAL_REACH + "educations.php";
    public static final String GRADES = GLOBAL_REACH + "grades.php";
    public static final String AreaofStudy = GLOBAL_REACH + "area_of_study.php";
    public static final String Valid_Exams = GLOBAL_REACH + "valid_exams.php";
    public static final String MatchCourseList = GLOBAL_REACH + "match_course_list.php";
    public static final String FavCoursesList = GLOBAL_REACH + "favourite_course_list.php";
    public static final String FilerCountryList = GLOBAL_REACH + "filter_country_list.php";
    public static final String FilerLevelList = GLOBAL_REACH + "filter_level_list.php";
    public static final String FilerCategoryList = GLOBAL_REACH + "filter_category_list.php";
    public static final String FilerSubCategoryList = GLOBAL_REACH + "filter_sub_category_list.php";
    public static final String applicationStatus = GLOBAL_REACH + "application_status.php";
    public static final String ApplyCourseUrl = GLOBAL_REACH + "apply_course.php";
    public static final String getMiniprofile = GLOBAL_REACH + "mini_profile.php";
    public static final String SEND_GLOBAL_INFO = GLOBAL_REACH + "send_global_info.php";
    public static final String ReachUs = GLOBAL_REACH + "reach_us.php";

    /** Form field names sent with most requests. */
    public static class Key {
        public static final String KEY_AGENT_ID = "app_agent_id";
        public static final String KEY_REFERRAL_CODE = "referral_code";
    }

    private static final String SEARCH_COURSE_TAB = "search_course_tab";

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static boolean isEmailValid(EditText editText) {
        return Patterns.EMAIL_ADDRESS.matcher(editText.getText().toString().trim()).matches();
    }

    public static void openDialer(Context context, String number) {
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    public static void OpenEmail(Context context, String email) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
    }

    public static void OpenSms(Context context, String body, String number) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:" + number));
        intent.putExtra("sms_body", body);
        context.startActivity(intent);
    }

    /** Logs a Firebase screen view. */
    public static void logScreenAnalytics(Context context, String screenName, String screenClass) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, screenClass);
        FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    /** The course search tab to open next: 0 matched, 1 shortlisted. */
    public static void setSearchCourseTabRediretion(Context context, int tab) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(SEARCH_COURSE_TAB, tab).apply();
    }

    public static int getSearchCourseTabRediretion(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SEARCH_COURSE_TAB, 0);
    }

    /** A server date, yyyy-MM-dd, shown as dd-MM-yyyy; an unreadable one is returned as it is. */
    public static String dateConverterHiphnToReverse(String date) {
        return convertDate(date, "yyyy-MM-dd", "dd-MM-yyyy");
    }

    private static String convertDate(String date, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.ENGLISH).format(new SimpleDateFormat(from, Locale.ENGLISH).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /** A square QR code of the text, width pixels wide, or null when it can't be made. */
    public static Bitmap generateQRCode(String text, int width) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, width);
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, width, width, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap generateQRCode(Context context, String text, int width) {
        return generateQRCode(text, width);
    }

    // Helpers of the institute and course details
    public static void showToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** A message in a dialog with an OK button. */
    public static void openUtilityDialog(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show();
    }

    // Helpers of the applications, conversations and notifications

    // Helpers of the CRM
    private static final String GRID_MENU = "grid_menu";
    private static final String GENERAL_INFO_LIST = "general_info_list";
    private static final String APP_UPDATE_DIALOG = "app_update_dialog";

    /** The dashboard tiles' colours, taken in turn by the tiles of every home's menu. */
    public static final List<Integer> dashboardColor = Arrays.asList(
            Color.parseColor("#1E88E5"), Color.parseColor("#43A047"), Color.parseColor("#FB8C00"), Color.parseColor("#8E24AA"));

    /** Keeps the dashboard tiles of the last menu reply. */
    public static void saveGridMenuToSharedPrefs(Context context, ArrayList<GridMenuData> list) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(GRID_MENU, new Gson().toJson(list)).apply();
    }

    /** The stored dashboard tiles; an empty list when none are stored. */
    public static ArrayList<GridMenuData> getGridMenuFromSharedPrefs(Context context) {
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString(GRID_MENU, "");
        ArrayList<GridMenuData> list = json.isEmpty() ? null
                : new Gson().<ArrayList<GridMenuData>>fromJson(json, new TypeToken<ArrayList<GridMenuData>>() { }.getType());
        return list == null ? new ArrayList<GridMenuData>() : list;
    }

    /** The general-info links of the last menu reply, as the JSON text it sent. */
    public static void setGeneralInfoList(Context context, String links) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(GENERAL_INFO_LIST, links).apply();
    }

    public static String getGeneralInfoList(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(GENERAL_INFO_LIST, "");
    }

    /** "show" while the new-version prompt may still be shown this run. */
    public static void setAppUpdateDailog(Context context, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(APP_UPDATE_DIALOG, value).apply();
    }

    public static String getAppUpdateDailog(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(APP_UPDATE_DIALOG, "");
    }

    public static void hideSoftKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private static ProgressDialog progressDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        return dialog;
    }

    public static ProgressDialog getLoginDialog(Activity activity) {
        return progressDialog(activity, "Signing in, please wait...");
    }

    public static ProgressDialog getReminderDialog(Activity activity) {
        return progressDialog(activity, "Please wait...");
    }

    public static Calendar dateToCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /** Downloads the file at the url into the public Downloads folder. */
    public static void downloadFile(Context context, String url) {
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        toast(context, "Downloading...");
    }

    /** The file:// uri of a local path. */
    public static Uri getImageUri(String path) {
        return Uri.fromFile(new File(path));
    }

    // Helpers of the business user

    // Helpers of the school user
    public static void hidekeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void requestFocus(View view) {
        view.requestFocus();
    }

    /** A picked date, dd/MM/yyyy, in the server's form yyyy-MM-dd; an unreadable one is returned as it is. */
    public static String dateConverter(String date) {
        return convertDate(date, "dd/MM/yyyy", "yyyy-MM-dd");
    }

    /** A server date, yyyy-MM-dd, as dd/MM/yyyy; an unreadable one is returned as it is. */
    public static String dateConverterHiphnToSplash(String date) {
        return convertDate(date, "yyyy-MM-dd", "dd/MM/yyyy");
    }

    // Helpers of the events

    /** Whether the device is online; when it is not, says so in a toast. */
    public static boolean checkInternetConnection(Context context) {
        boolean connected = isConnectingToInternet(context);
        if (!connected) {
            toast(context, "No internet connection");
        }
        return connected;
    }

    /** Opens the map app at the coordinates, labelled with the name. */
    public static void showDirection(Activity activity, String name, String latitude, String longitude) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + Uri.encode(name) + ")")));
    }

    /** Opens the link in the browser; needs no screen, so it starts from the application context. */
    public static void openLinkInWeb(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MySingleton.getContext().startActivity(intent);
    }

    // Helpers of the student

    /** Row colours of the English score table, by row. */
    public static final List<Integer> colorcodes = Arrays.asList(Color.WHITE, Color.parseColor("#EAF2FE"),
            Color.parseColor("#FDF3E6"), Color.parseColor("#EAF7EE"), Color.parseColor("#F6ECF7"));
}
