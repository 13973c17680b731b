/*
 * Stand-in for Xiaomi's game center SDK (a sign-in and billing service that can't be had here),
 * written from the plug-in's calls alone: no real login or payment. Every answer is posted to the
 * main looper, and comes from the public static fields below as they are then; a caller may set them.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    /** Login's answer code, and the account it gives with code 0. */
    public static int loginCode = 0;
    public static MiAccountInfo account = new MiAccountInfo("mi-sample-uid", "mi-sample-session");
    /** How often miLogin was called. */
    public static int loginCalls = 0;
    /** Pay's answer: -18003, unpaid, unless a caller sets it. */
    public static int payCode = -18003;
    /** Exit's answer: continue the game; 10001 would leave it. */
    public static int exitCode = 10000;
    private static MiCommplatform instance;
    /** Set by Init; login before it throws. */
    private static MiAppInfo appInfo;

    public static MiCommplatform getInstance() {
        if (instance == null) {
            instance = new MiCommplatform();
        }
        return instance;
    }

    /** No self-check here: a no-op. */
    public static void setCheckSDKElements(boolean check) {
    }

    public static void Init(Context context, MiAppInfo info) {
        appInfo = info;
    }

    public void onUserAgreed(Activity activity) {
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        if (appInfo == null) {
            throw new IllegalStateException("MiCommplatform.Init was not called");
        }
        loginCalls++;
        answer(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(loginCode, loginCode == 0 ? account : null);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(payCode);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        answer(new Runnable() {
            @Override
            public void run() {
                listener.onExit(exitCode);
            }
        });
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
