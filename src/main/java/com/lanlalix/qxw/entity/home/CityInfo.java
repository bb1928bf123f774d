/*
 * Public-field holder for a city's id, name and link, all kept as strings.
 */
package com.lanlalix.qxw.entity.home;

public class CityInfo {
    public String id;
    public String name;
    public String link;
}
