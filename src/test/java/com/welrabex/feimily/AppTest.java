package com.welrabex.feimily;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrabex.feimily.activity.login.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

/**
 * Base of the job tests: a freshly seeded shop server replacement for each test class, the app pointed
 * at it, and a phone that drives the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final String MOBILE = "13800138000";
    protected static final String PASSWORD = "123456";
    /** The seed's wholesale member (type 4). */
    protected static final String WHOLESALE = "13700137000";

    protected final AppDriver phone = new AppDriver();

    @BeforeClass
    public static void startServer() {
        AppDriver.network(ShopServer.start());
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
        AppDriver.offline();
    }

    private final List<Throwable> subscriberFaults = new ArrayList<>();

    /** EventBus only logs what its subscribers throw: the tests collect it and fail on it. */
    @Subscribe
    public void onSubscriberException(SubscriberExceptionEvent event) {
        subscriberFaults.add(event.throwable);
    }

    @Before
    public void watchSubscribers() {
        EventBus.getDefault().register(this);
    }

    @After
    public void closeScreens() {
        phone.closeAll();
        EventBus.getDefault().unregister(this);
        if (!subscriberFaults.isEmpty()) throw new AssertionError("an EventBus subscriber threw", subscriberFaults.get(0));
    }

    /** Opens a screen with the intent the app uses. */
    protected Activity open(Class<? extends Activity> screen, Intent intent) {
        return phone.start(intent.setClass(RuntimeEnvironment.getApplication(), screen));
    }

    protected Activity open(Class<? extends Activity> screen) {
        return open(screen, new Intent());
    }

    /** The text of the shown view with this id. */
    protected String text(String id) {
        return text(id, 1);
    }

    /** The text of the n-th shown view with this id. */
    protected String text(String id, int n) {
        return ((TextView) phone.view(id, n)).getText().toString();
    }

    /** The colour at the centre of the picture that the n-th shown image view with this id shows. */
    protected int shownColour(String id, int n) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) phone.view(id, n)).getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /** Logs the seed member in through the login screen; ends on MainActivity. */
    protected Activity login() {
        return login(MOBILE);
    }

    /** Logs the member in through the login screen; waits on for MainActivity, as the login's request can outlast one settle. */
    protected Activity login(String mobile) {
        open(LoginActivity.class);
        phone.type("etPhone", mobile);
        phone.type("etPwd", PASSWORD);
        phone.click("btnLogin");
        for (int i = 0; i < 20 && !(phone.current() instanceof MainActivity); i++) phone.settle();
        return phone.current();
    }
}
