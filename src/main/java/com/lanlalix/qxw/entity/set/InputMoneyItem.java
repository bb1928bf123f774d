/*
 * Holds one amount entry. The constructor sets only the price, leaving id null.
 */
package com.lanlalix.qxw.entity.set;

public class InputMoneyItem {
    public String id;
    public String price;

    public InputMoneyItem(String inputMoney) {
        this.price = inputMoney;
    }
}
