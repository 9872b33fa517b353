package com.welrabex.feimily.util;

import java.io.IOException;

/**
 * Plain stand-in for AMap (Gaode) address geocoding. The real lookup is a call to AMap's web
 * service, a server this build cannot reach, so no position is ever found: addressToGPS answers
 * with no coordinates.
 */
public class GaodeUtil {

    /**
     * Coordinates of an address as {longitude, latitude}, or null when the address is not found
     * (always, in this stand-in).
     */
    public static double[] addressToGPS(String address) throws IOException {
        return null;
    }
}
