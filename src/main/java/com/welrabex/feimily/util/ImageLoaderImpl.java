/*
 * Shared image loader. getInstance lazily creates one instance. The display methods put either a
 * drawable resource or a Picasso-loaded URL into an ImageView, and displayCircle also passes the
 * bitmap through CircleTransform. Null or empty URLs show the default image directly, without a
 * request.
 */
package com.welrabex.feimily.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.welrabex.feimily.R;

/**
 * Loads images from URLs into ImageViews with Picasso.
 */
public class ImageLoaderImpl {

    private static ImageLoaderImpl instance;

    /**
     * synchronized so concurrent first calls create only one instance.
     */
    public static synchronized ImageLoaderImpl getInstance() {
        if (instance == null) {
            instance = new ImageLoaderImpl();
        }
        return instance;
    }

    public void display(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.default_image);
            return;
        }
        // The default image also shows while loading and when loading fails.
        Picasso.with(imageView.getContext()).load(url).placeholder(R.drawable.default_image)
                .error(R.drawable.default_image).into(imageView);
    }

    public void display(int resId, ImageView imageView) {
        imageView.setImageResource(resId);
    }

    /**
     * Same as display, cut to a circle.
     */
    public void displayCircle(String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(R.drawable.default_image);
            return;
        }
        Picasso.with(imageView.getContext()).load(url).placeholder(R.drawable.default_image)
                .error(R.drawable.default_image).transform(new CircleTransform()).into(imageView);
    }

    /**
     * Crops the centre square, then paints it through a shader as a circle on a new ARGB bitmap.
     */
    private static class CircleTransform implements Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            // For example, a 300×200 source gives size 200 at offset (50, 0).
            Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2,
                    (source.getHeight() - size) / 2, size, size);
            // createBitmap can return the source itself when the square is the whole bitmap, so
            // source is recycled only when a copy was made.
            if (squared != source) {
                source.recycle();
            }
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
            float r = size / 2f;
            new Canvas(result).drawCircle(r, r, r, paint);
            // squared is no longer needed once it has been drawn into result.
            squared.recycle();
            return result;
        }

        @Override
        public String key() {
            // Picasso adds this key to its cache key, so circled results are cached apart from
            // plain ones for the same URL.
            return "circle";
        }
    }
}
