package com.welrabex.feimily.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LongToDate {

    /**
     * The current time cut to the fields of format, in milliseconds; e.g. "HH:mm:ss" gives the
     * time of day on the format's base date.
     */
    public static long StringToLong(SimpleDateFormat format) throws ParseException {
        return format.parse(format.format(new Date())).getTime();
    }

    /**
     * strTime read with formatType, in milliseconds.
     */
    public static long stringToLong(String strTime, String formatType) throws ParseException {
        return new SimpleDateFormat(formatType).parse(strTime).getTime();
    }
}
