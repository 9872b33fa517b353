package com.welrabex.feimily;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import shopserver.ShopServer;

/**
 * Starts the app as a phone would, with Robolectric as its host and the shop server replacement as its
 * backend: mvn -q test -Dtest=StartApp [-Dsteps="type et_phone 13800138000; click tv_login"].
 * Prints each screen and saves it as target/screenshots/NN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        AppDriver.network(ShopServer.start());
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
        AppDriver.offline();
    }

    @Test
    public void run() throws Exception {
        AppDriver phone = new AppDriver();
        phone.answerCamera();
        phone.launch();
        show(phone, 0, "start");
        String steps = System.getProperty("steps", "");
        int n = 1;
        for (String step : steps.split(";")) {
            if (step.trim().isEmpty()) continue;
            try {
                phone.step(step);
            } catch (AssertionError | RuntimeException e) {
                System.out.println("step failed: " + step.trim() + ": " + String.valueOf(e.getMessage()).split("\n")[0]);
            }
            show(phone, n++, step.trim());
        }
    }

    private static void show(AppDriver phone, int n, String step) throws Exception {
        System.out.println("\n>> " + step);
        System.out.print(phone.describe());
        phone.screenshot(new File(String.format("target/screenshots/%02d.png", n)));
    }
}
