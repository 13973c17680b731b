/*
 * Turns a DcPayParam into an order request through DcHttp. It reduces the answer to one
 * SuccessCallback call: success with the data object, or failure with a message string.
 */
package com.dcproxy.framework.httpcontroller;

import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;

import java.util.SortedMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the SDK server for the order of a payment.
 */
public class PartnerController {

    /**
     * The order's answer: its data (orderId, payType), or a refusal's msg ("" when there is none).
     */
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }

    /**
     * 获取订单号：posts the params with the price and extension to the order path.
     */
    public static void SdkParentOrderId(SortedMap<String, String> param, DcPayParam payParam, final SuccessCallback callback) {
        // Writes into the caller's map, which DcHttp then posts as it is; for example
        // String.valueOf(6.9f) sends "6.9".
        param.put("price", String.valueOf(payParam.getPrice()));
        param.put("extension", payParam.getExtension());
        // Only the object onSuccess and onFail reach the callback. An answer whose data is an
        // array calls neither callback method.
        DcHttp.url(HttpContract.SDK_ORDER).param(param).post(new BaseJsonResponse() {
            @Override
            public void onSuccess(JSONObject data) {
                callback.onSuccess(data);
            }

            @Override
            public void onSuccess(JSONArray data) {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFail(JSONObject data) {
                // null data means no answer came, such as after an I/O error. A refusal without
                // msg also yields an empty string through optString.
                callback.onFaile(data == null ? "" : data.optString("msg"));
            }

            @Override
            public void onMessage(String str) {
            }
        });
    }
}
