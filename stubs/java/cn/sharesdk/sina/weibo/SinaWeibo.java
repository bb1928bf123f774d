// Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo: the platform's name (ShareSDK.getPlatform(NAME) gives the Platform).
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
