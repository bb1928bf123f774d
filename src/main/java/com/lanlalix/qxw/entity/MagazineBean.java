/*
 * Serializable holder of three strings: a background image, a word color and a button color.
 */
package com.lanlalix.qxw.entity;

import java.io.Serializable;

public class MagazineBean implements Serializable {
    public String backImage;
    public String wordColor;
    public String buttonColor;

}
