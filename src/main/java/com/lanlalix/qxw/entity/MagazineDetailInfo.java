/*
 * Plain holder of magazine detail strings plus a list of CategoryItem entries in categorys. It has
 * no methods, so each field stays null until something assigns it.
 */
package com.lanlalix.qxw.entity;

import com.lanlalix.qxw.entity.pic.CategoryItem;

import java.util.List;

public class MagazineDetailInfo {

    public String title;
    public String thumb;
    public String thumbcontentbig;
    public String thumblist;
    public String thumbimage;
    public String summary;
    public String source;
    public String wapurl;
    public String time;
    public String getTimestamp;
    public String model;
    public String key;
    public List<CategoryItem> categorys;
}
