/*
 * Serializable wrapper holding either a display name or a cn.sharesdk Platform; each constructor
 * sets one field and leaves the other null.
 */
package com.lanlalix.qxw.entity.home;

import cn.sharesdk.framework.Platform;

import java.io.Serializable;

public class PlatformItem implements Serializable {
    public String name;
    public Platform platform;

    public PlatformItem(String name) {
        this.name = name;
    }

    public PlatformItem(Platform platform) {
        this.platform = platform;
    }
}
