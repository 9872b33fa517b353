/*
 * Asks for runtime permissions through a builder and routes the system's answer back to the
 * matching callback. request gives each system request a fresh code and keeps its callback in a
 * static table. onRequestPermissionsResult, handed on by the activity, reads that entry and clears
 * it.
 */
package com.welrabex.feimily.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

/**
 * 权限请求: PermissionReq.with(activity).permissions(...).result(...).request().
 * Answers at once when every permission is held; otherwise asks the system, and the answer comes
 * through onRequestPermissionsResult (BaseActivity hands it on).
 */
public class PermissionReq {

    /**
     * Shared by all activities; an entry stays until its code is answered.
     */
    private static final SparseArray<PermissionResult> pending = new SparseArray<>();
    private static int nextRequestCode = 0x4000;

    private final Activity activity;
    /**
     * With no permissions given, the check loop finds nothing missing and onGranted runs at once.
     */
    private String[] permissions = new String[0];
    private PermissionResult result;

    private PermissionReq(Activity activity) {
        this.activity = activity;
    }

    public static PermissionReq with(Activity activity) {
        return new PermissionReq(activity);
    }

    public PermissionReq permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionReq result(PermissionResult result) {
        this.result = result;
        return this;
    }

    public void request() {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                break;
            }
        }
        if (granted) {
            if (result != null) {
                result.onGranted();
            }
            return;
        }
        // Codes run from 0x4000 to 0xffff and then wrap: once 0xffff is used, the counter reaches
        // 0x10000 and resets, so the next code is 0x4000 and every code fits in 16 bits.
        int requestCode = nextRequestCode++;
        if (nextRequestCode > 0xffff) {
            nextRequestCode = 0x4000;
        }
        // A null result is stored as null, so the later answer is ignored.
        pending.put(requestCode, result);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * The system's answer to a request made here; other request codes are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionResult result = pending.get(requestCode);
        if (result == null) {
            return;
        }
        pending.remove(requestCode);
        // An empty grantResults, as when the request is cancelled, counts as denied; otherwise a
        // single refused permission denies the whole group.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            result.onGranted();
        } else {
            result.onDenied();
        }
    }
}
