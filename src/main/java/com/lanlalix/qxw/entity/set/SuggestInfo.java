package com.lanlalix.qxw.entity.set;

/**
 * Holds a single message string.
 */
public class SuggestInfo {
    public String msg;
}
