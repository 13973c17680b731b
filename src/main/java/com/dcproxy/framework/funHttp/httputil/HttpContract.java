package com.dcproxy.framework.funHttp.httputil;

/**
 * The SDK server's paths, after its address from the settings.
 */
public class HttpContract {
    /** 登录验证：uid and session_id. */
    public static final String SDK_AUTHLOGIN = "/sdk/login/verify";
    /** 下单：user_id, price and extension. */
    public static final String SDK_ORDER = "/sdk/order";
}
