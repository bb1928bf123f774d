// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.SslError (the platform's SslError handed on).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
    int getPrimaryError();

    String getUrl();
}
