/*
 * Serializable record of one comment, with almost every attribute kept as a string. The only
 * constructor fills content, the two user names and avatar; every other field starts null, false
 * or 0 until assigned elsewhere.
 */
package com.lanlalix.qxw.entity.home;

import java.io.Serializable;

/**
 * 条目对象
 */

public class CommentItem implements Serializable {
    /**
     * commentId and commentid are separate fields, so setting one leaves the other unchanged; the
     * same holds for topicId and topicid.
     */
    public  String commentId;
    public  String topicId;
    public  String commentid;
    public  String content;
    public  String createdby_username;
    public  String reply_username;
    public  String createdby;
    public  String followid;
    public  String ip;
    public  String istop;
    public  String location;
    public  String mcommentid;
    public  String anonymous;
    public  String created;
    public  String created_format;
    public  String reports;
    public  String sensitive;
    public  String sourceid;
    public  String sourceinfo;
    public  String status;
    public  String topicid;
    public  String supports;
    public  String time;

    public boolean isZaned;
    /**
     * 头像
     */
    public String avatar;

    /**
     * 子回复数量
     */
    public int replyCount;

    /**
     * No other constructor is declared, so every instance must be built through this one.
     */
    public CommentItem(String content, String createdby_username, String reply_username, String avatar) {
        this.content = content;
        this.createdby_username = createdby_username;
        this.reply_username = reply_username;
        this.avatar = avatar;
    }


}
