package com.lanlalix.qxw.entity.set;

import java.io.Serializable;

/**
 * Serializable, so instances can be put into a Bundle or Intent extra.
 */
public class MagazineItem implements Serializable {
    public String mid;
    public String title;
    public String image;
    public String eid;
    public String publish;
    public String number;
    public String total;
    public String gold;
    public String key;
    public String year;
    public String isExchange;
    public String price;
    public String contentid;
    public int resouce;


    /**
     * Sets image, title, gold, price and resouce only; every other string field stays null.
     */
    public MagazineItem(String thumb, String title, String des, String timeweek, String goldconis, String price, int resouce) {
        this.image = thumb;
        this.title = title;
        this.gold = goldconis;
        this.price = price;
        this.resouce = resouce;
    }
}
