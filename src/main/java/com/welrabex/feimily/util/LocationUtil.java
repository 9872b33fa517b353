/*
 * Wraps the AMap location client for one high-accuracy fix with address data. The constructor
 * configures the client. The caller sets a LocationCallback and then calls startLocation.
 * onLocationChanged reports the AOI name when the error code is 0 and a formatted error text
 * otherwise. A null location produces no callback.
 */
package com.welrabex.feimily.util;

import android.content.Context;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtil implements AMapLocationListener {
    public AMapLocationClient mLocationClient = null;
    /**
     * Built at field initialisation, which runs before the constructor body, so initLocation can
     * configure it.
     */
    public AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
    private Context context;
    LocationCallback locationCallback;
    /**
     * 初始化定位
     */
    public LocationUtil(Context context) {
        this.context = context;
        // mLocationClient is assigned here, so startLocation works only after construction has
        // finished.
        initLocation();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(context);
        mLocationClient.setLocationListener(this);
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        mLocationOption.setOnceLocationLatest(true);
        // Requests address details so the result can include fields such as the AOI name passed to
        // onSuccess.
        mLocationOption.setNeedAddress(true);
        mLocationClient.setLocationOption(mLocationOption);
    }

    /**
     * 开始定位
     */
    public void startLocation() {
        // Results arrive later through onLocationChanged. Set the callback before calling this, or
        // the result is silently dropped.
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                if (locationCallback != null) {
                    locationCallback.onSuccess(aMapLocation.getAoiName());
                }
                Log.e("test", aMapLocation.getAoiName());
            } else {
                //定位失败:
                //errCode等于0代表定位结果可用;
                String errText = "AmapError location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo();
                if (locationCallback != null) {
                    locationCallback.onFailure(errText);
                }
            }
        }
    }

    public void setLocationCallback(LocationCallback locationCallback) {
        this.locationCallback = locationCallback;
    }

    public interface LocationCallback {
        void onSuccess(String result);

        void onFailure(String error);
    }
}
