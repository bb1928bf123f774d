/*
 * Carries one boolean flag plus a list of key and content-id pairs.
 */
package com.lanlalix.qxw.entity.pic;

import java.util.List;

public class CheckRssInfo {
    public boolean isRss;
    public List<CheckRssData> data;
}
