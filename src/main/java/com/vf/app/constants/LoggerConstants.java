/*
 * Fixed log message prefixes. Each starts with a level word, INFO or FAILURE, followed by a short
 * phrase for the event. Every one except FAILURE_RESPONSE_CODE ends in a space, so text
 * concatenated after it stays separated. As compile-time String constants they are inlined into
 * the classes that use them.
 */
package com.vf.app.constants;

public class LoggerConstants {

    /**
     * The four prefixes from here to ADD_WISHLIST share the phrase "INFO analytics tracking", so
     * searching logs for that phrase finds all of them.
     */
    public static final String TRACKING_EVENT = "INFO analytics tracking event ";
    public static final String TRACKING_SCREEN = "INFO analytics tracking screen ";
    public static final String ADD_BASKET = "INFO analytics tracking add to basket ";
    public static final String ADD_WISHLIST = "INFO analytics tracking add to wishlist ";
    public static final String FAILURE_PARSING_DATE = "FAILURE parsing date ";
    public static final String FAILURE_ENCRYPTING = "FAILURE encrypting string ";
    public static final String FAILURE_DECRYPTING = "FAILURE decrypting string ";
    public static final String FAILURE_GENERATING_KEY = "FAILURE generating key pair ";
    public static final String FAILURE_EXECUTE_REQUEST = "FAILURE execute request ";
    public static final String FAILURE_DESERIALIZING_JSON = "FAILURE deserializing json ";
    public static final String FAILURE_PARSING_REQUEST = "FAILURE parsing request ";
    public static final String FAILURE_ADDING_REQUEST_HEADER = "FAILURE adding header ";
    public static final String EXECUTING_REQUEST = "INFO executing request ";
    public static final String EXECUTED_REQUEST = "INFO executed request ";
    public static final String FAILURE_PARSING_BANNER = "FAILURE parsing banner ";
    public static final String FAILURE_GETTING_USERID = "FAILURE getting userid ";
    public static final String FAILURE_LOADING_FONTS = "FAILURE loading fonts ";
    public static final String FAILURE_ACCESSING_LOADER = "FAILURE accessing loader ";
    public static final String FAILURE_OPENING_KEYSTORE = "FAILURE opening keystore ";
    public static final String FAILURE_RESPONSE_CODE = "FAILURE non 200 response code";
    /**
     * The intent and push-registration messages from here down all start with INFO rather than
     * FAILURE.
     */
    public static final String RECEIVED_INTENT = "INFO intent received ";
    public static final String REGISTERED_PUSH_BY_ID = "INFO Registered user by email ";
    public static final String REGISTERED_PUSH_ANONYMOUS = "INFO Registered user anonymously ";
    public static final String REGISTERED_DEVICE_PUSH = "INFO Device registered for push messages ";
    public static final String REGISTERED_DEVICE_PUSH_FINISH = "INFO Finishing device push registration ";

}
