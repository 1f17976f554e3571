/*
 * Uploads the whole locally stored global profile to the server in one multipart request and, on
 * success, clears the pending-save state. onHandleIntent fills the shared userId and context
 * fields, checks for a connection, then calls saveGlobalProfileData. That method reads each
 * section from the local managers and preferences, turns it into form fields (nested sections as
 * JSON text) and file parts, sends it and parses the JSON reply. Only a reply with Code 200 and
 * Status true resets the pending flag, the pending document list and the deleted ids; any failure
 * leaves them for the next attempt started by NetworkChangeReceiver.
 */
package in.velbeno.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import in.velbeno.Models.Address;
import in.velbeno.Models.Education;
import in.velbeno.Models.EmergencyContact;
import in.velbeno.Models.FinantialSupport;
import in.velbeno.Models.GblPersonalInfo;
import in.velbeno.Models.GmatScore;
import in.velbeno.Models.GreScore;
import in.velbeno.Models.SatScore;
import in.velbeno.Models.ToeflStyleScore;
import in.velbeno.Models.WorkExperience;
import in.velbeno.R;
import in.velbeno.Utils.AppPreferences;
import in.velbeno.Utils.AppUtils;
import in.velbeno.Utils.MiniProfilePrefence;
import in.velbeno.async.MultipartUtility;
import in.velbeno.db.ExamDataManager;
import in.velbeno.db.GblProfileManager;
import in.velbeno.db.GmatScoreManager;
import in.velbeno.db.GreScoreManager;
import in.velbeno.db.SatScoreManager;
import in.velbeno.db.ToeflStyleScoreManager;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class GlobalProfileFutureUpdateService extends IntentService {
    /**
     * userId and context are both set in onHandleIntent before saveGlobalProfileData runs, which
     * depends on them; context is always this service.
     */
    private String userId;
    private Context context;

    public GlobalProfileFutureUpdateService() {
        // The name is passed to IntentService, which uses it for its worker thread.
        super(GlobalProfileFutureUpdateService.class.getName());
    }


    /**
     * Builds and sends the request section by section, then applies the reply. Every step sits in
     * one try block, so any exception stops the upload, is only printed and leaves all pending
     * state unchanged. Such exceptions include a null score record, a JSON error, an unreadable
     * file or a network failure.
     */
    private void saveGlobalProfileData() {

        try {
            // Collects form fields and file parts for the single request to
            // AppUtils.SEND_GLOBAL_INFO; finish() below sends it and returns the reply lines.
            MultipartUtility multipart = new MultipartUtility(AppUtils.SEND_GLOBAL_INFO, "UTF-8");

            multipart.addFormField("userid", userId);

            // ****** Section 1 *********
            GblPersonalInfo gblPersonalInfo = GblProfileManager.getPersonalInfo(userId);
            // Personal fields are added only when a record exists. Later sections instead send
            // empty strings for a missing record, so the server always receives those keys.
            if (gblPersonalInfo != null) {
                multipart.addFormField("firstname", gblPersonalInfo.getFirstName());
                multipart.addFormField("middlename", gblPersonalInfo.getMiddleName());
                multipart.addFormField("lastname", gblPersonalInfo.getLastName());
                multipart.addFormField("citizenship_country_id", gblPersonalInfo.getCountyOfCitizenship());
                multipart.addFormField("gender", gblPersonalInfo.getGender());
                Log.e("jordan Gender", ""+gblPersonalInfo.getGender());
                multipart.addFormField("dob", gblPersonalInfo.getDateOfBirth());
                multipart.addFormField("mobileNumber", gblPersonalInfo.getPhoneNumber());
                multipart.addFormField("skype_id", gblPersonalInfo.getSkypeId());
                multipart.addFormField("native_language", gblPersonalInfo.getNativeLanguage());
                multipart.addFormField("marital_status", gblPersonalInfo.getMaritalStatus());
            }
            // ****** Section 2 *********
            Address residenceAddress = GblProfileManager.getAddress(userId, "regidential");

            // Both addresses go into one "address" field as nested JSON, {"residential": {...},
            // "mailing": {...}}. Every value is an empty string when that address record is
            // missing.
            JSONObject addressObj = new JSONObject();
            JSONObject resident = new JSONObject();

            resident.put("address",
                    residenceAddress != null ? residenceAddress.getAddress() : "");
            resident.put("street_number",
                    residenceAddress != null ? residenceAddress.getStreetNumber() : "");
            resident.put("city",
                    residenceAddress != null ? residenceAddress.getCity() : "");
            resident.put("state",
                    residenceAddress != null ? residenceAddress.getState() : "");
            resident.put("zip_code",
                    residenceAddress != null ? residenceAddress.getPostalCode() : "");
            resident.put("residential_country",
                    residenceAddress != null ? residenceAddress.getCountry() : "");

            addressObj.put("residential", resident);

            Address mailingAddress = GblProfileManager.getAddress(userId, "mailing");
            JSONObject mailing = new JSONObject();

            mailing.put("address",
                    mailingAddress != null ? mailingAddress.getAddress() : "");
            mailing.put("street_number",
                    mailingAddress != null ? mailingAddress.getStreetNumber() : "");
            mailing.put("city",
                    mailingAddress != null ? mailingAddress.getCity() : "");
            mailing.put("state",
                    mailingAddress != null ? mailingAddress.getState() : "");

            mailing.put("zip_code",
                    mailingAddress != null ? mailingAddress.getPostalCode() : "");
            // The country key differs per address: "residential_country" above, "mailing_country"
            // here.
            mailing.put("mailing_country",
                    mailingAddress != null ? mailingAddress.getCountry() : "");

            addressObj.put("mailing", mailing);
            multipart.addFormField("address", addressObj.toString());

            // ****** Section 3 *********
            EmergencyContact emergencyContact = GblProfileManager.getEmergencyContact(userId);
            multipart.addFormField("emergency_contact_first_name"
                    , emergencyContact != null ? emergencyContact.getFirstName() : "");
            multipart.addFormField("emergency_contact_last_name"
                    , emergencyContact != null ? emergencyContact.getLastName() : "");
            multipart.addFormField("emergency_relationship"
                    , emergencyContact != null ? emergencyContact.getRelationship() : "");
            multipart.addFormField("emergency_phone_number"
                    , emergencyContact != null ? emergencyContact.getPhoneNumber() : "");
            multipart.addFormField("emergency_email"
                    , emergencyContact != null ? emergencyContact.getEmail() : "");


            // TextUtils.isEmpty counts both null and "" as empty. So valid_passport is "false"
            // when there is no personal record or no passport number, and "true" otherwise.
            if (TextUtils.isEmpty(gblPersonalInfo != null ? gblPersonalInfo.getPassporNumber() : null)) {
                multipart.addFormField("valid_passport", "false");
            } else multipart.addFormField("valid_passport", "true");

            multipart.addFormField("passport_number", gblPersonalInfo != null ?
                    gblPersonalInfo.getPassporNumber() : "");
            multipart.addFormField("passport_issue_country_id",
                    gblPersonalInfo != null ? gblPersonalInfo.getPassporPassportIssuingCountryId() : "");

            // ****** Section 4 *********
            HashMap<String, Integer> dataMap = GblProfileManager.getQuestionoirResponse(userId);
            // Free-text details attached to question 9; a null result becomes an empty string.
            String msg = GblProfileManager.getQuesMoreDetails(AppPreferences.getID(this)) != null ? GblProfileManager.getQuesMoreDetails(AppPreferences.getID(this)) : "";

            JSONArray questionoir = new JSONArray();
            // Each stored answer becomes {"question_id": id, "answer": ...}. Question "9" carries
            // the free text, and any other id sends "true" only for the stored value 1. For
            // example, {"3": 1, "5": 0} gives the answers "true" and "false". Array order follows
            // the HashMap's key order.
            for (String keyId : dataMap.keySet()) {
                JSONObject job = new JSONObject();
                job.put("question_id", keyId);
                if (keyId.equalsIgnoreCase("9")) {
                    job.put("answer", msg == null ? "" : msg);
                } else
                    job.put("answer", dataMap.get(keyId) == 1 ? "true" : "false");
                questionoir.put(job);
            }
            multipart.addFormField("questionnaire", questionoir.toString());

            // ****** Section 5 *********
            FinantialSupport finantialSupport = GblProfileManager.getFinantialSupport(userId);
            multipart.addFormField("financial_support"
                    , finantialSupport != null ? finantialSupport.getWhoIsSupporting() : "");
            multipart.addFormField("money_access"
                    , finantialSupport != null ? (finantialSupport.getHowMutch() + "") : "");

            // ****** Section 6 *********
            List<Education> educations = GblProfileManager.getEducationInfo();
            JSONArray educationArray = new JSONArray();
            for (Education edu : educations) {
                JSONObject eduObj = new JSONObject();
                eduObj.put("highest_education_level_id", edu.getEducationLevel());
                eduObj.put("start_year", edu.getStartYear());
                eduObj.put("complete_year", edu.getCompletionYear());
                eduObj.put("education_country_id", edu.getCountryOfEducation());
                eduObj.put("institute_address", edu.getInstituteAddress());
                eduObj.put("institute_name", edu.getInstituteName());
                eduObj.put("program_awarded", edu.getProgrammeName());
                eduObj.put("primary_language_instruction", edu.getPrimaryLanguageOfInstitute());
                eduObj.put("grades", edu.getGrade());
                educationArray.put(eduObj);
            }

            multipart.addFormField("education", educationArray.toString());

            // ****** Section 7 *********


            List<WorkExperience> workExperiences = GblProfileManager.getWorkExperience();
            JSONArray workExperiencArray = new JSONArray();
            // Work experience is serialized the same way, one object per employer.
            for (WorkExperience experience : workExperiences) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("work_experience_name", experience.getNameOfEmployer());
                jsonObject.put("work_experience_period", experience.getPeriod());
                jsonObject.put("work_experience_designation", experience.getDesignation());
                jsonObject.put("work_experience_responsibilities", experience.getResponsibility());
                workExperiencArray.put(jsonObject);
            }
            multipart.addFormField("work_experience", workExperiencArray.toString());

            // This preference decides the exam branch. With valid scores, the exam list and
            // per-exam scores are sent and english_exam_level is empty. Without them, both exam
            // fields are empty and the English level comes from the mini-profile preferences.
            boolean isHaveValidScores = AppPreferences.isHaveValidScores(context);

            multipart.addFormField("valid_scores",
                    isHaveValidScores ? "true" : "false");

            if (isHaveValidScores) {


                // ****** Section 8 *********
                Set<String> qualifiedExams = ExamDataManager.getTakenExams();
                JSONArray examArray = new JSONArray();
                for (String str : qualifiedExams) {
                    examArray.put(str);
                }
                multipart.addFormField("qualified_exams", examArray.toString());

                // ****** Section 9 *********
                JSONObject examscores = new JSONObject();

                for (String str : qualifiedExams) {
                    // Each name is tested against every exam group with separate ifs, compared
                    // case-insensitively to string resources. A name matching none of them is
                    // listed in qualified_exams but gets no score entry. IELTS, both TOEFL forms
                    // and PTE share one score layout fetched by exam name, while GRE, GMAT and SAT
                    // each have a single stored record.
                    if (str.equalsIgnoreCase(getString(R.string.exam_ielts)) ||
                            str.equalsIgnoreCase(getString(R.string.exam_toefl_cbt)) ||
                            str.equalsIgnoreCase(getString(R.string.exam_toefl_ibt)) ||
                            str.equalsIgnoreCase(getString(R.string.exam_pte))) {
                        //for toefl and ibelts same
                        ToeflStyleScore toeflStyleScore = ToeflStyleScoreManager.getToeflStyleScore(str);
                        JSONObject toefl = new JSONObject();
                        toefl.put("exam_date", toeflStyleScore.getExamDate());
                        toefl.put("listening_score", toeflStyleScore.getListning());
                        toefl.put("reading_score", toeflStyleScore.getReading());
                        toefl.put("writing_score", toeflStyleScore.getWriting());
                        toefl.put("speaking_scores", toeflStyleScore.getSpeaking());
                        examscores.put(str, toefl);
                    }
                    // context is this service, so context.getString matches the plain getString
                    // used for the other exams.
                    if (str.equalsIgnoreCase(context.getString(R.string.exam_gre))) {

                        GreScore greScore = GreScoreManager.getGreScore();

                        JSONObject grescore = new JSONObject();
                        grescore.put("exam_date", greScore.getExamDate());
                        grescore.put("verbal", greScore.getVerbal());
                        grescore.put("verbal_percentage", greScore.getVerbalPercentage());
                        grescore.put("quantitative", greScore.getQuant());
                        grescore.put("quantitative_percentage", greScore.getQuantPercentage());
                        grescore.put("analytical_writing", greScore.getWriting());
                        grescore.put("analytical_writing_percentage", greScore.getWritingPercentage());

                        examscores.put(str, grescore);

                    }
                    if (str.equalsIgnoreCase(getString(R.string.exam_gmat))) {

                        // GMAT adds total and total_percentage to the GRE-style section fields.
                        GmatScore gmatScore = GmatScoreManager.getGmatScore();
                        JSONObject gmatscore = new JSONObject();
                        gmatscore.put("exam_date", gmatScore.getExamDate());
                        gmatscore.put("verbal", gmatScore.getVerbal());
                        gmatscore.put("verbal_percentage", gmatScore.getVerbalPercentage());
                        gmatscore.put("quantitative", gmatScore.getQuant());
                        gmatscore.put("quantitative_percentage", gmatScore.getQuantPercentage());
                        gmatscore.put("analytical_writing", gmatScore.getWriting());
                        gmatscore.put("analytical_writing_percentage", gmatScore.getWritingPercentage());
                        gmatscore.put("total", gmatScore.getTotal());
                        gmatscore.put("total_percentage", gmatScore.getTotalPercentage());

                        examscores.put(str, gmatscore);

                    }

                    if (str.equalsIgnoreCase(getString(R.string.exam_sat))) {

                        SatScore satScore = SatScoreManager.getSatScore();

                        JSONObject satscore = new JSONObject();
                        satscore.put("exam_date", satScore.getExamDate());
                        satscore.put("raw_score", satScore.getRawScore());
                        satscore.put("math_score", satScore.getMathScore());
                        satscore.put("reading_score", satScore.getReadingScore());
                        satscore.put("writing_score", satScore.getWritingScore());
                        satscore.put("language_score", satScore.getLanguageScore());

                        examscores.put(str, satscore);

                    }

                }
                JSONObject testObject = new JSONObject(examscores.toString());
                // The scores object goes out as JSON text keyed by each exam name as stored.
                multipart.addFormField("exam_scores", examscores.toString());
                multipart.addFormField("english_exam_level", "");
            } else {
                multipart.addFormField("qualified_exams", "");
                multipart.addFormField("exam_scores", "");
                multipart.addFormField("english_exam_level",MiniProfilePrefence.getGlobalenglish_exam_level(context));
            }


            // ****** Section 10 *********
            String deletedIds = AppPreferences.getDeletedDocIds(this);
            multipart.addFormField("deleted_documents", deletedIds);

            List<String> docUpload = AppPreferences.getDocumentsUploadInFuture(this);

            // Every pending path is attached under the same repeated part name "documents[]"; an
            // empty list adds no parts.
            for (String path : docUpload) {
                File file = new File(path);
                multipart.addFilePart("documents[]", file);
            }

            String imagePath = AppPreferences.getProfileImage(this);
            // The profile image is attached only when a non-blank path is stored.
            if (imagePath != null && !imagePath.trim().isEmpty()) {
                multipart.addFilePart("profileImage", new File(imagePath));
            }

            // The reply lines are joined without separators into one string and parsed as a JSON
            // object; a non-JSON reply throws and aborts.
            List<String> response = multipart.finish();
            String responseTxt = "";
            for (String line : response) {
                responseTxt += line;
            }


            JSONObject jsonObject = new JSONObject(responseTxt);
            int code = jsonObject.getInt("Code");
            String message = jsonObject.getString("Message");
            boolean status = jsonObject.getBoolean("Status");

            // Both code 200 and Status true are required; only then is the pending flag cleared,
            // which stops restarts on reconnect.
            if (code == HttpURLConnection.HTTP_OK && status) {
                AppPreferences.setNeedGlobalProfileToSaveInFuture(this, false);

                JSONObject uploaded = new JSONObject();
                // The server's documents array is stored wrapped as {"documents": [...]}. The
                // pending upload list is then emptied and the deleted ids reset to empty, so the
                // same files and deletions are not sent again.
                uploaded.put("documents", jsonObject.getJSONArray("documents"));
                AppPreferences.setUploadedDocument(this, uploaded.toString());

                AppPreferences.saveDocumentsUploadInFuture(this, new ArrayList<String>());
                AppPreferences.setDeletedDocIds(this, "");
            }
        } catch (Exception e) {

            // Failures are only printed; since no preference was reset, the next start retries the
            // whole upload.
            e.printStackTrace();
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Fields are set before the connectivity check and the upload. Without a connection the
        // service does nothing and the pending flag stays set.
        userId = AppPreferences.getID(this);
        context = this;
        if (AppUtils.isConnectingToInternet(this))
            saveGlobalProfileData();
    }
}
