/*
 * Plain data holder pairing a key string with a content identifier.
 */
package com.lanlalix.qxw.entity.pic;

public class CheckRssData {
    public String key;
    public String contentId;
}
