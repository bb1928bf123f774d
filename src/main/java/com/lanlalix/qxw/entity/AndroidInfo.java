/*
 * Serializable record of an app version, with its description, a url and lowestid.
 */
package com.lanlalix.qxw.entity;

import java.io.Serializable;

public class AndroidInfo implements Serializable {
    public String version;
    public String description;
    public String url;
    public String lowestid;
}
