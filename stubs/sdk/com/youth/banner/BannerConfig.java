// Stand-in for Banner's BannerConfig (com.youth.banner), which no Maven registry serves: the
// indicator style and gravity constants the app passes.
package com.youth.banner;

public class BannerConfig {
    public static final int CIRCLE_INDICATOR = 1;
    public static final int CENTER = 6;
}
