/*
 * Holds a user's profile, account balances, login token and login-state flags. Each constructor
 * fills a different subset for a different use: display profile, navigation flags only, or
 * editable profile details. Two helpers read the status strings returned with the profile.
 */
package com.lanlalix.qxw.entity.set;

import java.io.Serializable;

public class MemberInfo implements Serializable {
    public int userId;
    public String userSex;
    public String nickName;
    public String sex;
    public String userBirthday;
    public String userTrueName;
    public String mobile;
    public String email;
    public String userQQ;

    public String inviteCode;//邀请码

    public String userAddress;

    public int gold;//鹊币
    public String money;//余额

    public String token;
    public String expireTimeFormat;

    public String userIsOneLogin; //1为第一次登陆需要完善资料
    public String userAuth;
    public String mobileAuth; //noBind 为未绑定手机
    public String avatar;
    public String localHeaer;
    public String company;
    public String position;
    public String username;

    public boolean isJump; //跳转登陆
    public boolean isExitApp; //退出APP

    /**
     * Fills the display fields; the name goes into nickName and the sex into sex, not userSex.
     */
    public MemberInfo(String avatar, String mobileAuth, String name, String sex) {
        this.avatar = avatar;
        this.mobileAuth = mobileAuth;
        this.nickName = name;
        this.sex = sex;
    }

    /**
     * Flag-only instances; every profile field stays null and the numbers stay 0.
     */
    public MemberInfo(boolean isJump) {
        this.isJump = isJump;
    }

    public MemberInfo(boolean isJump, boolean isExitApp) {
        this.isJump = isJump;
        this.isExitApp = isExitApp;
    }


    /**
     * Sets the editable profile details, with the local avatar path in localHeaer.
     */
    public MemberInfo(String localHeaer, String nickName, String company, String position,
                      String email, String userAddress) {
        this.localHeaer = localHeaer;
        this.nickName = nickName;
        this.company = company;
        this.position = position;
        this.email = email;
        this.userAddress = userAddress;
    }

    /**
     * 判断是否需要完善资料 "1"表示需要完善 其他不需要
     */
    public boolean isNeedAddInfo() {
        // Compares from the literal side, so a null userIsOneLogin gives false.
        return "1".equals(userIsOneLogin);
    }

    /**
     * 判断是否未绑定手机号
     */
    public boolean isBindPhoneInfo() {
        // Needs mobileAuth to be non-null; a null value throws NullPointerException. The result is
        // true only for exactly "noBind".
        return mobileAuth.equals("noBind");
    }

}
