/*
 * Keeps the signed-in customer's token, user id, email, gender, loyalty flag, first-start marker
 * and banner timestamp in one private SharedPreferences file. Most string values go through
 * getValueFromCustomPreferences and storeValueInCustomPreference, which return null for absent
 * keys; loyalty and banner age use boolean and long entries directly. Most writes use commit(),
 * which finishes the write before the method returns, while the removals at logout use apply().
 * Username and password are never kept: their getters return null and the store method does
 * nothing. Storing a gender also broadcasts GENDER_SET locally, and changing the loyalty flag
 * calls the notification service.
 */
package com.vf.app.account.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;

import com.vf.app.ServiceFactory;
import com.vf.app.account.models.Gender;
import com.vf.app.application.VarovaApplication;
import com.vf.app.basket.BasketManager;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of AuthStorage using the SharedPreferences.
 * Credentials (user name and password) are not stored by this implementation.
 */
public class AuthStorageImplApiBelow18 implements AuthStorage, TokenStorage {

    /**
     * Name of the single private preferences file that every method here reads and writes, always
     * opened through the application context.
     */
    protected static final String PREFS_NAME = "VarovaProfile";


    protected static final String USER_ID_KEY = "uid"; //customer id

    protected static final String TOKEN_KEY = "t";

    protected static final String EMAIL_KEY = "e";

    protected static final String LOYALTY_KEY = "l";

    protected static final String GENDER_KEY = "g";

    protected static final String FIRST_STARTUP_KEY = "f";

    /**
     * Local broadcast action that storeGender sends after the new gender has been committed, so a
     * receiver calling getGender sees the new value.
     */
    public static final String GENDER_SET = "GENDER_SET";


    /**
     * MEN_VALUE and WOMEN_VALUE are the only strings storeGender writes under GENDER_KEY;
     * getGender treats any stored string other than MEN_VALUE as female.
     */
    public static final String MEN_VALUE = "MEN";

    public static final String WOMEN_VALUE = "WOMEN";

    /**
     * Key of a millisecond timestamp that isBannerTooOld reads and resets.
     */
    protected static final String BANNER_AGE = "b";

    public enum TokenState {NEED_REFRESH, EXPIRED, OK}

    @Override
    public void storeToken(Context context, String token) {
        storeValueInCustomPreference(TOKEN_KEY, token, context);

    }

    @Override
    public String getToken(Context context) {
        return getValueFromCustomPreferences(TOKEN_KEY, context);
    }


    @Override
    public String getLoggedInCustomerToken(Context context) {
        return getToken(context);
    }

    @Override
    public void storeUserId(Context context, String userId) {
        storeValueInCustomPreference(USER_ID_KEY, userId, context);

    }

    @Override
    public void storeEmail(Context context, String email) {
        storeValueInCustomPreference(EMAIL_KEY, email, context);
    }


    @Override
    public String getUserId(Context context) {
        return getValueFromCustomPreferences(USER_ID_KEY, context);
    }

    @Override
    public String getLoggedInCustomerId(Context context) {
        return getUserId(context);
    }

    @Override
    public String getEmail(Context context) {
        return getValueFromCustomPreferences(EMAIL_KEY, context);
    }

    /**
     * the userName is not stored on this impl, so this always returns null.
     * <p>
     * The password is not stored either
     *
     * @param context
     * @return
     */
    @Override
    public String getUserName(Context context) {
        return null;
    }

    @Override
    public String getPassword(Context context) {
        return null;
    }

    @Override
    public void storeCredentialsInSecureStorage(Context context, String userName, String password) {

    }


    /**
     * Removes the token, the user id and the "u" and "p" entries, but leaves email, gender,
     * loyalty, first-startup and banner entries in place, then clears the BasketManager's
     * authorization and basket identification.
     */
    @Override
    public void removeSessionAndLoginData(Context context) {
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().remove(TOKEN_KEY).apply();
        sharedPref.edit().remove(USER_ID_KEY).apply();
        sharedPref.edit().remove("u").apply();
        sharedPref.edit().remove("p").apply();
        sharedPref.edit().commit();

        //remove id and authorization from basketmanager
        BasketManager.getInstance(context).setAuthorization(null);
        BasketManager.getInstance(context).setBasketIdentification(null);

    }

