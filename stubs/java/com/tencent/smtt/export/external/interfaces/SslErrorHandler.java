// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.SslErrorHandler (the platform's handed on).
package com.tencent.smtt.export.external.interfaces;

public interface SslErrorHandler {
    void cancel();
}
