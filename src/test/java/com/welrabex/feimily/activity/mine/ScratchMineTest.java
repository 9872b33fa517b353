package com.welrabex.feimily.activity.mine;

import android.Manifest;
import android.app.Activity;
import com.welrabex.feimily.AppTest;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import static org.robolectric.Shadows.shadowOf;

public class ScratchMineTest extends AppTest {
    @Test
    public void explore() {
        login();
        for (int i = 0; i < 30 && !(phone.current() instanceof com.welrabex.feimily.MainActivity); i++) phone.settle();
        phone.click("tab_mine");
        phone.click("tv_mine_name");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        phone.click("ivHead");
        System.out.println(phone.describe());
        phone.clickText("拍照");
        Activity a = phone.current();
        ShadowActivity.IntentForResult r = shadowOf(a).peekNextStartedActivityForResult();
        System.out.println("RESULT " + (r == null ? null : r.intent + " " + r.requestCode + " " + r.intent.getExtras()));
    }
}
