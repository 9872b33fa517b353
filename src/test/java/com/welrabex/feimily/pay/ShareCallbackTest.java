package com.welrabex.feimily.pay;

import com.welrabex.feimily.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertNull;

/** The share SDK's callback screens, started as the SDK starts them, close at once. */
public class ShareCallbackTest extends AppTest {

    @Test
    public void weChatAndWeiboCallbacks_close() {
        open(WXEntryActivity.class);
        assertNull(phone.current());
        open(WBShareActivity.class);
        assertNull(phone.current());
    }
}
