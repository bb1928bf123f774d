package com.lanlalix.qxw.entity.home.data;

//签名数据返回: data 与 slider 为编码后的字符串, sign 为 data 的签名
public class BaseResult {

    public String code;
    public String message;
    public String data;
    public String sign;
    public String slider;

    public String getData() {
        return data;
    }

    public String getSign() {
        return sign;
    }

    public String getSlider() {
        return slider;
    }
}
