/*
 * Encrypts and decrypts strings with RSA using one key pair held in the Android keystore under a
 * fixed alias. Both key getters load the keystore, generate the pair when the alias is missing,
 * then read the same entry, so text encrypted with the returned public key decrypts with the
 * returned private key. Ciphertext is carried as Base64 text. Keystore and generation failures are
 * logged and swallowed, so the getters return null, while the cipher methods propagate their
 * exceptions.
 */
package com.vf.app.encryption;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.security.auth.x500.X500Principal;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class EncryptionServiceImpl implements EncryptionService {
    private static final String LOG_TAG = "AuthStorageImplApi18";
    /**
     * PKCS#1 v1.5 padding limits each plaintext to the key length in bytes minus 11, e.g. 245
     * bytes of UTF-8 for a 2048-bit key, and the whole input is one block.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * Alias shared by generation and both key getters; a different alias leads to a fresh key pair
     * that cannot decrypt text encrypted under the old one.
     */
    private static final String KEYPAIR_NAME = "VarovaKey";
    //The cipher provider differs from Android 6.0 (API level 23) on
    private static String PROVIDER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
            "AndroidKeyStoreBCWorkaround" : "AndroidOpenSSL";

    private static String KEYSTORE_NAME = "AndroidKeyStore";

    @Override
    public String encryptString(RSAPublicKey publicKey, String stringToEncrypt) throws Exception {
        Cipher inputCipher = Cipher.getInstance(TRANSFORMATION, PROVIDER);
        inputCipher.init(Cipher.ENCRYPT_MODE, publicKey);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        CipherOutputStream cipherOutputStream = new CipherOutputStream(
                outputStream, inputCipher);
        cipherOutputStream.write(stringToEncrypt.getBytes("UTF-8"));
        // Closing finishes the cipher; RSA emits its output only at that final step, so reading
        // the buffer before close would give no ciphertext.
        cipherOutputStream.close();

        byte[] vals = outputStream.toByteArray();
        // Base64.DEFAULT inserts line breaks; decryptString decodes with the same flag.
        String encryptedText = Base64.encodeToString(vals, Base64.DEFAULT);

        return encryptedText;
    }

    @Override
    public String decryptString(PrivateKey privateKey, String stringToDecrypt) throws Exception {
        Cipher output = Cipher.getInstance(TRANSFORMATION, PROVIDER);
        output.init(Cipher.DECRYPT_MODE, privateKey);
        CipherInputStream cipherInputStream = new CipherInputStream(
                new ByteArrayInputStream(Base64.decode(stringToDecrypt, Base64.DEFAULT)), output);
        ArrayList<Byte> values = new ArrayList<>();
        int nextByte;
        while ((nextByte = cipherInputStream.read()) != -1) {
            values.add((byte) nextByte);
        }
        // Boxed bytes are copied into a primitive array so the whole plaintext is decoded as UTF-8
        // at once, which keeps multi-byte characters intact.
        byte[] bytes = new byte[values.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = values.get(i).byteValue();
        }
        String decryptedText = new String(bytes, 0, bytes.length, "UTF-8");
        cipherInputStream.close();
        return decryptedText;
    }

    @Override
    public RSAPublicKey retrievePublicKeyAndGenerateIfNecessary(Context context) {
        RSAPublicKey publicKey = null;
        // A null keystore, meaning loading failed, skips everything and the method returns null.
        KeyStore keyStore = getKeyStore();
        if (keyStore != null) {
            if (!doesAliasExist(keyStore)) {
                generateKeyPair(keyStore, context);
            }

            try {
                // Checked again because generateKeyPair swallows its own failures; if the alias is
                // still missing, null is returned.
                if(doesAliasExist(keyStore)) {
                    KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEYPAIR_NAME, null);
                    publicKey = (RSAPublicKey) keyEntry.getCertificate().getPublicKey();
                }
            } catch(Exception e){
                Log.e(LOG_TAG, "FAILURE opening keystore " + e.toString(), e);
            }
        }
        return publicKey;
    }

    @Override
    public PrivateKey retrievePrivateKeyAndGenerateIfNecessary(Context context) {
        PrivateKey privateKey = null;
        KeyStore keyStore = getKeyStore();
        if (keyStore != null) {
            if (!doesAliasExist(keyStore)) {
                generateKeyPair(keyStore, context);
            }

            try {
                if(doesAliasExist(keyStore)) {
                    KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(KEYPAIR_NAME, null);
                    privateKey = keyEntry.getPrivateKey();
                }
            } catch(Exception e){
                Log.e(LOG_TAG, "FAILURE opening keystore " + e.toString(), e);
            }
        }
        return privateKey;
    }

    private KeyStore getKeyStore() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(KEYSTORE_NAME);
            // An AndroidKeyStore takes no input stream, so it is loaded with null, and this must
            // happen before aliases or entries can be read.
            keyStore.load(null);
        } catch (Exception e) {
            Log.e(LOG_TAG, "FAILURE opening keystore " + e.toString(), e);
            keyStore = null;
        }
        return keyStore;
    }

    private boolean doesAliasExist(KeyStore keyStore) {
        try {
            keyStore.aliases();
            // Any exception is treated as the alias being absent, which leads callers to attempt
            // generation.
            if (keyStore.containsAlias(KEYPAIR_NAME)) {
                return true;
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "FAILURE generating key pair " + e.toString(), e);
        }
        return false;
    }

    private void generateKeyPair(KeyStore keyStore, Context context) {
        //Generate a Key pair in Android keystore
        try {
            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // Certificate validity runs from now to 100 years ahead.
            end.add(Calendar.YEAR, 100);
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(KEYPAIR_NAME)
                    .setSubject(new X500Principal("CN=Varova, O=Android Authority"))
                    .setSerialNumber(BigInteger.ONE).setStartDate(start.getTime()).setEndDate(end.getTime())
                    .build();

            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", KEYSTORE_NAME);
            kpg.initialize(spec);
            // The returned pair is not kept: generation stores it in the keystore under the alias,
            // where the getters read it.
            kpg.generateKeyPair();
        } catch (Exception e) {
            Log.e(LOG_TAG, "FAILURE generating key pair " + e.toString(), e);
        }
    }
}
