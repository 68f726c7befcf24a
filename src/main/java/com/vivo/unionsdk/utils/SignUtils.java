/*
 * Turns a parameter map into the extra request parameter that signs it.
 */
package com.vivo.unionsdk.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    /**
     * Returns the signature pair {name, value}: the SHA-256 digest, in hex, of "name=value" pairs
     * sorted by name and joined by '&'.
     */
    public static String[] sign(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        // The TreeMap copy sorts by key, so the result does not depend on the map's order: {b=2,
        // a=1} gives the text a=1&b=2.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            text.append(text.length() == 0 ? "" : "&").append(param.getKey()).append('=').append(param.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as unsigned, and %064x pads with zeros back to 64 hex
            // digits when leading bytes are zero.
            return new String[] {"signature", String.format("%064x", new BigInteger(1, digest))};
        } catch (NoSuchAlgorithmException e) {
            return new String[0];
        }
    }
}
