// Stand-in for ShareSDK's cn.sharesdk.wechat.moments.WechatMoments: the platform's name (ShareSDK.getPlatform(NAME) gives the Platform).
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
