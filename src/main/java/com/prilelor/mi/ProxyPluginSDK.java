/*
 * Connects a host game framework (JyslSDK, PrileLorConfig, DcPublicPlugin) to the MiCommplatform
 * SDK. It initialises the channel SDK and runs the channel login, then trades the returned Mi uid
 * and session with the server for the framework's own user id and token. It creates server orders,
 * hands them to the channel payment screen, and reports outcomes to JyslSDK's result callback by
 * numeric code: 1 for init, 7 for logout, 9 for paid and 11 for failed payment. One lazily created
 * instance holds the current Activity, the ids and the static adult flag, which is written at
 * token verification and gates later payments. applicationOnCreate runs first, and login, pay and
 * exit do nothing until initsdk, initChannelSDK or onCreate has set mActivity.
 */
package com.prilelor.mi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.dcproxy.framework.DcInit;
import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.PartnerController;
import com.dcproxy.framework.plugin.DcPublicPlugin;
import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.DcToast;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.StringUtil;
import com.dcproxy.openapi.JyslSDK;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProxyPluginSDK {
    private final String TAG = "MiSDK";
    /**
     * Last successful server login response, written on the UI thread in loginVerifyToken.
     */
    private JSONObject loginData;
    private Activity mActivity;
    /**
     * Status number taken from the login response: 409 routes to miRealNameVerify instead of
     * completing login, 408 blocks payment in localpay, and the default 0 allows both.
     */
    private static int adult = 0;
    private static ProxyPluginSDK instance;
    /**
     * Server user id and account, copied after verification and sent with the logout result; they
     * stay empty strings until a login succeeds.
     */
    private String mUid = "";
    private String mAccount = "";
    /**
     * Channel uid and session from the Mi login, forwarded to the server as uid and session_id.
     */
    private String miUid = "";
    private String miSession = "";

    private ProxyPluginSDK() {
    }

    /**
     * Creates the instance on the first call without locking; every later call returns the same
     * object, so all instance fields are shared by every caller.
     */
    public static ProxyPluginSDK getInstance() {
        if (instance == null) {
            instance = new ProxyPluginSDK();
        }
        return instance;
    }

    public void Misdk() {

    }

    /**
     * 初始化SDK
     */
    public void initsdk() {

        // 用户协议
        mActivity = JyslSDK.getInstance().getActivity();
        // An exception from onUserAgreed is printed and swallowed so beginInit still runs.
        try {
            MiCommplatform.getInstance().onUserAgreed(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

        DcInit.getInstance().beginInit();
    }


    /**
     * init 初始化SDK
     * applicationOnCreate 在 Application的onCreate中调用
     *
     * @param context
     */
    public void applicationOnCreate(Context context) {
        DcLogUtil.d(TAG, "mi sdk init start");

        MiAppInfo appInfo = new MiAppInfo();// 组装AppInfo
        // A missing appId or appKey becomes the empty string default, not null.
        String appId = PlatformConfig.getInstance().getData("appId", "");
        String appKey = PlatformConfig.getInstance().getData("appKey", "");
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);

        // 开启SDK的自检功能
        MiCommplatform.setCheckSDKElements(true);
        // Uses the context passed from Application.onCreate; this must happen before any miLogin
        // call.
        MiCommplatform.Init(context, appInfo);

    }

    /***
     * 初始化回调
     */
    public void initChannelSDK() {
        DcLogUtil.d(TAG, "------init success------");
        mActivity = JyslSDK.getInstance().getActivity();
        // The JSON puts and onResult share one try, so a JSONException skips the code 1 callback
        // even though init is already marked done.
        PrileLorConfig.getInstance().setIsInit(true);
        JSONObject initInfo = new JSONObject();
        try {
            initInfo.put("game_id", PrileLorConfig.JYSL_GAMEID);
            initInfo.put("partner_id", PrileLorConfig.JYSL_PARTNERID);
            initInfo.put("channel_id", PrileLorConfig.JYSL_CHANNEL_ID);
            initInfo.put("game_pkg", PlatformConfig.getInstance().getData("JYSL_GAME_PKG", ""));
            JyslSDK.getInstance().getResultCallback().onResult(1, initInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 登录
     */
    public void login() {
        // 开始登陆
        DcLogUtil.e(TAG, "resultMI开始登陆");
        // With no Activity the call returns quietly and no result is reported.
        if (null != mActivity) {
            MiCommplatform.getInstance().miLogin(mActivity, new OnLoginProcessListener() {
                @Override
                public void finishLoginProcess(int code, MiAccountInfo accountInfo) {
                    DcLogUtil.e(TAG, "login code = " + code);
                    // 0 verifies with the server, -12 reopens login, -18006 is ignored while a
                    // login is running, and every other code goes through logout, which for h5
                    // games calls login again.
                    switch (code) {
                        case 0:
                            // 登录成功
                            DcLogUtil.d(TAG, "登录成功");
                            // 获取用户的登录后的 UID (即用户唯一标识)
                            miUid = accountInfo.getUid();
                            // 获取用户的登录的 Session
                            miSession = accountInfo.getSessionId();

                            // TreeMap keeps keys sorted, so session_id always precedes uid in the
                            // posted parameters.
                            SortedMap<String, String> param = new TreeMap<String, String>();
                            param.put("uid", miUid);
                            param.put("session_id", miSession);
                            loginVerifyToken(param);

                            break;
                        case -12:
                            // 取消登录，自动重新拉起登录页面。
                            DcLogUtil.e(TAG, "取消登录，自动重新拉起登录");
                            // Each cancel starts a new login from inside the callback, so the
                            // login screen returns until the user logs in.
                            login();
                            break;
                        case -18006:
                            // 登录操作正在进行中
                            DcLogUtil.d(TAG, "登录操作正在进行中");
                            break;
                        default:
                            // 登录失败
                            DcLogUtil.e(TAG, "登录失败");
                            logout();
                            break;
                    }
                }
            });
        }
    }

    /**
     * 实名认证
     */
    private void miRealNameVerify() {
        // Only logs; the login stays incomplete and nothing is reported to the host.
        if (mActivity != null) {
            DcLogUtil.d(TAG, "开启实名认证");
        }
    }


    /*
     * 验证token
     */
    public void loginVerifyToken(SortedMap<String, String> param) {
        // Posts the Mi uid and session to SDK_AUTHLOGIN and, on success, applies the server's
        // user_id, token, username and adult fields.
        DcHttp.url(HttpContract.SDK_AUTHLOGIN)
                .param(param)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        DcLogUtil.d(TAG, "onSuccess data: " + data);
                        // The response is applied later on the main thread, after onSuccess has
                        // returned.
                        JyslSDK.getInstance().getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    loginData = data;
                                    // getString throws JSONException when user_id or token is
                                    // missing, abandoning the block: for example, with user_id
                                    // present but no token, sUid, sAccount and sNewUid are already
                                    // set while isLogin stays false. username uses optString, so a
                                    // missing value becomes an empty string.
                                    PrileLorConfig.sUid = data.getString("user_id");
                                    PrileLorConfig.sAccount = data.getString("user_id");
                                    PrileLorConfig.sNewUid = data.getString("user_id");
                                    PrileLorConfig.sToken = data.getString("token");
                                    PrileLorConfig.sUserName = data.optString("username");


                                    mUid = PrileLorConfig.sUid;
                                    mAccount = PrileLorConfig.sAccount;
                                    // optInt gives 0 when adult is absent, which takes the normal
                                    // login path.
                                    adult = data.optInt("adult");

                                    // Only 409 holds back setIsLogin and loginSuccessData; any
                                    // other value completes login, for example 408, whose payments
                                    // localpay later refuses.
                                    if (adult == 409) {
                                        miRealNameVerify();
                                    } else {

                                        PrileLorConfig.getInstance().setIsLogin(true);
                                        DcPublicPlugin.getInstance().loginSuccessData(data);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onSuccess(JSONArray data) {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onFail(JSONObject data) {
                        // message stays empty when data is null or has no msg key.
                        String message = "";
                        if (data != null && data.has("msg")) {
                            message = data.optString("msg");
                        }

                        DcLogUtil.e("loginVerifyToken", "onFaile msg: " + message);

                        // 验证token失败后，重新登录
                        if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5")) {
                            login();
                        }

                    }

                    @Override
                    public void onMessage(String str) {
                        // Shows the server message on JyslSDK's current Activity, not on
                        // mActivity.
                        DcToast.showMessage(JyslSDK.getInstance().getActivity(), str);
                    }
                });
    }

    /**
     * 切換登錄帳號
     */
    public void logout() {
        DcLogUtil.e("logout start");
        JSONObject js = new JSONObject();
        try {
            // Both values are empty strings if no login has succeeded yet.
            js.put("uid", mUid);
            js.put("account", mAccount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Clears the login flag before the host hears code 7.
        PrileLorConfig.getInstance().setIsLogin(false);
        JyslSDK.getInstance().getResultCallback().onResult(7, js);
        // h5 游戏重新登录
        if (PlatformConfig.getInstance().getData("Game_Type", "h5").equals("h5")) {
            // h5 games go straight back to the login screen; other types wait for the host.
            login();
        }
    }

    /***
     * 支付
     * @param param
     */
    public void localpay(final DcPayParam param) {
        // Without a server uid, login starts and this payment is dropped; the caller has to
        // request payment again afterwards.
        if (PrileLorConfig.sUid == null || TextUtils.isEmpty(PrileLorConfig.sUid)) {
            this.login();
            return;
        }
        DcLogUtil.d(TAG, "------get orderId start------");
        SortedMap<String, String> sdkParam = new TreeMap<>();

        // Only user_id goes in sdkParam; the payment details travel separately in param.
        sdkParam.put("user_id", PrileLorConfig.sUid);
        PartnerController.SdkParentOrderId(sdkParam, param, new PartnerController.SuccessCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // 获取订单号后根据 payType 判断支付方式
                try {

                    // A missing orderId still sets an empty string as the order id.
                    String orderid = "";
                    if (data.has("orderId")) {
                        orderid = data.getString("orderId");
                    }
                    param.setOrderID(orderid);
                    // payType defaults to 1 when absent; a present but non-numeric value throws
                    // JSONException and the payment ends with only a stack trace.
                    int payType = 1;
                    if (data.has("payType")) {
                        payType = data.getInt("payType");
                    }
                    DcLogUtil.d(TAG, "order payType is: " + payType);
                    // 未成年人不能支付
                    if (adult == 408) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
                        builder.setTitle("温馨提示");
                        builder.setMessage("你的认证信息为未成年人");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DcLogUtil.e("showLimitGameDialog---点击了确定");
                                dialog.dismiss();
                            }
                        });
                        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                DcLogUtil.e("showLimitGameDialog---点击了取消");
                                dialog.dismiss();
                            }
                        });
                        // The dialog cannot be dismissed by tapping outside; both buttons only
                        // close it, and no payment result is sent to the host.
                        builder.setCancelable(false);
                        builder.create().show();
                        return;
                    }
                    // 1 and any unrecognised value open the channel payment; 2 and 3 open nothing
                    // and report nothing.
                    switch (payType) {
                        case 1:
                            // 渠道支付
                            MISdkPay(param);
                            break;
                        case 2:
                        case 3:
                            // 不拉起支付
                            break;
                        default:
                            //默认渠道支付
                            MISdkPay(param);
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFaile(String msg) {
                // Only logged; the host receives no payment result.
                DcLogUtil.e(TAG, "------get orderId failed---msg is: " + msg);
            }
        });
    }

    /**
     * 渠道支付接口
     */
    public void MISdkPay(DcPayParam param) {
        DcLogUtil.d(TAG, "MISdkPay start");
        if (null != mActivity) {
            //小米支付
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            // Copies the server order id, the caller's extension data and the price into the
            // channel purchase.
            miBuyInfo.setCpOrderId(param.getOrderID());// 订单号
            miBuyInfo.setCpUserInfo(param.getExtension());// 透传信息
            // The (int) cast drops any fractional part, so a price of 6.9 is sent as 6.
            miBuyInfo.setAmount((int) param.getPrice());// 支付金额
            MiCommplatform.getInstance().miUniPay(mActivity, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    DcLogUtil.d(TAG, "MISdkPay finish,code is: " + code);
                    // 0 reports code 9; -18004, -18003 and any other code report 11; -18006
                    // reports nothing while a payment is already running.
                    switch (code) {
                        case 0:
                            DcLogUtil.d(TAG, "购买成功！！！");
                            JyslSDK.getInstance().getResultCallback().onResult(9, StringUtil.toJSON("{msg:'支付成功'}"));
                            break;
                        case -18004:
                            DcLogUtil.e(TAG, "取消购买！！！");
                            JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
                            break;
                        case -18006:
                            DcLogUtil.i(TAG, "操作正在进⾏中！！！");
                            break;
                        case -18003:
                            DcLogUtil.e(TAG, "购买失败！！！");
                            JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
                            break;
                        default:
                            DcLogUtil.e(TAG, "购买失败！！！");
                            JyslSDK.getInstance().getResultCallback().onResult(11, StringUtil.toJSON("{msg:'支付失败'}"));
                            break;
                    }
                }
            });
        }
    }


    /**
     * 检查版本更新
     */
    public void CheckUpdateStart() {

    }

    /**
     * 检查更新完成回调
     */
    public void CheckUpdateFinish() {

    }

    /**
     * 点击进入游戏
     */
    public void ClickEnterGameButton() {

    }

    /**
     * 游戏内用户创建角色后信息进行上报
     */
    public void createRole() {
        // Only logs; no role data goes to the channel.
        DcLogUtil.d(TAG, "创建角色上报！！！");
    }


    /**
     * 在游戏角色进入游戏时进行上报，
     */
    public void enterGame() {
        // Only logs; nothing is reported.
        DcLogUtil.d(TAG, "进入游戏上报！！！");
    }

    /**
     * 游戏内用户进行角色升级操作时调用上报
     */
    public void roleUpLevel() {
        // Only logs; nothing is reported.
        DcLogUtil.d(TAG, "角色升级上报！！！");
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onCreate() {
        // Keeps the previous mActivity when JyslSDK has no Activity.
        if (JyslSDK.getInstance().getActivity() != null) {
            mActivity = JyslSDK.getInstance().getActivity();
        }
    }

    public void onStart() {

    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onNewIntent(Intent newIntent) {
    }

    public void onStop() {
    }

    public void onDestroy() {
        DcLogUtil.d(TAG, "onDestroy");
        // Ends the whole process when the Activity is destroyed.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public void onRestart() {
    }

    public boolean onBackPressed() {
        DcLogUtil.e(TAG, "退出游戏---弹出提示框");
        if (null != mActivity) {
            // Shows the channel exit prompt; code 10001 finishes the Activity and exits, and any
            // other code keeps the game running.
            MiCommplatform.getInstance().miAppExit(mActivity, new OnExitListner() {
                @Override
                public void onExit(int code) {
                    if (code == 10001) {
                        mActivity.finish();
                        System.exit(0);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    } else {
                        DcLogUtil.e(TAG, "点击了继续游戏！！！");
                    }
                }
            });
        }
        // Returns true even when mActivity is null and no prompt was shown, so the back press is
        // always treated as handled.
        return true;
    }
}
