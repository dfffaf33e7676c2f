package com.sun.directory.wps.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Symmetric encryption (AES in CBC mode) with a key derived from a pass phrase. Each
 * result starts with the random initialization vector it was encrypted with.
 */
public class Encryptor {

    /** The pass phrase of the product's stored secrets, such as registry passwords. */
    private static final String DEFAULT_PASS_PHRASE = "com.sun.directory.wps.util.Encryptor";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    private static final int IV_LENGTH = 16;

    private final SecretKeySpec m_key;

    private final SecureRandom m_random = new SecureRandom();

    /**
     * Creates an encryptor with the key of the product's stored secrets.
     */
    public Encryptor() {
        this(DEFAULT_PASS_PHRASE);
    }

    /**
     * @param passPhrase the text the key is derived from
     */
    public Encryptor(String passPhrase) {
        try {
            // The same pass phrase always gives the same key: the first 16 bytes of the SHA-256
            // digest of its UTF-8 bytes, so an AES-128 key.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(passPhrase.getBytes(StandardCharsets.UTF_8));
            m_key = new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
        } catch (GeneralSecurityException e) {
            // Only a missing SHA-256 digest lands here; every Java platform must provide it.
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * @param clearText the text to encrypt
     * @return the encrypted bytes
     */
    public byte[] encryptToBytes(String clearText) {
        return encrypt(clearText.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * @param encrypted bytes made by {@link #encryptToBytes(String)}
     * @return the clear text
     */
    public String decryptToString(byte[] encrypted) {
        return new String(decrypt(encrypted), StandardCharsets.UTF_8);
    }

    /**
     * @param clear the bytes to encrypt
     * @return the initialization vector followed by the encrypted bytes
     */
    public byte[] encrypt(byte[] clear) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            // A fresh random IV for each call, so the same text encrypts differently each time.
            // decrypt() reads it back from the first 16 bytes.
            m_random.nextBytes(iv);
            // A new Cipher for each call, so calls from different threads never share cipher
            // state.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, m_key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(clear);
            // PKCS5 padding rounds the body up to the next multiple of 16 and always adds at least
            // one byte: 5 clear bytes give 16 + 16 = 32 bytes, 16 give 16 + 32 = 48.
            byte[] result = new byte[IV_LENGTH + body.length];
            System.arraycopy(iv, 0, result, 0, IV_LENGTH);
            System.arraycopy(body, 0, result, IV_LENGTH, body.length);
            return result;
        } catch (GeneralSecurityException e) {
            // With a valid key and IV, encryption fails only for a missing algorithm, never for
            // the input, hence IllegalStateException.
            throw new IllegalStateException(e.toString());
        }
    }

    /**
     * @param encrypted bytes made by {@link #encrypt(byte[])}
     * @return the clear bytes
     * @throws IllegalArgumentException if the bytes were not encrypted with this key
     */
    public byte[] decrypt(byte[] encrypted) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The first 16 bytes are the IV. Fewer than 16 bytes make IvParameterSpec throw
            // IllegalArgumentException before any decryption.
            cipher.init(Cipher.DECRYPT_MODE, m_key, new IvParameterSpec(encrypted, 0, IV_LENGTH));
            return cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
        } catch (GeneralSecurityException e) {
            // Padding and block-length errors from damaged bytes or another key arrive here.
            throw new IllegalArgumentException(e.toString());
        }
    }
}
