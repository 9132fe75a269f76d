package com.bravezo.miaomiaoquan.utils;

import android.os.Environment;

import java.io.File;

public class SDCardUtils {
    /** The external storage path, ending in a separator. */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    }
}
