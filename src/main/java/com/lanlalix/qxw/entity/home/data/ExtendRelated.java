/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.lanlalix.qxw.entity.home.data;

public class ExtendRelated {
}
