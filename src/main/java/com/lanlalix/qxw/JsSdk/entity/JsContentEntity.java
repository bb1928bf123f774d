/*
 * Carries the JSON fields the bridge reads (message, state, title) plus the callback port.
 */
package com.lanlalix.qxw.JsSdk.entity;

public class JsContentEntity {
    /**
     * message : 提示信息
     * state : true
     */

    public String message;
    public String state;
    public String title;
    public int port;

    /**
     * Overwrites any port value parsed from JSON with the bridge argument.
     */
    public void setPort(int port) {
        this.port = port;
    }

    public JsContentEntity(int port) {
        this.port = port;
    }
}
