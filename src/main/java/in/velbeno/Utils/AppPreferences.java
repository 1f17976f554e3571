/*
 * Stores small pieces of app state as key/value pairs in Android SharedPreferences, through static
 * getter and setter pairs: IDs, login and onboarding flags, profile fields, location strings,
 * document lists and counters. Most pairs use the default shared preferences file. A few keys live
 * in separate named files ("loginprefence", "OTHER" and "TutorialPrefence"), which Logout does not
 * clear, so those values outlive a logout. Every method fetches its preferences object from the
 * Context it is given before reading or writing, so no call depends on an earlier one. The static
 * fields only keep whatever instance was fetched most recently. Each setter saves with commit,
 * which writes synchronously and returns only after the value is stored.
 */
package in.velbeno.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Has no instance state, and every member is static and takes a Context. A value written by a
 * setter is returned only by a getter that reads the same file and the same key, and each key's
 * type is fixed by the put and get calls that use it.
 */
public class AppPreferences {

	/**
	 * Editor for the default preferences file. Each default-file setter fetches a new editor into
	 * this field right before writing. setIsTutorialDone also stores its tutorial-file editor
	 * here, so the field never means more than "the last editor used".
	 */
	private static SharedPreferences.Editor mPrefsEditor;
	/**
	 * The default-preferences instance fetched last. Nearly every method overwrites it at its
	 * start, so no method relies on a value left by another call.
	 */
	private static SharedPreferences mPrefs;
	/**
	 * The named-file instance fetched last. Depending on the caller, this is either the
	 * "loginprefence" file or the "OTHER" file, and it is reassigned before each use.
	 */
	private static SharedPreferences mPrefsNonClear;
	/**
	 * Editor paired with mPrefsNonClear. It is taken fresh from the named file just before each
	 * write to that file.
	 */
	private static SharedPreferences.Editor mPrefsEditorNonClear;
	/**
	 * Name of the file that holds the token, the registration city, the valid English score and
	 * the uploaded document. The field is not final, so assigning another name would send those
	 * calls to a different file, and values written under the old name would no longer be read.
	 */
	static String MyPREFERENCES_OTHER = "OTHER";

	/**
	 * Name of the file that holds only the last rate time ("rateUs"), kept apart from the default
	 * file that Logout clears.
	 */
	static String MyPREFERENCES = "loginprefence";


	/**
	 * Removes every key from the default preferences file only; keys in "loginprefence", "OTHER"
	 * and "TutorialPrefence" are left as they are. Afterwards the boolean flags read false, the
	 * string getters return their defaults ("" or null), and isFirsttime reads true again, because
	 * true is its default.
	 */
	public static void Logout(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		// clear marks all keys in the default file for removal, and commit applies that before
		// returning. A value put in the same edit would also be dropped, because clear is applied
		// before puts when committed.
		mPrefsEditor.clear().commit();
	}
	/** ID*/
	public static String getID(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// An ID that was never stored, or was removed by Logout, reads as "" rather than null, so
		// an empty check is the way to detect "no ID".
		return mPrefs.getString("regid", "");
	}

