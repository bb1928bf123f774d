/*
 * Serializable section holding id and name strings and a list of NewItemEntity contents, plus two
 * int indexes that start at 0.
 */
package com.lanlalix.qxw.entity.home.data;

import java.io.Serializable;
import java.util.List;

public class ExtendSpecial implements Serializable {
    public String contentid ;
    public String catid ;
    public String sort ;
    public String name ;
    public String size ;
    public List<NewItemEntity> contents ;

    public int allIndex ;
    public int index ;
}
