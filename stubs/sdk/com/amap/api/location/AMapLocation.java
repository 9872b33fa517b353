// Stand-in for AMap's AMapLocation (com.amap.api.location), a device position service that can't
// be had here: a result carrying an error code (0 = a position was found).
package com.amap.api.location;

public class AMapLocation {

    /** No position could be had. */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private final int errorCode;
    private final String errorInfo;

    public AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getAoiName() {
        return "";
    }
}
