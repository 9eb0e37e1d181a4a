package com.telmelor.jwx.android_supply.utils;

public class StringUtil {

    /**
     * An account name: a letter, then 3 to 19 letters, digits or underscores.
     */
    public static boolean isUserName(String text) {
        return text != null && text.matches("[A-Za-z][A-Za-z0-9_]{3,19}");
    }

    /**
     * Any 11-digit number that starts with 1 (used for logging in).
     */
    public static boolean isMobile(String text) {
        return text != null && text.matches("1\\d{10}");
    }

    /**
     * A mainland mobile number: 1, then 3 to 9, then 9 digits (used for a new staff member).
     */
    public static boolean isMobiles(String text) {
        return text != null && text.matches("1[3-9]\\d{9}");
    }

    /**
     * A password has at least 6 characters.
     */
    public static boolean isPassWord(String text) {
        return text != null && text.length() >= 6;
    }

    /**
     * Turns the \\uXXXX escapes in text into their characters; the rest is kept as it is.
     */
    public static String decode(String text) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            if (c == '\\' && i + 5 < text.length() && text.charAt(i + 1) == 'u'
                    && text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
                sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }
}
