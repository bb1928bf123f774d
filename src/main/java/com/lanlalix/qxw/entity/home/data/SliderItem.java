/*
 * Serializable slider entry; the constructor sets title, summary, thumb and model, leaving
 * contentid, url, key, time and wapurl null. Unlike NewItemEntity, thumb here is a single string,
 * not a list.
 */
package com.lanlalix.qxw.entity.home.data;

import java.io.Serializable;

public class SliderItem implements Serializable {
    public String model ;
    public String title ;
    public String summary ;
    public String contentid ;
    public String thumb ;
    public String url ;
    public String key;
    public String time;
    public String wapurl;

    public SliderItem(String title, String summary, String thumb, String model) {
        this.title = title;
        this.summary = summary;
        this.thumb = thumb;
        this.model = model;
    }
}
