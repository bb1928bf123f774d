/*
 * Groups a list of SliderItem entries with a list of NewItemEntity items and a more flag. The
 * two-list constructor leaves isMore false.
 */
package com.lanlalix.qxw.entity.home.data;

import java.util.List;

public class CommentNewsInfo {
    public List<SliderItem> sliders ;
    public List<NewItemEntity> news ;
    public boolean isMore;
    public CommentNewsInfo() {
    }

    public CommentNewsInfo(List<SliderItem> sliders, List<NewItemEntity> news) {
        this.sliders = sliders;
        this.news = news;
    }
}
