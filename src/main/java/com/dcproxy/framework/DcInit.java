/*
 * A lazily created single instance whose beginInit passes init straight to the ProxyPluginSDK
 * singleton's initChannelSDK; it keeps no state of its own.
 */
package com.dcproxy.framework;

import com.prilelor.mi.ProxyPluginSDK;

/**
 * Runs the SDK's init and hands on to the channel plug-in's init callback.
 */
public class DcInit {
    private static DcInit instance;

    public static DcInit getInstance() {
        if (instance == null) {
            instance = new DcInit();
        }
        return instance;
    }

    public void beginInit() {
        ProxyPluginSDK.getInstance().initChannelSDK();
    }
}
