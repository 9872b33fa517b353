// Stand-in for BGA QRCode's BGAQRCodeUtil (cn.bingoogolapple.qrcode.core), which no Maven registry
// serves: the size conversion the app uses.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.TypedValue;

public class BGAQRCodeUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
