/*
 * Groups a customer's details and password for registration. User is an inner class, so the
 * constructor creates it through this instance and customer starts non-null.
 */
package com.vf.app.account.models;

public class Register {
    public class User {
        public String first_name;
        public String last_name;
        public String email;
        public boolean c_spaazaOptIn;
        public boolean c_newsletterSubscriber;
        public String c_newsletterSubscriptions;
        public String birthday;
        public int gender;
        public String login;
    }

    public User customer;
    public String password;

    public Register() {
        this.customer = new User();
    }
}
