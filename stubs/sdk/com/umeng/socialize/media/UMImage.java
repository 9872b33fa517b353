// Stand-in for Umeng's UMImage (com.umeng.socialize.media), a share service that can't be had
// here: the picture that goes with a share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
