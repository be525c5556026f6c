package com.vf.app.stores.models;

import java.io.Serializable;

/**
 * One store employee from the store detail call. The picture link is set apart with setLink.
 */
public class Employee implements Serializable {
    private String firstName;
    private String lastName;
    private String function;
    private String url;

    public Employee(String firstName, String lastName, String function){
        this.firstName = firstName;
        this.lastName = lastName;
        this.function = function;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFunction() {
        return function;
    }

    public String getLink() {
        return url;
    }

    public void setLink(String link) {
        this.url = link;
    }
}
