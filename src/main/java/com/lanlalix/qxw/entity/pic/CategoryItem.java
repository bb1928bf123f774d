/*
 * Groups content items under one name, pairing a label with its list of entities.
 */
package com.lanlalix.qxw.entity.pic;

import com.lanlalix.qxw.entity.home.data.NewItemEntity;

import java.util.List;

public class CategoryItem {
    public String name;
    public List<NewItemEntity> contents;
}
