/*
 * Five strings set one by one through setters. Each reads null until set, and nothing here checks
 * the format of the phone number or the email.
 */
package in.velbeno.Models;

/**
 * The emergency contact of the global application.
 */
public class EmergencyContact {
    private String firstName;
    private String lastName;
    private String relationship;
    private String phoneNumber;
    private String email;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        // The phone number is stored as given, with no check on its digits or its country code.
        this.phoneNumber = phoneNumber;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
