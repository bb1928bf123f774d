/*
 * Serializable comment together with its replies: string attributes much like CommentItem's, plus
 * a list of child CommentItem objects. The constructor stores content, author name, formatted time
 * and avatar, and keeps the given child list by reference.
 */
package com.lanlalix.qxw.entity.home;

import java.io.Serializable;
import java.util.List;

public class CommentsInfo implements Serializable {
    public String commentid;
    public String topicid;
    public String location;
    public String anonymous;
    public String content;
    public String mcommentid;
    public String createdby;
    public String supports;
    public String createdby_username;
    public String created;
    public String reports;
    public String sourceid;
    public String sourceinfo;
    public String ip;
    public String status;
    public String followid;
    public String avatar;
    public String created_format;

    /**
     * Independent of commentid above; the two fields are never synced.
     */
    public String commentId;
    public String istop;
    public String sensitive;
    public boolean isZaned;

    /**
     * Holds whatever list the constructor received, including null.
     */
    public List<CommentItem> children;

    public CommentsInfo(String content, String createdby_username, String created_format, String avatar,
            List<CommentItem> childReply) {
        this.content = content;
        this.createdby_username = createdby_username;
        this.created_format = created_format;
        this.avatar = avatar;
        this.children = childReply;
    }

}
