package com.dcproxy.framework.funHttp.httputil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The answer to a {@link DcHttp} request, every method called on the main thread.
 */
public abstract class BaseJsonResponse {
    /** Code 0, with an object as data. */
    public abstract void onSuccess(JSONObject data);

    /** Code 0, with an array as data. */
    public abstract void onSuccess(JSONArray data);

    /** Last, after every answer. */
    public abstract void onComplete();

    /** A refusal, with the whole answer, or null when none came. */
    public abstract void onFail(JSONObject data);

    /** A refusal's msg, before onFail, when it is not empty. */
    public abstract void onMessage(String str);
}
