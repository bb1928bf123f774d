// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (social share and sign-in services): one platform, known by
// its name. share() answers at once through the PlatformActionListener with success. showUser() signs in as the
// identity set in the system properties "qxw.signin.id" (and optionally "qxw.signin.name"), answering onComplete
// with the user's details (PlatformDb and the user-info map), or onError when no identity is set.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final String SIGNIN_ID_PROPERTY = "qxw.signin.id";
    public static final String SIGNIN_NAME_PROPERTY = "qxw.signin.name";

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public PlatformActionListener getPlatformActionListener() {
        return listener;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Forgets the signed-in user. */
    public void removeAccount(boolean removeCookie) {
        db.set(null, null, null, null);
    }

    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        String id = System.getProperty(SIGNIN_ID_PROPERTY);
        if (id == null || id.isEmpty()) {
            if (listener != null) listener.onError(this, ACTION_USER_INFOR, new IllegalStateException("no sign-in identity: " + SIGNIN_ID_PROPERTY + " is not set"));
            return;
        }
        String nickname = System.getProperty(SIGNIN_NAME_PROPERTY, id);
        db.set(id, nickname, "", "m");
        HashMap<String, Object> user = new HashMap<>();
        user.put("openid", id);
        user.put("unionid", id);
        user.put("nickname", nickname);
        user.put("headimgurl", "");
        user.put("sex", "0");
        if (listener != null) listener.onComplete(this, ACTION_USER_INFOR, user);
    }

    public void share(ShareParams params) {
        if (listener != null) listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
    }

    /** What a share carries. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setImagePath(String imagePath) {
            params.put("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }
    }
}
