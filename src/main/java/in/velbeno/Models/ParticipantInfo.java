/*
 * Holds one participant's contact details (phone, mobile, email, website), certification text,
 * designation, agent id and country as strings, plus four boolean privacy flags, and exposes them
 * read-only. Nothing in the class assigns a field, so a plain new instance returns null from every
 * string getter and false from every flag getter. Implementing Serializable works here because
 * every field is a String or a boolean.
 */
package in.velbeno.Models;

import java.io.Serializable;

public class ParticipantInfo implements Serializable {

    private String phoneNo, certification, website, email, designation, agent_id, mobileNo, certification_text, country;
    /**
     * The flags are stored apart from the values they are named after; getEmail, for example,
     * returns email whatever isEmailPrivacy holds.
     */
    private boolean isMobilePrivacy, isPhonePrivacy, isEmailPrivacy, isWebsitePrivacy;

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getCertification() {
        return certification;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public String getDesignation() {
        return designation;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getCertification_text() {
        return certification_text;
    }

    public String getCountry() {
        return country;
    }

    public boolean getIsMobilePrivacy() {
        return isMobilePrivacy;
    }

    public boolean getIsPhonePrivacy() {
        return isPhonePrivacy;
    }

    public boolean getIsEmailPrivacy() {
        return isEmailPrivacy;
    }

    public boolean getIsWebsitePrivacy() {
        return isWebsitePrivacy;
    }


    /**
     * Quotes booleans like strings, e.g. isMobilePrivacy='true', and prints unset strings as
     * 'null'.
     */
    @Override
    public String toString() {
        return "ParticipantInfo{" +
                "phoneNo='" + phoneNo + '\'' +
                ", certification='" + certification + '\'' +
                ", website='" + website + '\'' +
                ", email='" + email + '\'' +
                ", designation='" + designation + '\'' +
                ", agent_id='" + agent_id + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", certification_text='" + certification_text + '\'' +
                ", country='" + country + '\'' +
                ", isMobilePrivacy='" + isMobilePrivacy + '\'' +
                ", isPhonePrivacy='" + isPhonePrivacy + '\'' +
                ", isEmailPrivacy='" + isEmailPrivacy + '\'' +
                ", isWebsitePrivacy='" + isWebsitePrivacy + '\'' +
                '}';
    }
}
