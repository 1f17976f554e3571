/*
 * Turns a push-notification JSON string into a payload and then into an Android Intent. getObject
 * parses the string, and getRedirectionIntent picks the target screen from a numeric code string
 * and the AppPreferences login checks. The two parseToIntent methods wrap that choice and copy the
 * title, message, page id and URL onto the intent as extras. The code decides the screen, while
 * the payload supplies the URL, page id and application id carried with it.
 */
package in.velbeno.Models;

import android.content.Context;
import android.content.Intent;

import in.velbeno.Activities.BusinessAccountLoginActivity;
import in.velbeno.Activities.LoginActivity;
import in.velbeno.Activities.UrlRedirectionActivity;
import in.velbeno.Activities.business.BusinessDashboardActivity;
import in.velbeno.Activities.school.SchoolHome;
import in.velbeno.Activities.school.SchoolLoginActivity;
import in.velbeno.HomeActivity;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.route.RouteConfig;

import org.json.JSONObject;

public class NotificationPayload {
    String title;
    String message;
    String url_to_redirect;
    /**
     * Stays 0 when the key is missing or cannot be read as an int.
     */
    int aap_redirect_page_id;
    /**
     * Filled from the JSON key "unica_application_id", not "application_id".
     */
    String application_id;
    String receiver_type;

    public NotificationPayload() {
    }


    public String getReceiver_type() {
        return receiver_type;
    }

    public void setReceiver_type(String receiver_type) {
        this.receiver_type = receiver_type;
    }

    public String getApplication_id() {
        return application_id;
    }

    public void setApplication_id(String application_id) {
        this.application_id = application_id;
    }

