/*
 * Shows one short toast with the given text on the given Activity.
 */
package com.dcproxy.framework.util;

import android.app.Activity;
import android.widget.Toast;

/**
 * Shows the SDK's messages to the player.
 */
public class DcToast {
    public static void showMessage(Activity activity, String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }
}
