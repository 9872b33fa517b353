/*
 * Names the app's folder on external storage and tells whether that storage is mounted.
 */
package com.welrabex.feimily.util.deviceutils;

import android.os.Environment;

public class SdCardUtil {

    /** 项目文件夹 on the SD card */
    public static final String PROJECT_FILE_PATH = Environment.getExternalStorageDirectory().getPath() + "/chameleon/";

    /**
     * 检查SD卡是否可用
     */
    public static boolean checkSdState() {
        // A read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
