/*
 * Holds a single message string, with no other state or behaviour.
 */
package com.lanlalix.qxw.entity.home;

public class CommentEditInfo {
    public String msg;
}
