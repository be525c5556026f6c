/*
 * Keeps the username and password encrypted in shared preferences with an RSA key pair from
 * EncryptionService, and inherits every other storage operation from AuthStorageImplApiBelow18.
 * Writes encrypt with the public key and store the result under short preference keys. Reads fetch
 * the stored value and decrypt it with the private key. Both keys are fetched or generated on
 * demand, so no setup call is needed first.
 */
package com.vf.app.account.service;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.vf.app.ServiceFactory;
import com.vf.app.encryption.EncryptionService;

import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;

/**
 * will encrypt password & username with keys in the android keystore.
 */

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class AuthStorageImplApi18 extends AuthStorageImplApiBelow18 implements AuthStorage
{

    private static final String LOG_TAG = "AuthStorageImplApi18";

    /**
     * Preference keys under which the encrypted username and password are stored.
     */
    public static final String USER_NAME_KEY = "u";
    public static final String PASSWORD_KEY = "p";


    /**
     * Stores both values or neither: if either encryption returns null, nothing is written and any
     * previously stored credentials remain.
     */
    @Override
    public void storeCredentialsInSecureStorage(Context context, String userName, String password)
    {
        final String encryptedUserName = encryptString(context, userName);
        final String encryptedUserPassword = encryptString(context, password);
        if (encryptedUserName != null && encryptedUserPassword != null)
        {
            storeValueInCustomPreference(USER_NAME_KEY, encryptedUserName, context);
            storeValueInCustomPreference(PASSWORD_KEY, encryptedUserPassword, context);
        }
    }

    /**
     * Returns null when the public key cannot be obtained or encryption throws, and callers treat
     * null as failure.
     */
    protected String encryptString(Context context, String stringToEncrypt)
    {
        String result = null;
        EncryptionService encryptionService = ServiceFactory.getEncryptionService();
        RSAPublicKey publicKey = encryptionService.retrievePublicKeyAndGenerateIfNecessary(context);
        if (publicKey == null)
        {
            Log.e(LOG_TAG, "FAILURE opening keystore public key can't be retrieved to encrypt values");
            result = null;
        } else
        {
            try
            {
                result = encryptionService.encryptString(publicKey, stringToEncrypt);
            } catch (Exception e)
            {
                Log.e(LOG_TAG, "FAILURE encrypting string " + e.toString(), e);
            }
        }
        return result;
    }


    @Override
    public String getUserName(Context context)
    {
        return decryptValueFromPrefs(USER_NAME_KEY, context);
    }

    @Override
    public String getPassword(Context context)
    {
        return decryptValueFromPrefs(PASSWORD_KEY, context);
    }

    /**
     * Returns null when nothing is stored under the key and "" when decryption fails, so callers
     * can tell a missing value from an unreadable one. The preferences file is PREFS_NAME from the
     * parent class, opened through the application context.
     */
    protected String decryptValueFromPrefs(String keyInPrefs, Context context)
    {
        EncryptionService encrService = ServiceFactory.getEncryptionService();
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = sharedPreferences.getString(keyInPrefs, null);
        if (value != null)
        {
            PrivateKey privateKey = encrService.retrievePrivateKeyAndGenerateIfNecessary(context);
            try
            {
                value = encrService.decryptString(privateKey, value);
            } catch (Exception e)
            {
                value = "";
                Log.e(LOG_TAG, "FAILURE decrypting string " + e.toString(), e);
            }
        }
        return value;
    }

}