    @Override
    public void storeGender(Context context, Gender gender) {
        // Any gender other than MALE, UNKNOWN included, is stored as WOMEN_VALUE, so a later
        // getGender returns FEMALE for it.
        String genderString = WOMEN_VALUE;
        if (gender == Gender.MALE) {
            genderString = MEN_VALUE;
        }
        storeValueInCustomPreference(GENDER_KEY, genderString, context);
        Intent intent = new Intent();
        intent.setAction(GENDER_SET);
        // The broadcast goes through the context from VarovaApplication, not the caller's context,
        // and is sent only after the synchronous commit.
        LocalBroadcastManager.getInstance(VarovaApplication.getContext()).sendBroadcast(intent);
    }

    @Override
    public Gender getGender(Context context) {
        String gender = getValueFromCustomPreferences(GENDER_KEY, context);
        // An absent key gives UNKNOWN, "MEN" gives MALE, and any other stored string gives FEMALE.
        return (gender == null) ? Gender.UNKNOWN : gender.equals(MEN_VALUE) ? Gender.MALE : Gender.FEMALE;
    }

    @Override
    public boolean isFirstStartup(Context context) {
        String firstStartup = getValueFromCustomPreferences(FIRST_STARTUP_KEY, context);
        // True until storeFirstStartup has written a value under FIRST_STARTUP_KEY; only the
        // presence of the key is checked, never its value.
        return (firstStartup == null);
    }

    @Override
    public void storeFirstStartup(Context context) {
        storeValueInCustomPreference(FIRST_STARTUP_KEY, "f", context);
    }

    @Override
    public boolean isLoyaltyMember(Context context) {
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref.getBoolean(LOYALTY_KEY, false);
    }

    @Override
    public void storeIsLoyaltyMember(Context context, boolean isLoyaltyMember) {
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // Stored as a boolean rather than through the string helpers; commit() completes the write
        // before the notification service is called.
        sharedPref.edit().putBoolean(LOYALTY_KEY, isLoyaltyMember).commit();
        ServiceFactory.getInstance().getNotificationService().registerOrUnregisterMemberTag(context);
    }

    /**
     * Returns null when the key is absent, which is how getToken, getUserId and getEmail report a
     * missing value and how getGender and isFirstStartup detect one.
     */
    protected String getValueFromCustomPreferences(String key, Context context) {
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        String preference = sharedPref.getString(key, null);
        return preference;
    }

    protected void storeValueInCustomPreference(String key, String value, Context context) {
        // With a null context or a null application context the value is dropped silently instead
        // of throwing.
        if (context != null && context.getApplicationContext() != null) {
            SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
                    PREFS_NAME, Context.MODE_PRIVATE);
            sharedPref.edit().putString(key, value).commit();
        }
    }

    protected long getLongValueFromCustomPreferences(String key, Context context) {
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // An absent key reads as 0.
        long preference = sharedPref.getLong(key, 0);
        return preference;
    }

    protected void storeLongValueInCustomPreference(String key, long value, Context context) {
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().putLong(key, value).commit();
    }

    protected Set<String> getSetFromCustomPreferences(String key, Context context) {
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        // An absent key reads as a new empty set.
        Set<String> preference = sharedPref.getStringSet(key, new HashSet<String>());
        return preference;
    }

    protected void storeSetInCustomPreference(String key, Set<String> value, Context context) {
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        sharedPref.edit().putStringSet(key, value).commit();
    }



    /**
     * returns true when more than 12 hours have passed since the stored banner timestamp.
     * please note that the timestamp is stored directly in the sharedpreference when none
     * was stored yet or when it is too old
     *
     * @param context
     * @return
     */
    @Override
    public boolean isBannerTooOld(Context context) {
        SharedPreferences sharedPref = context.getApplicationContext().getSharedPreferences(
                PREFS_NAME, Context.MODE_PRIVATE);
        long now = Calendar.getInstance().getTimeInMillis();
        long passed = sharedPref.getLong(BANNER_AGE, 0);

        //if 0, we update to now
        if (passed < 1) {
            // An absent key reads as 0, so the first call only records the current time and
            // reports the banner as fresh.
            sharedPref.edit().putLong(BANNER_AGE, now).commit();
            return false;
        } else {
            // Example: stored 1,000 ms and now 43,201,001 ms give a difference of 43,200,001,
            // above the 12-hour limit of 43,200,000 ms, so the timestamp is reset to now and true
            // is returned.
            if (now - passed > 1000 * 60 * 60 * 12) {
                sharedPref.edit().putLong(BANNER_AGE, now).commit();
                return true;
            }
        }
        // Within 12 hours nothing is written, so the window keeps counting from the last reset.
        return false;
    }


}
