/*
 * Holds a single supports count, kept as a string.
 */
package com.lanlalix.qxw.entity.home;

public class Support {
    public String supports;
}
