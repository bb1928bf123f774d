/*
 * Serializable set of string attributes for one comment, covering most of CommentItem's fields but
 * without isZaned, replyCount or any constructor, so every field starts null.
 */
package com.lanlalix.qxw.entity.home;

import java.io.Serializable;

public class MasterDataInfo implements Serializable {
    public String commentid;
    public String sourceid;
    public String sourceinfo;
    public String topicid;
    public String content;
    public String createdby;
    public String followid;
    public String reply_username;
    public String createdby_username;
    public String ip;
    public String istop;
    public String location;
    public String mcommentid;
    public String anonymous;
    public String created;
    public String created_format;
    public String reports;
    public String sensitive;
    public String status;
    public String supports;
    public String avatar;
}
