// Stand-in for Banner's Transformer (com.youth.banner), which no Maven registry serves: the page
// animations the app picks.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    /** The next page slides in over the current one, which stays in place. */
    public static final ViewPager.PageTransformer Stack = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
            page.setTranslationX(position < 0 ? -position * page.getWidth() : 0);
        }
    };
}
