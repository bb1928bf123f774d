/*
 * Stores a content item as a Realm record keyed by contentId, built from a NewItemEntity and shown
 * in a multi-type list. The item constructor copies the entity through setItemInfo, which writes
 * every field through the realmSet$ accessors, and getItemType reads the model through realmGet$
 * to pick a row layout. Reads and writes go through these accessors because a Realm-managed proxy
 * subclass overrides them, so the stored row is used instead of the plain fields.
 */
package com.lanlalix.qxw.entity.set;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lanlalix.qxw.entity.home.data.NewItemEntity;
import com.ta.utdid2.android.utils.StringUtils;

import io.realm.CollectionInfoRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class CollectionInfo extends RealmObject implements MultiItemEntity, CollectionInfoRealmProxyInterface {
    /**
     * Realm enforces contentId as unique among stored CollectionInfo objects.
     */
    @PrimaryKey
    public String contentId;
    public String source;
    public String title;
    public String model;
    public int comments;
    /**
     * Size of the source thumb list, 0 when it was null. It can exceed 3 even though at most three
     * thumbnails are kept.
     */
    public int thumbSize;
    public String thumbFirst;
    public String thumbSecond;
    public String thumbThree;
    public String published;
    public String playtime;
    public String startTime;
    public String endTime;
    public boolean status;
    /**
     * Set to 1 whenever the object is built from a NewItemEntity; otherwise it stays 0.
     */
    public int isCollection;

    /**
     * No-arg constructor that Realm uses to create instances. When this is a managed proxy, its
     * object context is injected before any field is touched.
     */
    public CollectionInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Injects the proxy context first and only then copies the entity, so the setters already see
     * that context.
     */
    public CollectionInfo(NewItemEntity info) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setItemInfo(info);
    }

    /**
     * Maps model to a layout type for the multi-item adapter. An empty or null model, "group" and
     * any unlisted value give 0; article gives 1, picture 2, activity, vote and survey 3, and
     * link, video, special and ad 4. For example, "survey" falls through to the shared case and
     * returns 3.
     */
    @Override
    public int getItemType() {
        int itemType = 0;
        if (StringUtils.isEmpty(realmGet$model()))
            return itemType;
        switch (realmGet$model()) {
            case "group":
                break;
            case "article":
                itemType = 1;
                break;
            case "picture":
                itemType = 2;
                break;
            case "activity":
            case "vote":
            case "survey":
                itemType = 3;
                break;
            case "link": //链接详情
            case "video":
            case "special":
            case "ad"://广告样式一样
                itemType = 4;
                break;
        }
        return itemType;
    }

    /**
     * Copies a non-null entity into this record and marks it collected. Start and end times are
     * overwritten only by non-empty values, while status and playtime are copied whenever extend
     * exists.
     */
    private void setItemInfo(NewItemEntity info) {
        realmSet$isCollection(1);
        realmSet$model(info.model);
        realmSet$title(info.title);
        realmSet$source(info.source);
        realmSet$comments(info.comments);
        realmSet$contentId(info.contentId);
        realmSet$thumbSize(info.thumb == null ? 0 : info.thumb.size());
        if (info.extend != null) {
            if (!StringUtils.isEmpty(info.extend.startTime))
                realmSet$startTime(info.extend.startTime);
            if (!StringUtils.isEmpty(info.extend.endTime))
                realmSet$endTime(info.extend.endTime);
            realmSet$status(info.extend.status);
            realmSet$playtime(info.extend.playtime);
        }
        realmSet$published(info.published);
        if (info.thumb != null) {
            // A list of size 1 stores only the first thumb, size 2 the first two, and size 3 or
            // more the first three, dropping the rest. An empty list stores none. For example,
            // four thumbs give thumbSize 4 with thumbFirst through thumbThree set.
            if (info.thumb.size() > 0 && info.thumb.size() < 3)
                realmSet$thumbFirst(info.thumb.get(0));
            if (info.thumb.size() == 2)
                realmSet$thumbSecond(info.thumb.get(1));
            if (info.thumb.size() >= 3) {
                realmSet$thumbFirst(info.thumb.get(0));
                realmSet$thumbSecond(info.thumb.get(1));
                realmSet$thumbThree(info.thumb.get(2));
            }
        }
    }

    /**
     * Realm proxy interface accessors. The managed subclass overrides each one, so code in this
     * class calls them rather than reading or writing the fields directly.
     */
    @Override
    public int realmGet$comments() {
        return comments;
    }

    @Override
    public String realmGet$contentId() {
        return contentId;
    }

    @Override
    public String realmGet$endTime() {
        return endTime;
    }

    @Override
    public int realmGet$isCollection() {
        return isCollection;
    }

    @Override
    public String realmGet$model() {
        return model;
    }

    @Override
    public String realmGet$playtime() {
        return playtime;
    }

    @Override
    public String realmGet$published() {
        return published;
    }

    @Override
    public String realmGet$source() {
        return source;
    }

    @Override
    public String realmGet$startTime() {
        return startTime;
    }

    @Override
    public boolean realmGet$status() {
        return status;
    }

    @Override
    public String realmGet$thumbFirst() {
        return thumbFirst;
    }

    @Override
    public String realmGet$thumbSecond() {
        return thumbSecond;
    }

    @Override
    public int realmGet$thumbSize() {
        return thumbSize;
    }

    @Override
    public String realmGet$thumbThree() {
        return thumbThree;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public void realmSet$comments(int comments) {
        this.comments = comments;
    }

    @Override
    public void realmSet$contentId(String contentId) {
        this.contentId = contentId;
    }

    @Override
    public void realmSet$endTime(String endTime) {
        this.endTime = endTime;
    }

    @Override
    public void realmSet$isCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    @Override
    public void realmSet$model(String model) {
        this.model = model;
    }

    @Override
    public void realmSet$playtime(String playtime) {
        this.playtime = playtime;
    }

    @Override
    public void realmSet$published(String published) {
        this.published = published;
    }

    @Override
    public void realmSet$source(String source) {
        this.source = source;
    }

    @Override
    public void realmSet$startTime(String startTime) {
        this.startTime = startTime;
    }

    @Override
    public void realmSet$status(boolean status) {
        this.status = status;
    }

    @Override
    public void realmSet$thumbFirst(String thumbFirst) {
        this.thumbFirst = thumbFirst;
    }

    @Override
    public void realmSet$thumbSecond(String thumbSecond) {
        this.thumbSecond = thumbSecond;
    }

    @Override
    public void realmSet$thumbSize(int thumbSize) {
        this.thumbSize = thumbSize;
    }

    @Override
    public void realmSet$thumbThree(String thumbThree) {
        this.thumbThree = thumbThree;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }
}
