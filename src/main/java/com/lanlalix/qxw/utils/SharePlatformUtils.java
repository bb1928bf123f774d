/*
 * Shares a title, summary, image and link to a ShareSDK platform and reports the outcome to one
 * listener. Callers set the content with setShareContent and the listener with setListener, then
 * call share. share builds platform-specific parameters and registers this object as the
 * platform's action listener. The SDK's complete, cancel and error callbacks become handler
 * messages with codes 1, 0 and -1, which the handler passes to the listener. Content and listener
 * live on the shared instance, so a later setShareContent replaces what an earlier caller set.
 */
package com.lanlalix.qxw.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.orhanobut.logger.Logger;
import com.lanlalix.qxw.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import yst.vodjk.library.utils.WeakHandler;

public class SharePlatformUtils implements PlatformActionListener {

    private SharePlatformListener platformListener;
    private Context context;
    private String title;
    private String summary;
    private String shareUrl;
    private static SharePlatformUtils instance;
    private String shareImageUrl;

    public interface SharePlatformListener {
        void onShareSuccess();

        void onShareMessage(String message);
    }

    /**
     * Creates the shared instance with double-checked locking; the context from the first call is
     * kept, and any context passed later is ignored.
     */
    public static SharePlatformUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (SharePlatformUtils.class) {
                if (instance == null) {
                    instance = new SharePlatformUtils(context);
                }
            }
        }
        return instance;
    }

    private SharePlatformUtils(Context context) {
        this.context = context;
    }

    public SharePlatformUtils setShareContent(String title, String summary, String shareImageurl, String shareurl) {
        this.title = title;
        this.summary = summary;
        this.shareUrl = shareurl;
        this.shareImageUrl = shareImageurl;
        return this;
    }

    public void share(Platform platform) {
        Platform.ShareParams shareParams = buildShareParams(platform, title, summary, shareImageUrl, shareUrl);
        // This object is registered before share is called, so the SDK's result callbacks reach
        // it.
        platform.setPlatformActionListener(this);
        platform.share(shareParams);

    }

    public SharePlatformUtils setListener(SharePlatformListener platformListener) {
        this.platformListener = platformListener;
        return this;
    }

    private Platform.ShareParams buildShareParams(Platform platform, String title, String summary, String shareImageurl, String shareurl) {
        Platform.ShareParams sp = new Platform.ShareParams();

        // For Weibo the link is appended directly to the text with no separator; an empty summary
        // falls back to the title, so title T and link L give the text T followed by L.
        if (platform.getName().equals(SinaWeibo.NAME)) {
            if (TextUtils.isEmpty(summary)) {
                sp.setText(title + shareurl);
            } else {
                sp.setText(summary + shareurl);
            }
        } else if (platform.getName().equals(QQ.NAME)) {
            // QQ carries the link as the title URL and uses the summary, or the title when the
            // summary is empty, as the text.
            sp.setTitleUrl(shareurl);
            if (TextUtils.isEmpty(summary)) {
                sp.setText(title);
            } else {
                sp.setText(summary);
            }
        } else if (platform.getName().equals(WechatMoments.NAME) || platform.getName().equals(Wechat.NAME)) {
            // Both WeChat targets share as a webpage with a title and link, and text is added only
            // when there is a summary. Any other platform gets no text, title or link, only the
            // image set below.
            sp.setShareType(Platform.SHARE_WEBPAGE);
            sp.setTitle(title);
            sp.setUrl(shareurl);
            if (!TextUtils.isEmpty(summary)) {
                sp.setText(summary);
            }
        }

        // The launcher icon is copied to a file on every share, even when a remote image URL is
        // used.
        String iconLocalPath = saveLogoToFile(R.mipmap.ic_launcher, context);

        if (TextUtils.isEmpty(shareImageurl)) {
            sp.setImagePath(iconLocalPath);
        } else if (!shareImageurl.contains("http://") && !shareImageurl.contains("https://")) {
            sp.setImagePath(iconLocalPath);
        } else {
            sp.setImageUrl(shareImageurl);
        }

        return sp;
    }

    private String saveLogoToFile(Integer picId, Context context) {
        String LogoFilePath = "";
        try {
            String imageDir = FileUtlis.getInstance().getImageDir();
            File dirFile = new File(imageDir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();// 创建文件夹
            }
            LogoFilePath = dirFile.getPath() + "/share_default.png";
            Logger.d("图片copy路径---->" + LogoFilePath);
            File filesDir = new File(context.getFilesDir().getAbsolutePath());
            if (!filesDir.exists()) {
                filesDir.mkdirs();// 创建文件夹
            }
            // Before the copy, every file in the app's internal files folder whose path contains
            // .png is deleted.
            File files[] = filesDir.listFiles();
            for (File pngfile : files) {
                if (pngfile.getAbsolutePath().contains(".png")) {
                    pngfile.delete();
                }
            }
            File logoFile = new File(LogoFilePath);
            if (logoFile.exists()) {
                logoFile.delete();
            }
            // The raw resource is streamed into share_default.png in 8192-byte chunks, and
            // try-with-resources closes both streams even when the copy fails.
            try (InputStream is = context.getResources().openRawResource(picId);
                 FileOutputStream fos = new FileOutputStream(LogoFilePath)) {
                byte[] buffer = new byte[8192];
                int count = 0;
                System.out.println("3");
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                    System.out.println("4");
                }
            }
            // An empty path is returned when the file is missing after the copy or when any
            // exception occurred.
            logoFile = new File(LogoFilePath);
            if (!logoFile.exists()) {
                LogoFilePath = "";
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            LogoFilePath = "";
        }

        return LogoFilePath;
    }

    private WeakHandler handler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // With no listener set, the message is dropped; the callback returns false in every
            // case.
            if (platformListener == null) {
                return false;
            }
            switch (msg.what) {
                case -1:
                    String message = (String) msg.obj;
                    platformListener.onShareMessage(message);
                    break;
                case 0:
                    platformListener.onShareMessage("取消分享!");
                    break;
                case 1:
                    platformListener.onShareSuccess();
                    break;
            }
            return false;
        }
    });

    @Override
    public void onCancel(Platform platform, int action) {
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Message msg = new Message();
        msg.what = -1;
        msg.obj = "分享失败!";
        handler.sendMessage(msg);
    }

}
