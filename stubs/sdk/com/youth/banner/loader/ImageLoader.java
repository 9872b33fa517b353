// Stand-in for Banner's ImageLoader (com.youth.banner.loader), which no Maven registry serves: the
// app's code that puts one of the banner's images into an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
