/*
 * Public-field holder for a user's profile summary, with its counts kept as strings and two
 * follow-related flags.
 */
package com.lanlalix.qxw.entity.circle;

public class BookFriendInfo {
    public String avatar;
    public String countSupport;
    public String countComment;
    public String desc;
    public int countMagazine;
    public String nickName;
    public String createdby;
    public boolean isFollow;
    public boolean isShowFollow;

}
