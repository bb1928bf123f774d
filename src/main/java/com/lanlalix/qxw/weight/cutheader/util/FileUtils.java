/*
 * Builds paths under a formats folder at the root of external storage, to check whether a file
 * exists there or to create a subfolder.
 */
package com.lanlalix.qxw.weight.cutheader.util;

import android.os.Environment;

import java.io.File;

/**
 * 裁剪图片存放目录 (即 /sdcard/formats/)
 */
public class FileUtils {

    /**
     * The path is fixed once, when the class loads.
     */
    public static final String IMAGE_DIR = Environment.getExternalStorageDirectory().getPath() + "/formats/";

    public static boolean isFileExist(String fileName) {
        return new File(IMAGE_DIR + fileName).exists();
    }

    public static File createDir(String dirName) {
        File dir = new File(IMAGE_DIR + dirName);
        // Returns the File whether or not mkdirs created anything; mkdirs returns false when the
        // folder already exists.
        dir.mkdirs();
        return dir;
    }
}
