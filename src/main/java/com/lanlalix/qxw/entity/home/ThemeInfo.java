/*
 * Holds a single background image string and nothing else.
 */
package com.lanlalix.qxw.entity.home;

public class ThemeInfo {
    public String bgImage;

}
