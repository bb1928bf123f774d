package com.lanlalix.qxw.entity.set;

import java.io.Serializable;

/**
 * Pairs a registration flag with member details. The constructor leaves codeType at 0 until it is
 * assigned.
 */
public class RegisterSuccess implements Serializable {
    public boolean isRegister;
    public int codeType;
    public MemberInfo memberInfo;

    public RegisterSuccess(boolean isRegister, MemberInfo memberInfo) {
        this.isRegister = isRegister;
        this.memberInfo = memberInfo;
    }
}
