/*
 * Serializable detail record for one piece of content, combining string metadata, an embedded
 * NewItemEntity, category and image lists, ExtendInfo, share data and several thumbnail and URL
 * strings.
 */
package com.lanlalix.qxw.entity.home.data;

import com.lanlalix.qxw.entity.ShareInfo;
import com.lanlalix.qxw.entity.pic.CategoryItem;

import java.io.Serializable;
import java.util.List;

public class DetailNewInfo implements Serializable{
    public String contentId ;
    public String topicId ;
    public String key ;
    public String model ;
    public String time ;
    public String getTimestamp ;
    public String title ;
    public String headImg ;
    /**
     * Unlike pictures below, which holds plain strings, this list holds PicItemInfo objects.
     */
    public List<PicItemInfo> images ;
    public String desc ;
    public NewItemEntity content ;
    public List<CategoryItem> categorys ;
    public ExtendInfo extend ;
    public String html ;
    public List<String> pictures ;
    public String published ;
    public ShareInfo share ;
    public String source ;
    public String summary ;
    public String textContent ;
    public String thumb ;
    public String thumbcontentbig ;
    public String thumblist ;
    public String wapurl ;
}
