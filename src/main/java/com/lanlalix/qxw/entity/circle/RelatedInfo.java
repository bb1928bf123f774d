/*
 * Public-field holder for another user's profile: follow counts kept as strings, two follow flags,
 * an address string and a list of MagazineItem entries.
 */
package com.lanlalix.qxw.entity.circle;

import com.lanlalix.qxw.entity.set.MagazineItem;

import java.util.List;

public class RelatedInfo {

    public String nickName;
    public String avatar;
    public String countSupports;
    public String followMy;
    public String myFollow;
    public boolean isFollow;
    public boolean isShowFollowButton;
    public String address;
    public List<MagazineItem> magazine;
}
