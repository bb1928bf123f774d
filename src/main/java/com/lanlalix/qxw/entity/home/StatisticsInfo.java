/*
 * Holds comment, support and pv counts, each kept as a string rather than a number.
 */
package com.lanlalix.qxw.entity.home;

public class StatisticsInfo {
    public String comments;
    public String support;
    public String pv;


}
