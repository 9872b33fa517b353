/*
 * Fixed permission arrays passed to PermissionReq.permissions, one group per request.
 */
package com.welrabex.feimily.util.permission;

import android.Manifest;

/**
 * Permission groups asked for together.
 */
public class Permissions {

    /**
     * Reading and writing are asked for in one request, so both must be granted.
     */
    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] CAMERA = {
            Manifest.permission.CAMERA
    };

    public static final String[] CALLPHONE = {
            Manifest.permission.CALL_PHONE
    };
}
