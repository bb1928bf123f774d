/*
 * Holds payment order fields: an order serial, a message, signing parameters and a nested data
 * object. The constructor sets only the serial.
 */
package com.lanlalix.qxw.entity.pic;

import com.lanlalix.qxw.entity.PayYuEData;

public class OrderInfo {
    public String sn;
    public String msg;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packageX;
    public String sign;
    public PayYuEData data;

    public OrderInfo(String orderSn) {
        sn = orderSn;
    }
}