    public NotificationPayload(String title, String message, String url_to_redirect, int aap_redirect_page_id) {
        this.title = title;
        this.message = message;
        this.url_to_redirect = url_to_redirect;
        this.aap_redirect_page_id = aap_redirect_page_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUrl_to_redirect() {
        return url_to_redirect;
    }

    public void setUrl_to_redirect(String url_to_redirect) {
        this.url_to_redirect = url_to_redirect;
    }

    public int getAap_redirect_page_id() {
        return aap_redirect_page_id;
    }

    public void setAap_redirect_page_id(int aap_redirect_page_id) {
        this.aap_redirect_page_id = aap_redirect_page_id;
    }


    /**
     * Builds a payload from the JSON string, reading only the keys
     * that are present.
     */
    public static NotificationPayload getObject(String payload) {
        NotificationPayload notificationPayload = new NotificationPayload();
        try {
            // If the string is not valid JSON, the outer catch returns an empty payload with every
            // field null and the page id set to 0.
            JSONObject jsonObject = new JSONObject(payload);
            if (jsonObject.has("title")) {
                notificationPayload.setTitle(jsonObject.getString("title"));
            }

            if (jsonObject.has("message")) {
                notificationPayload.setMessage(jsonObject.getString("message"));
            }

            // Has its own try, so a bad page id is skipped while the later keys are still read.
            if (jsonObject.has("aap_redirect_page_id")) {
                try {
                    notificationPayload.setAap_redirect_page_id(jsonObject.getInt("aap_redirect_page_id"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has("url_to_redirect")) {
                notificationPayload.setUrl_to_redirect(jsonObject.getString("url_to_redirect"));
            }

            if (jsonObject.has("unica_application_id")) {
                notificationPayload.setApplication_id(jsonObject.getString("unica_application_id"));
            }

            if (jsonObject.has("receiver_type")) {
                notificationPayload.setReceiver_type(jsonObject.getString("receiver_type"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return notificationPayload;
    }


    /**
     * The extras are added after the target is chosen, so they sit alongside the ones
     * getRedirectionIntent set. When the code matches no branch, the intent is null, putExtra
     * throws inside the try, and null is returned.
     */
    public static Intent parseToIntentAndRedirection(Context context, NotificationPayload notificationPayload, String furtherIntent) {


        Intent callingIntent = getRedirectionIntent(context, furtherIntent, notificationPayload);
        try {
            callingIntent.putExtra("title", notificationPayload.getTitle());
            callingIntent.putExtra("message", notificationPayload.getMessage());
            callingIntent.putExtra("aap_redirect_page_id", notificationPayload.getAap_redirect_page_id());
            callingIntent.putExtra("url_to_redirect", notificationPayload.getUrl_to_redirect());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return callingIntent;
    }

    /**
     * Builds exactly the same intent and extras as parseToIntentAndRedirection.
     */
    public static Intent parseToIntentAndRedirectionForCounsellor(Context context, NotificationPayload notificationPayload, String furtherIntent) {


        Intent callingIntent = getRedirectionIntent(context, furtherIntent, notificationPayload);
        try {
            callingIntent.putExtra("title", notificationPayload.getTitle());
            callingIntent.putExtra("message", notificationPayload.getMessage());
            callingIntent.putExtra("aap_redirect_page_id", notificationPayload.getAap_redirect_page_id());
            callingIntent.putExtra("url_to_redirect", notificationPayload.getUrl_to_redirect());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return callingIntent;
    }



    /**
     * furtherIntent must be non-null, since equals is called on it directly. Codes "1", "3", "5"
     * and "7" go to HomeActivity, BusinessDashboardActivity or SchoolHome when the matching
     * AppPreferences check passes, and otherwise to the matching login activity. Code "2" opens
     * the URL screen with no login check, and any other code returns null. Every branch except "2"
     * tags the intent with the code under "notification_id" and sets "response" to "No".
     */
    public static Intent getRedirectionIntent(Context context, String furtherIntent, NotificationPayload notificationPayload) {
        Intent intent = null;

        if (furtherIntent.equals("1")) {
            // Code "1" only opens the home screen and carries no page id.
            intent = AppPreferences.isUserLoggedIn(context) ? new Intent(context, HomeActivity.class).putExtra("notification_id", furtherIntent).putExtra("response", "No") :
                    new Intent(context, LoginActivity.class).putExtra("notification_id", furtherIntent).putExtra("response", "No");
        } else if (furtherIntent.equals("2")) {
            // For code "2", the payload URL goes under "url" here, and the parse methods add it
            // again under "url_to_redirect".
            intent = new Intent(context, UrlRedirectionActivity.class);
            intent.putExtra("url", notificationPayload.getUrl_to_redirect());
        } else if (furtherIntent.equals("3")) {
            // Code "3" differs from "1" only by passing the payload's page id as
            // "activityToBeOpened"; the login fallback drops it.
            intent = AppPreferences.isUserLoggedIn(context) ? new Intent(context, HomeActivity.class).putExtra("notification_id", furtherIntent).putExtra("activityToBeOpened", notificationPayload.getAap_redirect_page_id()).putExtra("response", "No") :
                    new Intent(context, LoginActivity.class).putExtra("notification_id", furtherIntent).putExtra("response", "No");
        }
        else if (furtherIntent.equals("5")) {
            // Code "5" always sends the fixed page ROUTE_CONNECT_NOW instead of the payload's page id,
            // plus the application id.
            intent = AppPreferences.isBusinessLoggedIn(context) ? new Intent(context, BusinessDashboardActivity.class).putExtra("notification_id", furtherIntent).putExtra("activityToBeOpened", RouteConfig.ERP.ROUTE_CONNECT_NOW).putExtra("application_id", notificationPayload.getApplication_id()).putExtra("response", "No") :
                    new Intent(context, BusinessAccountLoginActivity.class).putExtra("notification_id", furtherIntent).putExtra("response", "No");
        } else if (furtherIntent.equals("7")) {
            // Code "7" checks the school login and, when it passes, forwards both the payload page
            // id and the application id.
            intent = AppPreferences.isSchoolLoggedIn(context) ? new Intent(context, SchoolHome.class).putExtra("notification_id", furtherIntent).putExtra("activityToBeOpened", notificationPayload.getAap_redirect_page_id()).putExtra("application_id", notificationPayload.getApplication_id()).putExtra("response", "No") :
                    new Intent(context, SchoolLoginActivity.class).putExtra("notification_id", furtherIntent).putExtra("response", "No");
        }
        return intent;
    }
}
