package com.lanlalix.qxw.entity.set;

/**
 * Holds one followable profile entry: ids, name, avatar, description, follow counts and whether it
 * is followed.
 */
public class WeMediaFollowItem {
    public String id;
    public String userId;
    public String name;
    public String avatar;
    public String desc;
    public int followMy;
    public int myFollow;
    public boolean isFollow;
}