	public static void setID(Context c, String id) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("regid", id);
		mPrefsEditor.commit();
	}

	/**  visited agent from deeplink*/
	public static String getAgentID(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Key "agent_id" is separate from "loginAgentId", which getLoginAgentID reads, so storing
		// one never changes the other.
		return mPrefs.getString("agent_id", "");
	}

	public static void setAgentID(Context c, String id) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("agent_id", id);
		mPrefsEditor.commit();
	}

	public static String getBranchID(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// "branch_id" and "filter_branch_id" are independent keys. Setting the branch leaves the
		// filter branch unchanged, and both read "" until they are set.
		return mPrefs.getString("branch_id", "");
	}

	public static void setBranchID(Context c, String id) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("branch_id", id);
		mPrefsEditor.commit();
	}
	public static String getFilterBranchID(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("filter_branch_id", "");
	}

	public static void setFilterBranchID(Context c, String id) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("filter_branch_id", id);
		mPrefsEditor.commit();
	}

	public static String getNameType(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("name_type", "");
	}

	public static void setNameType(Context c, String name) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("name_type", name);
		mPrefsEditor.commit();
	}

	/**  student_id */
	public static String getStudentId(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// The value is kept under "school_student_id", so every read and write of the student id
		// has to go through this exact key.
		return mPrefs.getString("school_student_id", "");
	}

	public static void setStudentId(Context c, String id) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("school_student_id", id);
		mPrefsEditor.commit();
	}

	/**  QuickBlox account id */
	public static String getQbId(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("qb_id", "");
	}

	public static void setQbId(Context c, String qb_id) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("qb_id", qb_id);
		mPrefsEditor.commit();
	}

	public static String getGender(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("gender", "");
	}

	public static void setGender(Context c, String gender) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("gender", gender);
		mPrefsEditor.commit();
	}

	/** First Login   =true, if first time app is used and profile completion screen is completed. True, if user enters details and tabs done button otherwise false.   */

	public static boolean getIsMiniProfileComplete(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Defaults to false, so both a fresh install and the state after Logout read as not
		// complete until setIsMiniProfileComplete stores true.
		return mPrefs.getBoolean("iscomplete", false);
	}

	public static void setIsMiniProfileComplete(Context c, boolean complete) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("iscomplete", complete);
		mPrefsEditor.commit();
	}

	/** Tutorial done, kept in its own preference file */

	public static boolean getIsTutorialDone(Context c) {
		// Reads from the separate "TutorialPrefence" file rather than the default one, so Logout
		// does not reset it. It returns false until setIsTutorialDone stores true, and it does not
		// touch the static fields.
		return c.getSharedPreferences("TutorialPrefence",
				Context.MODE_PRIVATE).getBoolean("tutorial", false);

	}

	public static void setIsTutorialDone(Context c, boolean complete) {
		// The editor comes from the "TutorialPrefence" file but is held in the default-file editor
		// field. The next default-file setter overwrites it, and that is harmless because it is
		// committed right below.
		mPrefsEditor = c.getSharedPreferences("TutorialPrefence",
				Context.MODE_PRIVATE).edit();
		mPrefsEditor.putBoolean("tutorial", complete);
		mPrefsEditor.commit();
	}

	/**
	 * Welcome Login   =true, if first time Onboarding screen is completed. True, if user enters details and skip button otherwise false.   */

	public static boolean getIsWelcomecomplete(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Reads false when unset, including after Logout, because "welcome" lives in the default
		// file.
		return mPrefs.getBoolean("welcome", false);
	}

	public static void setIsWelcomecomplete(Context c, boolean complete) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("welcome", complete);
		mPrefsEditor.commit();
	}

	/**  social login
	 *
	 *
	 *         = true, if user has submitted socialmedia linkedin and facebook form login  or false normal email login  */
	public static boolean getIsSocialLogin(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Stored in the default file, so Logout resets it to false.
		return mPrefs.getBoolean("socialLogin", false);
	}

	public static void setIsSocialLogin(Context c, boolean complete) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("socialLogin", complete);
		mPrefsEditor.commit();
	}

	/**
	 * Gender Image
	 *  */

	public static String getImage(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("image", "");
	}

	public static void setImage(Context c, String image) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("image", image);
		mPrefsEditor.commit();
	}

	/**
	 * RatinG Status   */

	public static boolean getRatingStatus(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// The key is the generic name "status", and unset reads as false. Any rename has to change
		// both this getter and setRatingStatus to keep them paired.
		return mPrefs.getBoolean("status", false);
	}

	/**
	 * The parameter is a boxed Boolean. Passing null throws NullPointerException when putBoolean
	 * unboxes it, and the same holds for every setter here that takes Boolean.
	 */
	public static void setRatingStatus(Context c, Boolean status) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("status", status);
		mPrefsEditor.commit();
	}

	/**
	 * Is Indian true or false
	 *  */

	public static boolean getIsIndian(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getBoolean("indian", false);
	}

	public static void setIsIndian(Context c, boolean isindian) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("indian", isindian);
		mPrefsEditor.commit();
	}

	/**
	 * Last rate  time    */

	public static long getLastrateTime(Context c) {
		// Reads the "loginprefence" file instead of the default one, so the stored time survives
		// Logout. It returns 0 when no time was ever stored, which the caller can treat as
		// "never".
		mPrefsNonClear = c.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		return mPrefsNonClear.getLong("rateUs", 0);
	}

	/**
	 * Writes through the named-file fields, not the default ones, so this value stays beside
	 * getLastrateTime in "loginprefence".
	 */
	public static void setLastrateTime(Context c, long time) {
		mPrefsNonClear = c.getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
		mPrefsEditorNonClear = mPrefsNonClear.edit();
		mPrefsEditorNonClear.putLong("rateUs", time);
		mPrefsEditorNonClear.commit();
	}



	/***  Country selected, parameter is code of country normally available at header "Cookie" of login,
	 *
	 *
	 *         and country id as received in school search explore header. */
	public static String getCountryId(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// getCountryId and getCountryCode both read the key "code", so they always return the same
		// value. For example, setCountryCode(c, X) followed by getCountryId(c) returns X.
		return mPrefs.getString("code", "");
	}

	public static void setCountryId(Context c, String code) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		// Writes the same "code" key as setCountryCode, so whichever of the two runs last decides
		// what both getters return.
		mPrefsEditor.putString("code", code);
		mPrefsEditor.commit();
	}


	/***  Country selected, parameter is code of country normally available at header "Cookie" and as received in school search explore header. */
	public static String getCountryCode(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("code", "");
	}

	public static void setCountryCode(Context c, String code) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("code", code);
		mPrefsEditor.commit();
	}

	/***  latitude of user location */
	public static String getLatitude(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// The coordinate is stored as a String rather than a number and reads "" when unset, so
		// parsing the unset value as a number would fail.
		return mPrefs.getString("latitude", "");
	}

	public static void setLatitude(Context c, String latitude) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("latitude", latitude);
		mPrefsEditor.commit();
	}


	/***  longitude of user location */
	public static String getLongitude(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("longitude", "");
	}

	/**
	 * Written independently of setLatitude, so the two coordinates are two separate commits. A
	 * reader between the two calls can see a new latitude paired with an old longitude.
	 */
	public static void setLongitude(Context c, String longitude) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("longitude", longitude);
		mPrefsEditor.commit();
	}

	/** location selected */
	public static String getUserLocation(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Key "locationCity" is distinct from "location" (getSelectedLocation) and
		// "user_current_location" (getCurrentLocation). These are three separate stored values.
		return mPrefs.getString("locationCity", "");
	}

	public static void setUserLocation(Context c, String location) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("locationCity", location);
		mPrefsEditor.commit();
	}


	/**  for parent user login */

	public static boolean isUserLoggedIn(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// The parent, school and business login flags are three independent keys: "Login",
		// "SLogin" and "BLogin". Nothing in this class keeps them mutually exclusive, so more than
		// one can read true at once until Logout clears them all.
		return mPrefs.getBoolean("Login", false);
	}

	public static void setUserLoggedIn(Context c, Boolean stat) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("Login", stat);
        mPrefsEditor.commit();
	}
	/**  for school user login */

	public static boolean isSchoolLoggedIn(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getBoolean("SLogin", false);
	}

	public static void setSchoolLoggedIn(Context c, Boolean stat) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("SLogin", stat);
		mPrefsEditor.commit();
	}



	/**  for business user  login */

	public static boolean isBusinessLoggedIn(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getBoolean("BLogin", false);
	}

	public static void setBusinessLoggedIn(Context c, Boolean stat) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("BLogin", stat);
		mPrefsEditor.commit();
	}

	/**  popup animation for updates */

	public static boolean isPopUp(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getBoolean("popup", false);
	}

	public static void setPopup(Context c, Boolean stat) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("popup", stat);
		mPrefsEditor.commit();
	}



	/**  for guest user  */

	public static boolean isUserGuest(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// The "guest" flag is stored apart from the three login flags, so setting it does not
		// change any of them.
		return mPrefs.getBoolean("guest", false);
	}

	public static void setUserIsGuest(Context c, Boolean stat) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("guest", stat);
		mPrefsEditor.commit();
	}




	/**  SHOWING HOME FIRST TIME  */

	public static boolean isFirsttime(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// The only boolean here that defaults to true. An unset key, including one just removed by
		// Logout, reads as first time until setIsfirsttime stores false.
		return mPrefs.getBoolean("firsttime", true);
	}

	public static void setIsfirsttime(Context c, Boolean stat) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("firsttime", stat);
		mPrefsEditor.commit();
	}


	/**  Profile set */

	public static boolean isUserProfileSet(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Reads false when unset. After Logout it reads false again, because "profile" is in the
		// default file.
		return mPrefs.getBoolean("profile", false);
	}

	public static void setISUserProfileSet(Context c, Boolean stat) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("profile", stat);
		mPrefsEditor.commit();
	}

	/**  User verified OTP  */

	public static boolean isUserOTPVERIFIED(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Reads false when unset, so a verified state has to be stored explicitly through
		// setISUserOTPVERIFIED after each Logout.
		return mPrefs.getBoolean("otp", false);
	}

	public static void setISUserOTPVERIFIED(Context c, Boolean stat) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("otp", stat);
		mPrefsEditor.commit();
	}


	/**   USER CLICKED SKIP FOR  SET PROFILE  */

	public static boolean isSetProfileskip(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getBoolean("setprofile", false);
	}

	public static void setISSetProfileskip(Context c, Boolean stat) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("setprofile", stat);
		mPrefsEditor.commit();
	}

	/**   LOCATION TRACKED  */

	public static boolean getisLocation(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Returns the flag last stored under "location_tracked". It does not check any location
		// service itself.
		return mPrefs.getBoolean("location_tracked", false);
	}

	public static void setisLocation(Context c, Boolean stat) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("location_tracked", stat);
		mPrefsEditor.commit();
	}







	/***  User Name  */
	public static String getUserName(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// "username" is separate from "lname" (getName) and from "first_name" and "last_name", so
		// each of these holds its own copy of a name.
		return mPrefs.getString("username", "");
	}

	public static void setUserName(Context c, String Username) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("username", Username);
		mPrefsEditor.commit();
	}

	/***  mobile no.  */
	public static String getMobile(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("mobile", "");
	}

	public static void setMobile(Context c, String phone) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("mobile", phone);
		mPrefsEditor.commit();
	}

	/***  Email id of user  */
	public static String getEmail(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);

		// The key is "Email" with a capital E. getMail reads a different key ("main"), so a value
		// stored by setEmail is not returned by getMail.
		return mPrefs.getString("Email", "");
	}

	public static void setEmail(Context c, String email) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("Email", email);
		mPrefsEditor.commit();
	}


	/**  using agent credentials, mainly to brosw catergories */

	/***  Agent id  */
	public static String getLoginAgentID(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// "loginAgentId" is independent of "agent_id". Both default to "", and Logout clears both.
		return mPrefs.getString("loginAgentId", "");
	}

	public static void setLoginAgentID(Context c, String id) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("loginAgentId", id);
		mPrefsEditor.commit();
	}

	/***  School id  */
	public static String getLoginSchoolID(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("loginSchoolId", "");
	}

	public static void setLoginSchoolID(Context c, String id) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("loginSchoolId", id);
		mPrefsEditor.commit();
	}






	/***  user selected location on explore  from autocomplete */
	public static String getSelectedLocation(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Key "location" holds the explore selection, kept apart from "locationCity" and
		// "user_current_location".
		return mPrefs.getString("location", "");
	}

	public static void setSelectedLocation(Context c, String city) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("location", city);
		mPrefsEditor.commit();
	}


	/***  user name on side navi  and nav header*/
	public static void setName(Context c, String name) {
		// Writes "lname", which getName below reads back. The setter comes before the getter here,
		// unlike most pairs in this class.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("lname", name);
		mPrefsEditor.commit();
	}
	public static String getName(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("lname", "");
	}

	/***  newsltter STATUS */

	public static boolean getNewsletterStatus(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getBoolean("newstatus", false);
	}

	public static void setNewsletterStatus(Context c, boolean status) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("newstatus", status);
		mPrefsEditor.commit();
	}

	public static String getMail(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Reads "main", not "Email". setEmail and setMail therefore store two independent values,
		// and each is returned only by its own getter.
		return mPrefs.getString("main", "");
	}

	public static void setMail(Context c, String email) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("main", email);
		mPrefsEditor.commit();
	}


	/***  Agent image path on side navi*/
	public static String getPath(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// "path" defaults to "", so an unset image path reads as an empty string rather than null.
		return mPrefs.getString("path", "");
	}

	public static void setPath(Context c, String pathur) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("path", pathur);
		mPrefsEditor.commit();
	}

	/***  deep link browse*/
	public static String getTwId(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Key "twsocial" in the default file, reset to "" by Logout.
		return mPrefs.getString("twsocial", "");
	}

	public static void setTwId(Context c, String twID) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("twsocial", twID);
		mPrefsEditor.commit();
	}


	/***  unique code*/
	public static String getUniqueCode(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("uniqCode", "");
	}

	public static void setUniqueCode(Context c, String id) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("uniqCode", id);
		mPrefsEditor.commit();
	}

	/* FIREBASE TOKEN */

	public static String getToken(Context c) {
		// The token is kept in the "OTHER" file, so it survives Logout. It reads "" until setToken
		// has run at least once.
		mPrefsNonClear = c.getSharedPreferences(MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
		return mPrefsNonClear.getString("tokenId", "");
	}

	public static void setToken(Context c, String id) {
		mPrefsNonClear = c.getSharedPreferences(MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
		mPrefsEditorNonClear = mPrefsNonClear.edit();
		mPrefsEditorNonClear.putString("tokenId", id);
		mPrefsEditorNonClear.commit();
	}



	//country loaded from server
	public static boolean getCountryLoaded(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Reads false when unset, so after Logout it reports not loaded even if a load happened
		// earlier.
		return mPrefs.getBoolean("loaded", false);
	}

	public static void setIsCountryLoaded(Context c, boolean b) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("loaded", b);
		mPrefsEditor.commit();
	}



	public static int getCount(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// An int that defaults to 0. Increments are made by reading with getCount and writing with
		// setCount, so two callers doing this at the same time can overwrite each other's update.
		return mPrefs.getInt("count", 0);
	}

	public static void setCount(Context c, int count) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putInt("count", count);
		mPrefsEditor.commit();
	}



	//If gps is on
	public static boolean getIsGpsOn(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Returns the last stored flag, not the device's current GPS state, and reads false when
		// unset.
		return mPrefs.getBoolean("gps", false);
	}

	public static void setIsGpsOn(Context c, boolean b) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("gps", b);
		mPrefsEditor.commit();
	}

	//If area loaded from server
	public static boolean getAreaLoaded(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Key "area" defaults to false and is cleared by Logout, like "loaded" for countries.
		return mPrefs.getBoolean("area", false);
	}

	public static void setIsAreaLoaded(Context c, boolean b) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("area", b);
		mPrefsEditor.commit();
	}

	//Saving and getting header values for document upload for this follow docoment list

    public static void seveDocumentList(Context c, List<String> documentList) {
        // Copies the list into a HashSet, which removes duplicates and drops order. For example,
        // ["a","b","a"] is saved as the two-element set {a,b}. An empty list saves an empty set,
        // and a null list throws NullPointerException at the loop.
        mPrefs =  PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor= mPrefs.edit();
        Set<String> set = new HashSet<String>();
        for (String doc :documentList) {
            set.add(doc);
        }
        // putStringSet replaces any earlier set under "doc_list" as a whole; entries are never
        // merged with the set saved before.
        mPrefsEditor.putStringSet("doc_list", set);
        mPrefsEditor.commit();
    }

    public static List<String> getDocumentList(Context c) {
        mPrefs =  PreferenceManager.getDefaultSharedPreferences(c);
        List<String> imageNameList = new ArrayList<String>();
        // The null default separates "never saved" from "saved empty", but both cases end as an
        // empty list below.
        Set<String> keys = mPrefs.getStringSet("doc_list", null);
        if(keys != null) {
            // Copying into a fresh ArrayList gives the caller a list it can change without
            // touching the set returned by SharedPreferences. The order follows the set's
            // iteration order, not the order originally passed to seveDocumentList.
            for (String n : keys) {
                imageNameList.add(n);
            }
        }

        return imageNameList;
    }

	/**
	 * Same scheme as seveDocumentList, but under "server_doc_list", so the local and server lists
	 * are stored and deduplicated independently.
	 */
	public static void saveServerDocumentList(Context c, List<String> serverDocumentList) {
		mPrefs =  PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor= mPrefs.edit();
		Set<String> set = new HashSet<String>();
		for (String doc :serverDocumentList) {
			set.add(doc);
		}
		mPrefsEditor.putStringSet("server_doc_list", set);
		mPrefsEditor.commit();
	}

	public static List<String> getServerDocumentList(Context c) {
		mPrefs =  PreferenceManager.getDefaultSharedPreferences(c);
		List<String> serverDocumentList = new ArrayList<String>();
		// Returns an empty list when nothing was ever saved, never null.
		Set<String> keys = mPrefs.getStringSet("server_doc_list", null);
		if(keys != null) {
			for (String n : keys) {
				serverDocumentList.add(n);
			}
		}

		return serverDocumentList;
	}

	/**
	 * The ids are deduplicated through the set, and the whole set under
	 * "documents_upload_in_future" is replaced on each call.
	 */
	public static void saveDocumentsUploadInFuture(Context c, List<String> docIdList) {
		mPrefs =  PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor= mPrefs.edit();
		Set<String> set = new HashSet<String>();
		for (String id :docIdList) {
			set.add(id);
		}
		mPrefsEditor.putStringSet("documents_upload_in_future", set);
		mPrefsEditor.commit();
	}
	public static List<String> getDocumentsUploadInFuture(Context c) {
		mPrefs =  PreferenceManager.getDefaultSharedPreferences(c);
		List<String> docIdList = new ArrayList<String>();
		// A missing set yields an empty list, so callers can iterate without a null check.
		Set<String> keys = mPrefs.getStringSet("documents_upload_in_future", null);
		if(keys != null) {
			for (String n : keys) {
				docIdList.add(n);
			}
		}

		return docIdList;
	}

	//Getting remembered deleted document ids (ids comma separated string)
    public static String getDeletedDocIds(Context c){
        mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
        // All ids are kept as one comma-separated string, "" when none. This class neither splits
        // nor joins it, so adding an id means reading, editing and writing back the whole string.
        return mPrefs.getString("deleted_documents_id", "");
    }

    public static void setDeletedDocIds(Context c,String ids){
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		// Replaces the previous string entirely; passing "" clears the remembered ids.
		mPrefsEditor.putString("deleted_documents_id", ids);
		mPrefsEditor.commit();
    }

	//Getting remembered images in base64 format for document uploading feature
	public static String getProfileImage(Context c){
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Defaults to null, unlike most string getters here, which default to "", so a null check
		// is needed before use.
		return mPrefs.getString("profile_image", null);
	}

	public static void setProfileImage(Context c, String imageBase64){
		mPrefs =  PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		// The whole base64 string is stored as a single value in the default file, so Logout
		// removes it along with the other profile data.
		mPrefsEditor.putString("profile_image", imageBase64);
		mPrefsEditor.commit();
	}
	//Saving and getting server images in base64 format for document uploading feature
	public static String getServerProfileImage(Context c){
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Also defaults to null when no server image is stored.
		return mPrefs.getString("server_profile_image", null);
	}

	public static void setServerProfileImage(Context c, String serverImgBase64){
		mPrefs =  PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("server_profile_image", serverImgBase64);
		mPrefsEditor.commit();
	}




	public static boolean isHaveValidScores(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Reads false when unset; Logout resets it because it is in the default file.
		return mPrefs.getBoolean("have_valid_scores", false);
	}

	public static void setHaveValidScores(Context c, boolean value) {
		mPrefs =  PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("have_valid_scores", value);
		mPrefsEditor.commit();
	}


	public static boolean isGlobalProfileExists(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Reads false when unset. It is not tied to the other profile keys, so this flag can
		// disagree with them.
		return mPrefs.getBoolean("is_global_profile_exists", false);
	}

	public static void setGlobalProfileExists(Context c, boolean value) {
		mPrefs =  PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putBoolean("is_global_profile_exists", value);
		mPrefsEditor.commit();
	}

	/***  First Name of user  */
	public static String getFirstName(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// "first_name" and "last_name" are independent keys, each reading "" when unset.
		return mPrefs.getString("first_name", "");
	}

	public static void setFirstName(Context c, String firstName) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("first_name", firstName);
		mPrefsEditor.commit();
	}

	/***  Last Name of user  */
	public static String getLastName(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("last_name", "");
	}

	public static void setLastName(Context c, String lastName) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("last_name", lastName);
		mPrefsEditor.commit();
	}


	/***  Refferal Code of user  */
	public static String getRefferalCode(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// The value is kept under "refferal_code", spelled exactly as written; a reader must use
		// the same spelling to find it.
		return mPrefs.getString("refferal_code", "");
	}

	public static void setRefferalCode(Context c, String refferalCode) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("refferal_code", refferalCode);
		mPrefsEditor.commit();
	}


	/***  date of birth of user  */
	public static String getDateOfBirth(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Defaults to null rather than "", the same as the image getters and getGradeString.
		return mPrefs.getString("date_of_birth", null);
	}

	public static void setDateOfBirth(Context c, String dateOfBirth) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("date_of_birth", dateOfBirth);
		mPrefsEditor.commit();
	}

	public static String getQuestionoir(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Key "global_questionoir" reads "" when unset.
		return mPrefs.getString("global_questionoir", "");
	}

	public static void setQuestionoir(Context c, String questionoir) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("global_questionoir", questionoir);
		mPrefsEditor.commit();
	}

	public static String getRegCity(Context c) {
		// Kept in the "OTHER" file, so the registration city survives Logout.
		mPrefsNonClear = c.getSharedPreferences(MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
		return mPrefsNonClear.getString("cityR", "");
	}

	public static void setRegCity(Context c, String cityR) {
		mPrefsNonClear = c.getSharedPreferences(MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
		mPrefsEditorNonClear = mPrefsNonClear.edit();
		mPrefsEditorNonClear.putString("cityR", cityR);
		mPrefsEditorNonClear.commit();
	}

	//Global Native Language
	public static String getNativeLanguage(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("native_language", "");
	}

	public static void setNativeLanguage(Context c, String nativeLanguage) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("native_language", nativeLanguage);
		mPrefsEditor.commit();
	}

	public static boolean getNeedGlobalProfileToSaveInFuture(Context c){
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Reads false when unset; Logout resets it.
		return mPrefs.getBoolean("need_global_profile_to_save", false);
	}

	public static void setNeedGlobalProfileToSaveInFuture(Context c, boolean needGlobalProfileToSaveInFuture) {
		mPrefs =  PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor= mPrefs.edit();
		mPrefsEditor.putBoolean("need_global_profile_to_save", needGlobalProfileToSaveInFuture);
		mPrefsEditor.commit();
	}


	public static String getValidEnglishScore(Context c) {
		mPrefsNonClear = c.getSharedPreferences(MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
		// Kept in the "OTHER" file, separately from "have_valid_scores", which is in the default
		// file. After Logout the score string can remain while isHaveValidScores reads false.
		return mPrefsNonClear.getString("valid_english_score", "");
	}

	public static void setValidEnglishScore(Context c, String validEnglishScore) {
		mPrefsNonClear = c.getSharedPreferences(MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
		mPrefsEditorNonClear = mPrefsNonClear.edit();
		mPrefsEditorNonClear.putString("valid_english_score", validEnglishScore);
		mPrefsEditorNonClear.commit();
	}

	public static String getUploadedDocument(Context c) {
		mPrefsNonClear = c.getSharedPreferences(MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
		// Stored in the "OTHER" file, independent of the document lists kept in the default file,
		// so it outlives Logout while those lists do not.
		return mPrefsNonClear.getString("uploaded_document", "");
	}

	public static void setUploadedDocument(Context c, String uploadedDocument) {
		mPrefsNonClear = c.getSharedPreferences(MyPREFERENCES_OTHER, Context.MODE_PRIVATE);
		mPrefsEditorNonClear = mPrefsNonClear.edit();
		mPrefsEditorNonClear.putString("uploaded_document", uploadedDocument);
		mPrefsEditorNonClear.commit();
	}

	public static int getRemainingMessageCount(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Defaults to 0, which cannot be told apart from a stored count of 0.
		return mPrefs.getInt("remaining_message_count", 0);
	}

	public static void setRemainingMessageCount(Context c, int remainingMessageCount) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putInt("remaining_message_count", remainingMessageCount);
		mPrefsEditor.commit();
	}

	public static String getGradeString(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Defaults to null when no grade string has been stored.
		return mPrefs.getString("grade_string", null);
	}

	public static void setGradeString(Context c, String gradeString) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("grade_string", gradeString);
		mPrefsEditor.commit();
	}

	public static String getUserType(Context c){
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// "user_type" and "login_type" (getLoginType) are separate keys, each defaulting to "".
		return mPrefs.getString("user_type", "");
	}

	public static void setUserType(Context c,String userType){
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("user_type",userType);
		mPrefsEditor.commit();
	}

	public static String getLoginType(Context c){
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("login_type", "");
	}

	public static void setLoginType(Context c,String loginType){
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("login_type",loginType);
		mPrefsEditor.commit();
	}




	public static String getCurrentLocation(Context c){
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Key "user_current_location" is separate from both "location" and "locationCity".
		return mPrefs.getString("user_current_location", "");
	}

	public static void setCurrentLocation(Context c,String location){
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("user_current_location",location);
		mPrefsEditor.commit();
	}

	public static String getAttendingEvent(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Reads "" when no event title is stored.
		return mPrefs.getString("current_attending_event", "");
	}

	public static void setAttendingEvent(Context c, String eventTitle) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("current_attending_event", eventTitle);
		mPrefsEditor.commit();
	}


	public static String getLogoType(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// "logo_type" is independent of "logo", which getEditProfileImage reads.
		return mPrefs.getString("logo_type", "");
	}

	public static void setLogoType(Context c, String logoType) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("logo_type", logoType);
		mPrefsEditor.commit();
	}

	public static String getEditProfileImage(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		// Reads key "logo", which is distinct from "profile_image" and "image". Each image getter
		// returns only what its own setter stored.
		return mPrefs.getString("logo", "");
	}

	public static void setEditProfileImage(Context c, String logo) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("logo", logo);
		mPrefsEditor.commit();
	}


	public static String getMandatoryEventId(Context c) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		return mPrefs.getString("mandatory_event_id", "");
	}

	/**
	 * Whatever its parameter name, the second argument is stored under "mandatory_event_id" and is
	 * returned by getMandatoryEventId.
	 */
	public static void setMandatoryEventId(Context c, String logoType) {
		mPrefs = PreferenceManager.getDefaultSharedPreferences(c);
		mPrefsEditor = mPrefs.edit();
		mPrefsEditor.putString("mandatory_event_id", logoType);
		mPrefsEditor.commit();
	}
}
