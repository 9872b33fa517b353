package com.welrabex.feimily.util;

import java.util.regex.Pattern;

public class CheckUtil {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * 是否为空: null or blank text. An empty list is not null: the callers tell "no page" (null)
     * from "an empty page" (size 0), e.g. TodayIncomeActivity hides the list only on null.
     */
    public static boolean isNull(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return obj.toString().trim().length() == 0;
        }
        return false;
    }

    /**
     * 手机号: 11 digits starting with 1.
     */
    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone.trim()).matches();
    }
}
