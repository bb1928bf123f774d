/*
 * Pairs a CommentItem with a NewItemEntity; each field stays null until assigned.
 */
package com.lanlalix.qxw.entity.circle;

import com.lanlalix.qxw.entity.home.CommentItem;
import com.lanlalix.qxw.entity.home.data.NewItemEntity;

public class InfoBean {
    public CommentItem comment;
    public NewItemEntity content;
}
