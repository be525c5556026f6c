/*
 * Holds one customer's profile as a plain mutable bean: the parser writes each value through its
 * setter, and screens read back the id, names, email and opt-in flag through the getters. No field
 * is checked or derived here, so any value, including null, is stored exactly as given. A profile
 * that has just been created has null references and false flags until the parser runs.
 */
package com.vf.app.account.models;

import java.util.Date;

/**
 * Customer profile as AuthParser reads it from the login, register and customer responses.
 */
public class UserProfile {
    /**
     * Each String field stays null when the response has no matching value, so callers should
     * check it before use.
     */
    private String customerId;
    private String customerNumber;
    private String firstName;
    private String lastName;
    private String login;
    private String email;
    /**
     * Stored as the given Date reference rather than a copy, so a later change to that Date object
     * also shows here.
     */
    private Date birthDay;
    private Gender gender;
    /**
     * Both flags are primitives, so a missing value and an explicit false read the same.
     */
    private boolean newsLetterSubscriber;
    private boolean spaazaOptIn;
    private String spaazaUserEntityCardCode;
    private String spaazaUserId;

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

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

    public void setLogin(String login) {
        this.login = login;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBirthDay(Date birthDay) {
        this.birthDay = birthDay;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public void setNewsLetterSubscriber(boolean newsLetterSubscriber) {
        this.newsLetterSubscriber = newsLetterSubscriber;
    }

    public boolean isSpaazaOptIn() {
        return spaazaOptIn;
    }

    public void setSpaazaOptIn(boolean spaazaOptIn) {
        this.spaazaOptIn = spaazaOptIn;
    }

    public void setSpaazaUserEntityCardCode(String spaazaUserEntityCardCode) {
        this.spaazaUserEntityCardCode = spaazaUserEntityCardCode;
    }

    public void setSpaazaUserId(String spaazaUserId) {
        this.spaazaUserId = spaazaUserId;
    }
}
