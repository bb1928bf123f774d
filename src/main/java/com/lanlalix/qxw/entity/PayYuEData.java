/*
 * Plain holder of four string fields, money, gold, userId and updateTime, with no methods or
 * checks.
 */
package com.lanlalix.qxw.entity;

public class PayYuEData {
    public String money;
    public String gold;
    public String userId;
    public String  updateTime;
}
