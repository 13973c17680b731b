/* Stand-in for Xiaomi's game center SDK: the pay answer, see MiCommplatform. */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int code);
}
