/*
 * Pairs an identification value with a type field that starts as "email".
 */
package com.vf.app.account.models;

public class ResetPassword {
    public String type = "email";
    public String identification;
    public ResetPassword(String identification) {
        this.identification = identification;
    }
}
