/*
 * Contract for RSA string encryption and decryption, plus retrieval of the public and private
 * keys, which are generated when not yet present.
 */
package com.vf.app.encryption;

import android.content.Context;

import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;

public interface EncryptionService {

    String encryptString(RSAPublicKey publicKey, String stringToEncrypt) throws Exception;

    String decryptString(PrivateKey privateKey, String stringToDecrypt) throws Exception;

    RSAPublicKey retrievePublicKeyAndGenerateIfNecessary(Context context);

    PrivateKey retrievePrivateKeyAndGenerateIfNecessary(Context context);
}
