/*
 * Plain holder of four share strings, title, desc, thumb and shareUrl, with no behavior.
 */
package com.lanlalix.qxw.entity;

public class ShareInfo {
    public String title;
    public String desc;
    public String thumb;
    public String shareUrl;
}
