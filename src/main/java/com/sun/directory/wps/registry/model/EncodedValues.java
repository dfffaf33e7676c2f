package com.sun.directory.wps.registry.model;

import com.sun.directory.wps.util.Encryptor;
import com.sun.directory.wps.util.Utils;

/**
 * Encodes and decodes the secrets that the registry stores (passwords, keys): encrypted with the
 * product's {@link Encryptor} and written as Base64 text.
 */
final class EncodedValues {

    /**
     * One encryptor is shared by every encode and decode call.
     */
    private static final Encryptor s_encryptor = new Encryptor();

    //Ensure that no one ever instantiates this class
    private EncodedValues() {
    }

    /**
     * @return the stored form of the clear text, or null for null
     */
    static String encode(String clearText) {
        // Encrypt first, then Base64. Decode undoes these steps in the reverse order. Null passes
        // through so unset secrets stay null.
        return clearText == null ? null : Utils.base64EncodeToString(s_encryptor.encryptToBytes(clearText));
    }

    /**
     * @return the clear text of the stored form, or null for null
     */
    static String decode(String encoded) {
        return encoded == null ? null : s_encryptor.decryptToString(Utils.base64Decode(encoded));
    }
}
