package com.lanlalix.qxw.entity.set;

import java.io.Serializable;

/**
 * Holds a token string with its raw and formatted expiry times.
 */
public class TokenInfo implements Serializable {
    public String token;
    public String expireTime;
    public String expireTimeFormat;
}
