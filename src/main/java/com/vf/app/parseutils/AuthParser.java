package com.vf.app.parseutils;

import android.util.Base64;

import com.vf.app.account.models.BaseAuthResponseModel;
import com.vf.app.account.models.Gender;
import com.vf.app.account.models.LoginResponse;
import com.vf.app.account.models.RegisterResponse;
import com.vf.app.account.models.SessionResponse;
import com.vf.app.account.models.UserProfile;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthParser {


    /**
     * Reads the "exp" claim from the second dot-separated segment of the token. For "h.p.s", "p"
     * is Base64-decoded, standard or URL-safe, and parsed as JSON. A token with no dot, such as an
     * empty Authorization header, yields 0. A segment that is not Base64 or not a JSON object
     * throws instead.
     */
    public static long parseBearerTokenExpiry(String bearerToken) throws JSONException {
        // lookup expiry date from token passed into the method
        String[] split_string = bearerToken.split("\\.");
        long expDateSeconds;
        if ( split_string.length <= 1 ) {
            expDateSeconds = 0;
        }
        else {
            byte[] data = Base64.decode(split_string[1].replace('-', '+').replace('_', '/'), Base64.DEFAULT);
            String payload = new String(data);
            JSONObject payloadJson = new JSONObject(payload);
            expDateSeconds = payloadJson.getLong("exp");
        }
        return expDateSeconds;
    }



    /**
     * A session call succeeds only with exactly 204. Every other code, including 200, is treated
     * as an error, and its body must be JSON with a "fault" object or JSONException is thrown.
     */
    public static void parseSessionResponse(Response response,
                                            SessionResponse sessionResponsePtr) throws IOException, JSONException {
        // store this status code in collection data object for use by controller
        int statusCode = response.code();
        sessionResponsePtr.setStatusCode(statusCode);

        if (statusCode != 204) {
            // code for error response
            sessionResponsePtr.setErrorResponse(true);
            // convert this error json to a simple json object
            JSONObject errResponse = new JSONObject(response.body().string());
            parseErrorResponse(errResponse, sessionResponsePtr );

        } else {
            sessionResponsePtr.setErrorType(BaseAuthResponseModel.ErrorType.NO_ERROR);
        }
    }


    /**
     * The body is read before the status is stored, so a non-JSON body throws before setStatusCode
     * runs. The body can only be read once, which is why both branches share this JSON.
     */
    public static void parseLoginResponse(Response response, LoginResponse loginResponsePtr) throws JSONException, IOException {

        // convert response to json
        JSONObject json = new JSONObject(response.body().string());

        // store this status code in collection data object for use by controller
        int statusCode = response.code();
        loginResponsePtr.setStatusCode( statusCode );

        if ( statusCode != 200 ) {
            // code for error response
            loginResponsePtr.setErrorResponse(true);

            // parse the error json
            parseErrorResponse(json, loginResponsePtr );
        }
        else {

            // code for success response of call
            // pull and store the bearer token from header
            String spaazaSessionKey = json.optString("c_spaaza_session_key", "");
            // The token comes from the header, not the body. A missing header gives "", whose
            // expiry is 0.
            String bearerToken = response.header("Authorization", "");
            loginResponsePtr.setSpaazaSessionKey(spaazaSessionKey);
            loginResponsePtr.setAuthToken(bearerToken);

            // store bearer token expiry
            long expiryTime = parseBearerTokenExpiry(bearerToken);
            loginResponsePtr.setAuthTokenExpiry( expiryTime );

            // parse the user profile
            loginResponsePtr.setUserProfile( new UserProfile() );
            // Profile fields are read from the top level of the login JSON.
            parseResponseToUserProfile(json, loginResponsePtr.getUserProfile() );

            loginResponsePtr.setErrorType(BaseAuthResponseModel.ErrorType.NO_ERROR);
        }
    }

    public static void parseRegisterResponse(Response response,
                                             RegisterResponse registerResponsePtr) throws JSONException, IOException {

        // convert response to json
        JSONObject json = new JSONObject(response.body().string());

        // store this status code in collection data object for use by controller
        int statusCode = response.code();
        registerResponsePtr.setStatusCode( statusCode );

        if ( statusCode != 200 ) {

            // code for error response
            registerResponsePtr.setErrorResponse(true);

            // parse the error json
            parseErrorResponse(json, registerResponsePtr );
        }
        else {
            // parse the user profile
            registerResponsePtr.setUserProfile( new UserProfile() );
            parseResponseToUserProfile(json,
                    registerResponsePtr.getUserProfile() );
        }
    }

    /**
     * Same flow as parseLoginResponse, but it stores neither a session key nor a profile.
     */
    public static void parseLoginGuestResponse(Response response, LoginResponse loginResponsePtr) throws JSONException, IOException {
        // convert response to json
        JSONObject json = new JSONObject(response.body().string());

        // store this status code in collection data object for use by controller
        int statusCode = response.code();
        loginResponsePtr.setStatusCode( statusCode );

        if ( statusCode != 200 ) {
            // code for error response
            loginResponsePtr.setErrorResponse(true);

            // parse the error json
            parseErrorResponse(json, loginResponsePtr );
        }
        else {

            // code for success response of call
            // pull and store the bearer token from header
            String bearerToken = response.header("Authorization", "");
            loginResponsePtr.setAuthToken(bearerToken);

            // store bearer token expiry
            long expiryTime = parseBearerTokenExpiry(bearerToken);
            loginResponsePtr.setAuthTokenExpiry( expiryTime );

            loginResponsePtr.setErrorType(BaseAuthResponseModel.ErrorType.NO_ERROR);
        }
    }


    /**
     * Every field falls back to "", false, null or UNKNOWN, so all twelve profile fields are
     * overwritten even when the JSON lacks them.
     */
    public static void parseResponseToUserProfile( JSONObject userResponse,
                                                   UserProfile userProfile ) throws JSONException {
        String customerId = userResponse.optString("customer_id","");
        String customerNumber = userResponse.optString("customer_no", "");
        String firstName = userResponse.optString("first_name", "");
        String lastName = userResponse.optString("last_name","");
        String login = userResponse.optString("login","");
        String email = userResponse.optString("email","");
        String birthDayString = userResponse.optString("birthday", "");
        // This is a new formatter per call, using the device time zone, so a parsed birthday is
        // local midnight. Default lenient parsing rolls over out-of-range parts: "1990-13-01"
        // becomes January 1991.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");
        Date birthDay = null;
        if ( !birthDayString.equals("")) {
            // backend sends date in format "yyyy-MM-dd"
            try {
                // On a ParseException, birthDay stays null, the same as when the field is missing.
                birthDay = dateFormatter.parse( birthDayString );
            }
            catch ( ParseException e ){
                // we will make birthday nil if we are not able to parse
            }
        }

        // The default is UNKNOWN's ordinal, so reordering the Gender constants changes what a
        // missing field maps to.
        int genderInt = userResponse.optInt("gender", Gender.UNKNOWN.ordinal() );
        Gender gender = Gender.fromInt( genderInt );
        boolean newsLetterSubscriber = userResponse.optBoolean("c_newsletterSubscriber", false);
        boolean spaazaOptIn = userResponse.optBoolean("c_spaazaOptIn",false);
        String spaazaUserEntityCardCode = userResponse.optString("c_spaazaUserEntityCardCode","");
        String spaazaUserId = userResponse.optString("c_spaazaUserID", "");

        userProfile.setCustomerId(customerId);
        userProfile.setCustomerNumber(customerNumber);
        userProfile.setFirstName(firstName);
        userProfile.setLastName(lastName);
        userProfile.setLogin( login );
        userProfile.setEmail( email );
        userProfile.setBirthDay( birthDay );
        userProfile.setGender( gender );
        userProfile.setNewsLetterSubscriber(newsLetterSubscriber);
        userProfile.setSpaazaOptIn(spaazaOptIn);
        userProfile.setSpaazaUserEntityCardCode(spaazaUserEntityCardCode);
        userProfile.setSpaazaUserId(spaazaUserId);

    }



    /**
     * Expects {"fault": {"type": ..., "message": ...}}. A missing "fault", "type" or "message"
     * throws JSONException rather than setting UNKNOWN. Only an unrecognised type string maps to
     * UNKNOWN. The type is set before the message is read, so a fault without a message throws
     * with the error type already stored.
     */
    private static void parseErrorResponse( JSONObject errResponse, BaseAuthResponseModel responseModelPtr ) throws IOException, JSONException {
        // code for error response
        if ( errResponse != null ) {
            JSONObject fault = errResponse.getJSONObject("fault");
            if (fault != null) {
                String typeStr = fault.getString("type");
                if (typeStr != null) {
                    if (typeStr.equals("AuthenticationFailedException")) {
                        responseModelPtr.setErrorType(BaseAuthResponseModel.ErrorType.AUTH_FAILED);
                    } else if (typeStr.equals("InvalidAccessTokenException")) {
                        responseModelPtr.setErrorType(BaseAuthResponseModel.ErrorType.INVALID_TOKEN);
                    } else if (typeStr.equals("InvalidAuthorizationHeaderException")) {
                        responseModelPtr.setErrorType(BaseAuthResponseModel.ErrorType.TOKEN_HEADER_INVALID);
                    }
                    else if (typeStr.equals("CustomerAlreadyRegisteredException")) {
                        responseModelPtr.setErrorType(BaseAuthResponseModel.ErrorType.CUSTOMER_ALREADY_REGISTERED);
                    }
                    else if (typeStr.equals("LoginAlreadyInUseException")) {
                        responseModelPtr.setErrorType(BaseAuthResponseModel.ErrorType.LOGIN_IN_USE);
                    }
                    else if (typeStr.equals("InvalidPasswordException")) {
                        responseModelPtr.setErrorType(BaseAuthResponseModel.ErrorType.INVALID_PASSWORD);
                    }
                    else if (typeStr.equals("InvalidEmailException")) {
                        responseModelPtr.setErrorType(BaseAuthResponseModel.ErrorType.INVALID_EMAIL);
                    }
                    else {
                        responseModelPtr.setErrorType(BaseAuthResponseModel.ErrorType.UNKNOWN);
                    }
                }
                String errorMessage = fault.getString("message");
                responseModelPtr.setErrorMessage( emptyStringIfNull(errorMessage) );
            }
        }
    }

    private static  String emptyStringIfNull( String str ){
        if ( str == null || str.equals( JSONObject.NULL ) ) {
            return "";
        }
        else{
            return str;
        }
    }


}
