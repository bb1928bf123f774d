/*
 * Holds the commend and hot lists of WeMediaFollowItem, plus a flag saying whether another page
 * exists.
 */
package com.lanlalix.qxw.entity.find;

import com.lanlalix.qxw.entity.set.WeMediaFollowItem;

import java.util.ArrayList;

public class WeMediaLists {
    public ArrayList<WeMediaFollowItem> commend;
    public ArrayList<WeMediaFollowItem> hot;
    public boolean isNextPage;
}
