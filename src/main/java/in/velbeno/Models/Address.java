/*
 * Holds six address strings and nothing else. No field has a default, so each one reads null until
 * its setter runs, and the setters store any value without checking it.
 */
package in.velbeno.Models;

/**
 * A residential or mailing address of the global application.
 */
public class Address {
    private String address;
    private String streetNumber;
    private String city;
    private String state;
    /**
     * The postal code is kept as text, so leading zeros and letters stay as given.
     */
    private String postalCode;
    private String country;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
