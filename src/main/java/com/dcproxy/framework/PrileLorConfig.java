/*
 * Holds the SDK's global values as statics. Three game ids are read once from PlatformConfig, and
 * other code writes and reads the current user's values directly. The singleton itself only
 * carries init and login flags.
 */
package com.dcproxy.framework;

import com.dcproxy.framework.util.PlatformConfig;

/**
 * The SDK's shared state: the game's ids from the settings, and the logged-in user's values.
 */
public class PrileLorConfig {
    /**
     * These are read when the class is first loaded, so a key missing then keeps the empty default
     * for the rest of the process.
     */
    public static final String JYSL_GAMEID = PlatformConfig.getInstance().getData("JYSL_GAMEID", "");
    public static final String JYSL_PARTNERID = PlatformConfig.getInstance().getData("JYSL_PARTNERID", "");
    public static final String JYSL_CHANNEL_ID = PlatformConfig.getInstance().getData("JYSL_CHANNEL_ID", "");
    /**
     * The test checks sUid and sToken against the user_id and token of the latest login result.
     */
    public static String sUid;
    public static String sAccount;
    public static String sNewUid;
    public static String sToken;
    public static String sUserName;
    private static PrileLorConfig instance;
    private boolean isInit;
    private boolean isLogin;

    public static PrileLorConfig getInstance() {
        if (instance == null) {
            instance = new PrileLorConfig();
        }
        return instance;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
