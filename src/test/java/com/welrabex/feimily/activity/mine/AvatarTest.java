package com.welrabex.feimily.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import shopserver.StoreProbe;
import shopserver.MineProbe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13 job 2: the avatar from the camera or the gallery, cropped and uploaded. */
public class AvatarTest extends MineTabTest {
    private final ProxySelector system = ProxySelector.getDefault();

    /** The face pictures live on their own host (EditMyActivity.IMAGE_URL): the shop server plays it. */
    @Before
    public void faceHost() {
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(!uri.getHost().equals(Uri.parse(EditMyActivity.IMAGE_URL).getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Uri.parse(System.getProperty("shop.server")).getPort())));
            }

            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
    }

    @After
    public void systemProxies() {
        ProxySelector.setDefault(system);
    }

    /** The phone's media store, where the gallery pick is saved: one new picture. */
    public static class PhoneMedia extends ContentProvider {
        static final Uri SAVED = ContentUris.withAppendedId(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);

        public boolean onCreate() {
            return true;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return SAVED;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 1;
        }
    }

    /** The camera, gallery or crop app answers the screen's last request: a picture at its output file, then OK. */
    private void answer(Activity a, Intent data) throws IOException {
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        Uri out = r.intent.getParcelableExtra("output");
        if (out != null && "file".equals(out.getScheme())) {
            try (FileOutputStream f = new FileOutputStream(out.getPath())) {
                Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
            }
        }
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, data);
        phone.settle();
    }

    private Activity avatarSheet(String choice) {
        fromMine("iv_mine_head");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        phone.click("ivHead");
        phone.clickText(choice);
        return phone.current();
    }

    @Test
    public void camera_croppedAndUploaded_showsOnMineTab() throws IOException {
        Activity edit = avatarSheet("拍照");
        answer(edit, null);
        answer(edit, null);
        String face = StoreProbe.member(MOBILE).get("portraitUrl").getAsString();
        phone.back();
        Bitmap shown = ((BitmapDrawable) ((ImageView) phone.view("iv_mine_head")).getDrawable()).getBitmap();
        byte[] png = MineProbe.picture("/" + face);
        assertEquals(BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(60, 60), shown.getPixel(60, 60));
    }

    @Test
    public void gallery_pickSavedCroppedAndUploaded() throws IOException {
        String before = StoreProbe.member(MOBILE).get("portraitUrl").getAsString();
        Activity edit = avatarSheet("从相册中选择");
        Robolectric.setupContentProvider(PhoneMedia.class, "media");
        shadowOf(edit.getContentResolver()).registerOutputStream(PhoneMedia.SAVED, new ByteArrayOutputStream());
        File picked = new File(edit.getCacheDir(), "picked.jpg");
        try (FileOutputStream f = new FileOutputStream(picked)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
        answer(edit, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(PhoneMedia.SAVED, shadowOf(edit).peekNextStartedActivityForResult().intent.getData());
        answer(edit, null);
        assertNotEquals(before, StoreProbe.member(MOBILE).get("portraitUrl").getAsString());
    }
}
