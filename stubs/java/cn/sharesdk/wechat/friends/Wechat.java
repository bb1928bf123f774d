// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat: the platform's name (ShareSDK.getPlatform(NAME) gives the Platform).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
