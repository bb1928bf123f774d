/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package com.lanlalix.qxw.entity;

public class HomeItemInfo {
}
