// Stand-in for Tencent X5's com.tencent.smtt.export.external.interfaces.SslError (the app reads nothing from it).
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
