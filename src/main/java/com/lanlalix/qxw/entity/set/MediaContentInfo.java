package com.lanlalix.qxw.entity.set;

/**
 * Holds a profile's avatar, name, description, two follow counts and two display flags.
 */
public class MediaContentInfo {
    public String avatar;
    public String name;
    public String desc;
    public int followMy;
    public int myFollow;
    public boolean isFollow;
    public boolean isShowFollowButton;
}
