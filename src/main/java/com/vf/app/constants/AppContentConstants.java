/*
 * String keys for app content screens, held as compile-time constants that are inlined into any
 * class reading them.
 */
package com.vf.app.constants;

public class AppContentConstants {

    public static final String SELECT_LOGIN_REGISTER = "select_login_register";
    public static final String LOGIN = "login";
    public static final String SELECT_MEN_WOMEN = "select_men_women";
}
