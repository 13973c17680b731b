/*
 * In onCreate, the plug-in's applicationOnCreate, JyslSDK.init and the plug-in's onCreate run in
 * that order. The result callback records each result and starts login once init (code 1) is
 * reported. Back presses and destroy go to the plug-in.
 */
package com.prilelor.mi.example;

import android.app.Activity;
import android.os.Bundle;

import com.dcproxy.openapi.JyslSDK;
import com.prilelor.mi.ProxyPluginSDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The game's part, as a game writes it: it starts the SDK, prints each result it gets and logs in
 * once init is done. {@link #received} keeps the last data of each result code.
 */
public class ExampleGameActivity extends Activity {
    /**
     * A later result with the same code overwrites the earlier data; tests clear or remove entries
     * so they can wait for fresh ones.
     */
    public final Map<Integer, JSONObject> received = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ProxyPluginSDK.getInstance().applicationOnCreate(getApplicationContext());
        JyslSDK.getInstance().init(this, new JyslSDK.ResultCallback() {
            @Override
            public void onResult(int code, JSONObject data) {
                System.out.println("game received code " + code + ": " + data);
                received.put(code, data);
                if (code == 1) {
                    // Login waits for the init result, so it never starts before init has
                    // reported.
                    ProxyPluginSDK.getInstance().login();
                }
            }
        });
        ProxyPluginSDK.getInstance().onCreate();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes the activity by itself; what happens is left
        // to the plug-in.
        ProxyPluginSDK.getInstance().onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProxyPluginSDK.getInstance().onDestroy();
    }
}
