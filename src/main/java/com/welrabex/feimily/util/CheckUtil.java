package com.welrabex.feimily.util;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Pattern;

public class CheckUtil {

    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    /**
     * 是否为空: null, blank text, or an empty list or map.
     */
    public static boolean isNull(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            return obj.toString().trim().length() == 0;
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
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
