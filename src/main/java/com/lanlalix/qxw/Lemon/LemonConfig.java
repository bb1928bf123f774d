package com.lanlalix.qxw.Lemon;

import com.lanlalix.qxw.base.QXWApplication;

/**
 * Copies the application debug flag when this class is initialized.
 */
public class LemonConfig {
    //网络日志输出开关
    public static final boolean debug = QXWApplication.debug;
}
