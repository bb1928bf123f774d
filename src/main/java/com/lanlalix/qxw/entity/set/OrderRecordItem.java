package com.lanlalix.qxw.entity.set;

/**
 * Holds one order record row: id, formatted payment time, amount, name, type and source label.
 */
public class OrderRecordItem {
    public String orderId;
    public String paymentTimeFormat;
    public String payment;
    public String name;
    public String type;
    public String paySource_word;
    public String publishTime;
}
