/*
 * Encrypts and decrypts text fields with AES under a fixed key held in this class. encrypt takes
 * the text's UTF-8 bytes and returns Base64 without line breaks, and decrypt undoes both steps.
 * run builds a new Cipher on every call, so calls share no cipher state.
 */
package com.dradania.casiolib.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 保証情報APIで送受信する項目の暗号化/復号 (AES, Base64).
 */
public final class AWSEncryptionUtil {

    private static final String ENCRYPTION_ALGORITHM = "AES";
    /** APIと共有する鍵(16byte) */
    private static final byte[] KEY = "WarrantyApiKey16".getBytes(StandardCharsets.US_ASCII);

    private AWSEncryptionUtil() {
    }

    public static String encrypt(final String aPlainText) throws GeneralSecurityException {
        final byte[] encrypted = run(Cipher.ENCRYPT_MODE, aPlainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(final String aEncryptedText) throws GeneralSecurityException {
        // The input must be Base64 of bytes that encrypt produced with this key. Any other text
        // makes the decoding or doFinal throw.
        final byte[] decrypted = run(Cipher.DECRYPT_MODE, Base64.decode(aEncryptedText, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static byte[] run(final int aMode, final byte[] aBytes) throws GeneralSecurityException {
        final Cipher cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM);
        cipher.init(aMode, new SecretKeySpec(KEY, ENCRYPTION_ALGORITHM));
        return cipher.doFinal(aBytes);
    }
}
