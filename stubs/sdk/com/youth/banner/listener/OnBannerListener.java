// Stand-in for Banner's OnBannerListener (com.youth.banner.listener), which no Maven registry
// serves: told the position of the tapped image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
