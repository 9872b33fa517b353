// Stand-in for Umeng's MobclickAgent (com.umeng.analytics), an analytics service that can't be had
// here: it records nothing.
package com.umeng.analytics;

public class MobclickAgent {

    public static void onProfileSignIn(String id) {
    }

    public static void onProfileSignOff() {
    }

    public static void openActivityDurationTrack(boolean enable) {
    }
}
