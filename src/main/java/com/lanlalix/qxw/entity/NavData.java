/*
 * Stores a navigation entry as a Realm object keyed by id. Every field is read and written through
 * realmGet$ and realmSet$ accessors, which a RealmObjectProxy subclass can override. Each
 * constructor first injects the object context when the instance is such a proxy. It then resets
 * nvaID to the empty string and isuse to 0 before copying any arguments. getId and setId work on
 * nvaID, which takes the place of the stored id whenever it is non-empty, and isCity reads is_city
 * as a flag.
 */
package com.lanlalix.qxw.entity;

import com.ta.utdid2.android.utils.StringUtils;

import io.realm.NavDataRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

public class NavData extends RealmObject implements NavDataRealmProxyInterface {

    /**
     * Primary key of the Realm record.
     */
    @PrimaryKey
    public String id;
    public String link;
    public String name;
    public String sort;
    public String style;
    public int is_city;
    public String slider_size;
    public String default_display;
    public int position;
    /**
     * Override for the value that getId reports; every constructor leaves it empty, so getId falls
     * back to the key.
     */
    public String nvaID;
    public int isuse;

    public NavData() {
        // Context injection runs before the realmSet$ calls, so a proxy's overriding setters run
        // only after its context is in place.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$nvaID("");
        realmSet$isuse(0);
    }

    public NavData(String catid) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$nvaID("");
        realmSet$isuse(0);
        realmSet$id(catid);
    }

    public NavData(String catid, String catname) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$nvaID("");
        realmSet$isuse(0);
        realmSet$id(catid);
        realmSet$name(catname);
    }

    public NavData(String catid, String catname, String sort, String style) {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$nvaID("");
        realmSet$isuse(0);
        realmSet$id(catid);
        realmSet$name(catname);
        realmSet$sort(sort);
        realmSet$style(style);
    }

    public String getId() {
        // Picks nvaID unless StringUtils.isEmpty says it is empty, and id otherwise. For example,
        // id "12" with nvaID "" gives "12", and after setId("7") it gives "7".
        return StringUtils.isEmpty(realmGet$nvaID()) ? realmGet$id() : realmGet$nvaID();
    }

    public void setId(String id) {
        // Writes nvaID, not the primary key, so the stored id stays the same and only the result
        // of getId changes.
        realmSet$nvaID(id);
    }

    public void setNavDataName(String catname) {
        realmSet$name(catname);
    }

    public void setIsuse(int isuse) {
        realmSet$isuse(isuse);
    }

    public void setPosition(int position) {
        realmSet$position(position);
    }

    public boolean isCity() {
        // True only when is_city equals 1; 0, 2 or any other value reads as false.
        return realmGet$is_city() == 1;
    }

    /**
     * The accessors below read and write this class's public fields directly, and the public
     * setters above call through them.
     */
    @Override
    public String realmGet$default_display() {
        return default_display;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public int realmGet$is_city() {
        return is_city;
    }

    @Override
    public int realmGet$isuse() {
        return isuse;
    }

    @Override
    public String realmGet$link() {
        return link;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$nvaID() {
        return nvaID;
    }

    @Override
    public int realmGet$position() {
        return position;
    }

    @Override
    public String realmGet$slider_size() {
        return slider_size;
    }

    @Override
    public String realmGet$sort() {
        return sort;
    }

    @Override
    public String realmGet$style() {
        return style;
    }

    @Override
    public void realmSet$default_display(String default_display) {
        this.default_display = default_display;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$is_city(int is_city) {
        this.is_city = is_city;
    }

    @Override
    public void realmSet$isuse(int isuse) {
        this.isuse = isuse;
    }

    @Override
    public void realmSet$link(String link) {
        this.link = link;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$nvaID(String nvaID) {
        this.nvaID = nvaID;
    }

    @Override
    public void realmSet$position(int position) {
        this.position = position;
    }

    @Override
    public void realmSet$slider_size(String slider_size) {
        this.slider_size = slider_size;
    }

    @Override
    public void realmSet$sort(String sort) {
        this.sort = sort;
    }

    @Override
    public void realmSet$style(String style) {
        this.style = style;
    }
}
