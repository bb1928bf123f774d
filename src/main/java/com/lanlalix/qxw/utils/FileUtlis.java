/*
 * Keeps an image cache and an HTML cache under a qxw folder on external storage, reached through
 * one lazily created shared instance. getImageDir and getHtmlDir build each path and create the
 * folder when it is missing, so every save and load goes through them. saveImageFromUrl chains
 * downloadBitmap and saveBitmap, and loadBitmap reads files back under the same name-plus-.png
 * rule. clearCache removes a log file and both cache folders, which the next directory call
 * recreates.
 */
package com.lanlalix.qxw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import yst.vodjk.library.utils.MD5;

public class FileUtlis {

    public static FileUtlis instance;
    public String baseDir = Environment.getExternalStorageDirectory().getPath() + "/qxw";
    public String imageDirName = "imgcache";
    public String htmlDirName = "htmlcache";
    public String fileSeparator = File.separator;
    public String messageDirName = "message";
    public String htmlZipName = "html.zip";

    /**
     * Creates the shared instance on the first call and returns that same object afterward.
     */
    public static FileUtlis getInstance() {
        if (instance == null) {
            instance = new FileUtlis();
        }
        return instance;
    }


    public String getImageDir() {
        String imgDir = baseDir + fileSeparator + imageDirName;
        File file = new File(imgDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return imgDir;
    }


    public String getHtmlDir() {
        String imgDir = baseDir + fileSeparator + htmlDirName;
        File file = new File(imgDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        return imgDir;
    }


    /**
     * @param bm 图片流
     * @param picName 图片文件名
     * @return 本地图片文件路径
     */
    public String saveBitmap(Context context, String picName, Bitmap bm) {
        BufferedOutputStream bos = null;
        try {
            // Files are named picName plus .png, the same rule loadBitmap uses; an existing file
            // is overwritten.
            String filePath = getImageDir() + fileSeparator + picName + ".png";
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            bos = new BufferedOutputStream(new FileOutputStream(file));
            // The quality value of 100 has no effect for lossless PNG; after writing, the file is
            // passed to MediaUtils.scanFile.
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            MediaUtils.scanFile(context, file);
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        // Reached only when an exception was caught; callers test for this empty string to detect
        // failure.
        return "";
    }

    /**
     * 图片下载
     */
    public Bitmap downloadBitmap(String url) {
        Bitmap bmp = null;
        try {
            URL myFileURL = new URL(url);
            InputStream is = myFileURL.openStream();
            // bmp stays null when the URL cannot be opened or read, or when the stream does not
            // decode as an image.
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return bmp;
    }

    public boolean saveImageFromUrl(Context context, String url) {
        String saveResuslt = "";
        Bitmap bitmap = this.downloadBitmap(url);
        if (bitmap != null) {
            // The file name comes from MD5.getMD5 of the URL, so saving the same URL again writes
            // the same file.
            saveResuslt = this.saveBitmap(context, MD5.getMD5(url), bitmap);
        }

        return !TextUtils.isEmpty(saveResuslt);
    }

    /**
     * @param picName 图片文件名
     * @return 读取失败时图片为null
     */
    public Bitmap loadBitmap(String picName) {
        Bitmap bitmap = null;
        String filePath = getImageDir() + fileSeparator + picName + ".png";
        File file = new File(filePath);
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(filePath);
        }
        return bitmap;
    }

    /**
     * Deletes children depth-first and stops at the first failure, returning false and leaving the
     * remaining entries in place; a plain file or an empty folder goes straight to delete.
     * Example: a folder holding a.png and b.png deletes both files, then the folder itself.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            if (children != null && children.length > 0) {
                for (int i = 0; i < children.length; i++) {
                    boolean success = this.deleteRecursive(new File(fileOrDirectory, children[i]));
                    if (!success) {
                        return false;
                    }
                }
            }
        }
        return fileOrDirectory.delete();
    }

    public void deleteHtmlLog() {
        String htmlTxtPath = this.baseDir + "/htmllog.txt";
        File file = new File(htmlTxtPath);
        if (file.exists()) {
            file.delete();
        }
    }

    public void clearCache() {
        this.deleteHtmlLog();

        // getImageDir recreates the folder if it is missing just before deleteRecursive removes
        // it; getHtmlDir does the same below.
        File file = new File(this.getImageDir());
        this.deleteRecursive(file);
        file = new File(this.getHtmlDir());
        this.deleteRecursive(file);
    }
}
