/*
 * Hashes a string into its MD5 digest, written as lowercase hex.
 */
package com.telmelor.jwx.android_supply.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * The MD5 digest of the UTF-8 bytes of text, as 32 lowercase hex digits.
     */
    public static String GetMD5Code(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns the signed byte into 0..255, so 0xF0 gives "f0" and not a
                // negative value; %02x pads 0x05 to "05".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            // Java platforms must provide MD5 and UTF-8, so this is not expected; the exception is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
