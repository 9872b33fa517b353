package com.welrabex.feimily.util;

public class StringUtil {

    /**
     * The number in text, or 0 when text is empty or not a number.
     */
    public static double toDouble(String text) {
        if (text == null) {
            return 0;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
