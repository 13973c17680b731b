/*
 * A singleton that forwards results shared by the channel plug-ins to the game, through the
 * ResultCallback kept by JyslSDK.
 */
package com.dcproxy.framework.plugin;

import com.dcproxy.openapi.JyslSDK;

import org.json.JSONObject;

/**
 * Reports what the channel plug-ins share to the game.
 */
public class DcPublicPlugin {
    private static DcPublicPlugin instance;

    public static DcPublicPlugin getInstance() {
        if (instance == null) {
            instance = new DcPublicPlugin();
        }
        return instance;
    }

    /**
     * 登录成功：result code 3, with the login's data.
     */
    public void loginSuccessData(JSONObject data) {
        // Reads the callback at each call, so JyslSDK.init must have run first.
        JyslSDK.getInstance().getResultCallback().onResult(3, data);
    }
}
