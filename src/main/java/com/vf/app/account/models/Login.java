/*
 * Holds a login type as a plain string: the constructor copies the enum's lowercase value into the
 * public field, so GUEST gives type "guest".
 */
package com.vf.app.account.models;

public class Login {
    public enum LoginTypes {
        CREDENTIALS("credentials"),
        REFRESH("refresh"),
        GUEST("guest");
        private String loginType;
        LoginTypes(String loginType) {
            this.loginType = loginType;
        }
        public String getLoginType() {
            return this.loginType;
        }
    }

    public String type;
    public Login(LoginTypes loginType) {
        this.type = loginType.getLoginType();
    }
}
