package com.welrabex.feimily.activity.mine;

import android.graphics.Rect;
import android.view.View;

import com.welrabex.feimily.AppTest;
import com.welrabex.feimily.MainActivity;

/** The Mine tab's screens start as the member would open them: logged in, tab 我的, then the entry. */
public abstract class MineTabTest extends AppTest {

    /** Logs in, opens the Mine tab and taps the entry with the given id (scrolled into sight). */
    protected void fromMine(String entry) {
        login();
        for (int i = 0; i < 20 && !(phone.current() instanceof MainActivity); i++) phone.settle();
        phone.click("tab_mine");
        View v = phone.current().findViewById(phone.current().getResources()
                .getIdentifier(entry, "id", phone.current().getPackageName()));
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        phone.click(entry);
    }
}
