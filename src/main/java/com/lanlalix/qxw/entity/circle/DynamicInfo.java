/*
 * Public-field holder for one feed entry: the poster's fields, a type string and a nested InfoBean
 * in the capitalised Info field.
 */
package com.lanlalix.qxw.entity.circle;

public class DynamicInfo {

    public String avatar;
    public String nickName;
    public String userId;
    public String createTime;
    public String type;
    public String id;
    public InfoBean Info;

}
