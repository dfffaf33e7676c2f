/*
 * Round-trips a secret through Encryptor and Base64 in the form the registry stores, checks that
 * another key is refused, and checks that CaseInsensitiveStringSet matches names in any case.
 */
package com.sun.directory.wps.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

/**
 * The stored-secret encoding that the registry's passwords rely on, and the
 * case rule of attribute name sets.
 */
public class UtilTest {

    @Test
    public void aSecretEncodedAsTheRegistryStoresItDecodesBackOnlyWithItsKey() {
        // The a-umlaut checks that a non-ASCII character survives encryption and Base64.
        String stored = Utils.base64EncodeToString(new Encryptor().encryptToBytes("s3cret p\u00e4ss"));
        assertEquals("s3cret p\u00e4ss", new Encryptor().decryptToString(Utils.base64Decode(stored)));
        try {
            // A wrong key must raise IllegalArgumentException rather than return some other text.
            new Encryptor("another key").decryptToString(Utils.base64Decode(stored));
            fail("decrypted with the wrong key");
        } catch (IllegalArgumentException e) {
            // expected
        }
    }

    @Test
    public void attributeNameSetsIgnoreCase() {
        CaseInsensitiveStringSet names = new CaseInsensitiveStringSet(Arrays.asList(new String[] { "objectClass", "CN" }));
        assertTrue(names.contains("OBJECTCLASS"));
        assertTrue(names.contains("cn"));
        // Case is ignored, but only the names given to the constructor are held.
        assertFalse(names.contains("sn"));
    }
}
