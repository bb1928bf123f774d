/*
 * Serializable extra data for content: a picture list, pv and url strings, special sections, start
 * and end times kept as strings, a status flag and a play time.
 */
package com.lanlalix.qxw.entity.home.data;

import java.io.Serializable;
import java.util.List;

public class ExtendInfo implements Serializable{
    public List<PicItemInfo> pictures;
    public String pv;
    public String url;
    public List<ExtendSpecial> special;
    public String endTime ;
    public String startTime ;
    public boolean status ;
    public String playtime;
}
