/*
 * Serializable pairing of a MasterDataInfo with an ArrayList of CommentItem; both element types
 * also implement Serializable, as Java serialization of this object requires.
 */
package com.lanlalix.qxw.entity.home;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentAll implements Serializable {
    public MasterDataInfo masterData;
    public ArrayList<CommentItem> data;

}
