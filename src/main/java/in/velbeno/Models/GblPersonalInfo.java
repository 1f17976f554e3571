/*
 * Twelve strings of personal and passport details. None has a default, so each reads null until
 * set, and every setter stores its value without parsing or checking it.
 */
package in.velbeno.Models;

/**
 * The personal details and passport of the global application.
 */
public class GblPersonalInfo {
    private String firstName;
    private String middleName;
    private String lastName;
    private String countyOfCitizenship;
    private String gender;
    /**
     * The date of birth is text; this class neither fixes its format nor parses it.
     */
    private String dateOfBirth;
    private String phoneNumber;
    private String skypeId;
    private String nativeLanguage;
    private String maritalStatus;
    private String passporNumber;
    /**
     * Holds the issuing country as an id string, not as a name.
     */
    private String passporPassportIssuingCountryId;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getCountyOfCitizenship() {
        return countyOfCitizenship;
    }

    public void setCountyOfCitizenship(String countyOfCitizenship) {
        this.countyOfCitizenship = countyOfCitizenship;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getSkypeId() {
        return skypeId;
    }

    public void setSkypeId(String skypeId) {
        this.skypeId = skypeId;
    }

    public String getNativeLanguage() {
        return nativeLanguage;
    }

    public void setNativeLanguage(String nativeLanguage) {
        this.nativeLanguage = nativeLanguage;
    }

    public String getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(String maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public String getPassporNumber() {
        return passporNumber;
    }

    public void setPassporNumber(String passporNumber) {
        this.passporNumber = passporNumber;
    }

    public String getPassporPassportIssuingCountryId() {
        return passporPassportIssuingCountryId;
    }

    public void setPassporPassportIssuingCountryId(String passporPassportIssuingCountryId) {
        this.passporPassportIssuingCountryId = passporPassportIssuingCountryId;
    }
}
