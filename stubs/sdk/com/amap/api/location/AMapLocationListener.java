// Stand-in for AMap's AMapLocationListener (com.amap.api.location), a device position service that
// can't be had here: told each location result.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
