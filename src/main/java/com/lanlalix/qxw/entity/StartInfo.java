/*
 * Holds the startup configuration as one tree of beans. version wraps an AndroidInfo, bootstrapAd
 * holds a link and an image, magazine and app reuse MagazineBean and AndroidInfo, and openApi
 * groups the WeChat and QQ platform settings. Only version, bootstrapAd, magazine and openApi have
 * getters and setters; the other fields are read and written directly.
 */
package com.lanlalix.qxw.entity;

public class StartInfo {

    public VersionBean version;
    public BootstrapAdBean bootstrapAd;
    public String adlink;
    public String image;
    public int screen_duration;
    public MagazineBean magazine;
    public AndroidInfo app;
    public OpenApiBean openApi;

    public OpenApiBean getOpenApi() {
        return openApi;
    }

    public void setOpenApi(OpenApiBean openApi) {
        this.openApi = openApi;
    }

    public MagazineBean getMagazine() {
        return magazine;
    }

    public void setMagazine(MagazineBean magazine) {
        this.magazine = magazine;
    }

    public BootstrapAdBean getBootstrapAd() {
        return bootstrapAd;
    }

    public void setBootstrapAd(BootstrapAdBean bootstrapAd) {
        this.bootstrapAd = bootstrapAd;
    }

    public VersionBean getVersion() {
        return version;
    }

    public void setVersion(VersionBean version) {
        this.version = version;
    }

    public static class VersionBean {

        public AndroidInfo android;

    }

    public static class BootstrapAdBean {

        public String link;
        public String image;

    }

    /**
     * Both nested platform beans have the same five string fields, open included, so code that
     * reads one can read the other the same way.
     */
    public static class OpenApiBean {

        public WeChatOpenPlatformBean weChatOpenPlatform;
        public QQOpenPlatformBean QQOpenPlatform;

        public static class WeChatOpenPlatformBean {
            public String appid;
            public String appkey;
            public String appsecret;
            public String redirect_uri;
            public String open;
        }

        public static class QQOpenPlatformBean {
            public String appid;
            public String appkey;
            public String appsecret;
            public String redirect_uri;
            public String open;
        }
    }
}
