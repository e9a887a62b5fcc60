/*
 * Carries a customer's name, postal address, phone and e-mail as nine nullable strings, each a
 * JavaBeans property through its get and set pair, so introspection-based code can read it by
 * name, for example the key email reaching getEmail.
 */
package dev.entities;

/**
 * A customer that a license is issued to.
 */
public class Customer {

    protected String fFirstName;
    protected String fLastName;
    protected String fAddress;
    protected String fCity;
    protected String fCountry;
    protected String fState;
    protected String fZip;
    protected String fPhone;
    protected String fEmail;

    public String getFirstName() {
        return fFirstName;
    }

    public void setFirstName(String firstName) {
        fFirstName = firstName;
    }

    public String getLastName() {
        return fLastName;
    }

    public void setLastName(String lastName) {
        fLastName = lastName;
    }

    public String getAddress() {
        return fAddress;
    }

    public void setAddress(String address) {
        fAddress = address;
    }

    public String getCity() {
        return fCity;
    }

    public void setCity(String city) {
        fCity = city;
    }

    public String getCountry() {
        return fCountry;
    }

    public void setCountry(String country) {
        fCountry = country;
    }

    public String getState() {
        return fState;
    }

    public void setState(String state) {
        fState = state;
    }

    public String getZip() {
        return fZip;
    }

    public void setZip(String zip) {
        fZip = zip;
    }

    public String getPhone() {
        return fPhone;
    }

    public void setPhone(String phone) {
        fPhone = phone;
    }

    public String getEmail() {
        return fEmail;
    }

    public void setEmail(String email) {
        fEmail = email;
    }
}
