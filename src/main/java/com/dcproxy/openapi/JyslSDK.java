/*
 * One instance holds the game's Activity and ResultCallback. init must run before any code reads
 * them through the getters, which return null until then.
 */
package com.dcproxy.openapi;

import android.app.Activity;

import com.prilelor.mi.ProxyPluginSDK;

import org.json.JSONObject;

/**
 * The game-facing entry of the SDK. It keeps the game's Activity and result callback, and starts
 * the channel plug-in.
 */
public class JyslSDK {
    private static JyslSDK instance;
    private Activity mActivity;
    private ResultCallback mResultCallback;

    /**
     * Receives every result the SDK reports to the game: 1 init, 3 login, 7 switch account, 9 paid,
     * 11 pay failed.
     */
    public interface ResultCallback {
        void onResult(int code, JSONObject data);
    }

    public static JyslSDK getInstance() {
        if (instance == null) {
            instance = new JyslSDK();
        }
        return instance;
    }

    /**
     * 初始化：keeps the Activity and the callback, then starts the channel plug-in.
     */
    public void init(Activity activity, ResultCallback callback) {
        // Both are stored before initsdk, since the plug-in may report through getResultCallback
        // while init runs, as DcPublicPlugin does. A second init replaces both.
        mActivity = activity;
        mResultCallback = callback;
        ProxyPluginSDK.getInstance().initsdk();
    }

    public Activity getActivity() {
        return mActivity;
    }

    public ResultCallback getResultCallback() {
        return mResultCallback;
    }
}
