/*
 * Serializable picture entry whose only constructor sets image, title and note; aid, pictureid,
 * contentid and sort stay null until assigned.
 */
package com.lanlalix.qxw.entity.home.data;

import java.io.Serializable;

public class PicItemInfo implements Serializable{

    public String aid;
    public String pictureid;
    public String contentid;
    public String sort;

    public String image;
    public String title;
    public String note;

    public PicItemInfo(String image, String title, String note) {
        this.image = image;
        this.title = title;
        this.note = note;
    }


}
