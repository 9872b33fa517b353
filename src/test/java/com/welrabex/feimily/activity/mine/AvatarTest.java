/*
 * Tests changing the avatar with the camera or the gallery. The app starts the camera, gallery and
 * crop apps for a result, which Robolectric only records, so answer() plays each of them. Every
 * flow needs two answers, first the photo or the picked picture and then the crop. The camera test
 * then checks the colour shown on the Mine tab, and the gallery test checks that the picture went
 * to the media store and that the member's portraitUrl changed.
 */
package com.welrabex.feimily.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.welrabex.feimily.AppDriver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import shopserver.StoreProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The avatar from the camera or the gallery, cropped and uploaded. */
public class AvatarTest extends MineTabTest {

    /** The camera, gallery or crop app answers the screen's last request: a picture at its output file, then OK. */
    private void answer(Activity a, Intent data) throws IOException {
        // The latest for-result start; if the screen started nothing this is null and the next
        // line throws.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        // "output" is the MediaStore.EXTRA_OUTPUT key. Only a file Uri gets a red 256x256 JPEG
        // written to it, standing in for the other app's picture.
        Uri out = r.intent.getParcelableExtra("output");
        if (out != null && "file".equals(out.getScheme())) {
            try (FileOutputStream f = new FileOutputStream(out.getPath())) {
                Bitmap picture = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
                picture.eraseColor(Color.rgb(200, 40, 40));
                picture.compress(Bitmap.CompressFormat.JPEG, 90, f);
            }
        }
        // Answers with the original request intent so the result matches its request code.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        phone.settle();
    }

    private Activity avatarSheet(String choice) {
        fromMine("iv_mine_head");
        // CAMERA is granted before the head is tapped so the sheet's choice opens without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        phone.click("ivHead");
        phone.clickText(choice);
        return phone.current();
    }

    @Test
    public void camera_croppedAndUploaded_showsOnMineTab() throws IOException {
        Activity edit = avatarSheet("拍照");
        // The first answer is the photo, the second the crop.
        answer(edit, null);
        answer(edit, null);
        phone.back();
        int seen = shownColour("iv_mine_head", 1);    // the picture taken, through JPEG
        // JPEG shifts the pixel values, so the check allows a range around rgb(200, 40, 40) rather
        // than an exact colour.
        assertTrue(Color.red(seen) > 180 && Color.green(seen) < 70 && Color.blue(seen) < 70);
    }

    @Test
    public void gallery_pickSavedCroppedAndUploaded() throws IOException {
        String before = StoreProbe.member(MOBILE).get("portraitUrl").getAsString();
        Activity edit = avatarSheet("从相册中选择");
        // Registers PhoneMediaStore under the "media" authority and gives SAVED an output stream
        // so that storing the picked picture succeeds.
        Robolectric.setupContentProvider(AppDriver.PhoneMediaStore.class, "media");
        shadowOf(edit.getContentResolver()).registerOutputStream(AppDriver.PhoneMediaStore.SAVED, new ByteArrayOutputStream());
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        try (FileOutputStream f = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        answer(edit, new Intent().setData(Uri.fromFile(picked)));
        // The crop request must read from SAVED, so the pick is saved to the media store before
        // cropping.
        assertEquals(AppDriver.PhoneMediaStore.SAVED, shadowOf(edit).peekNextStartedActivityForResult().intent.getData());
        answer(edit, null);
        // The URL read before the change is what detects that a new avatar was uploaded.
        assertNotEquals(before, StoreProbe.member(MOBILE).get("portraitUrl").getAsString());
    }
}
