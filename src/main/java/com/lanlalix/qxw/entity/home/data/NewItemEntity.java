/*
 * Feed item implementing MultiItemEntity, whose getItemType turns the model string into a view
 * type number: 1, 2, 3 or 4 for known models and 0 otherwise. Each constructor fills a different
 * subset of fields and leaves the rest null or 0.
 */
package com.lanlalix.qxw.entity.home.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

public class NewItemEntity implements MultiItemEntity, Serializable {

    public String contentId; //文章id
    public String topicId; //新闻列表id（newsList的topicId)
    public String model; //article, picture, activity, ad, group, link, live, special, survey ,video, vote

    public String title;//标题
    public String published;//发布时间
    public String source;//来源
    public List<String> thumb;//缩略图
    public int comments; //评论
    public int stick; //置顶

    public String url;
    public long refresh_time;
    public ExtendInfo extend;

    public NewItemEntity() {
    }

    /**
     * Parameters run published, source, topicId after title, which is not the order of the field
     * declarations, so match arguments by position carefully.
     */
    public NewItemEntity(String contentId, String model, String title, String published, String source, String topicId, List<String> thumb) {
        this.contentId = contentId;
        this.model = model;
        this.title = title;
        this.published = published;
        this.source = source;
        this.topicId = topicId;
        this.thumb = thumb;
    }

    public NewItemEntity(String contentId, String model) {
        this.contentId = contentId;
        this.model = model;
    }

    /**
     * Leaves contentId and topicId null; only model, title and the two counters are set.
     */
    public NewItemEntity(String model, String title, int comments, int stick) {
        this.model = model;
        this.title = title;
        this.comments = comments;
        this.stick = stick;
    }

    public void setRefresh_time(long refresh_time) {
        this.refresh_time = refresh_time;
    }

    @Override
    public int getItemType() {
        // A String switch calls model.hashCode(), so a null model, as left by the no-argument
        // constructor, throws NullPointerException here. Example: "picture" gives 2, "vote" gives
        // 3, "ad" gives 4.
        switch (model) {
            case "article":
                return 1;
            case "picture"://图集
                return 2;

            case "survey": //问卷
            case "vote"://投票
            case "activity"://活动
                return 3;

            case "live": //直播
            case "link": //网页
            case "special": //专题
            case "video": //视频
            case "ad": //广告
                return 4;
            // group and any model not listed above reach break and return 0.
            case "group"://组图
            default:
                break;
        }
        return 0;
    }
}
