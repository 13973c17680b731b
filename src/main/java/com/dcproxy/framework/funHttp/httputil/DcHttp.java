/*
 * A request is built with url(path).param(map).post(response). post starts a new thread; send
 * form-encodes the map, posts it and reads the body. That body, or null on an I/O error, is posted
 * back to the main looper, where deliver parses it and calls the response's methods. An instance
 * holds only its path and params, so each one serves one request.
 */
package com.dcproxy.framework.funHttp.httputil;

import android.os.Handler;
import android.os.Looper;

import com.dcproxy.framework.util.DcLogUtil;
import com.dcproxy.framework.util.PlatformConfig;
import com.dcproxy.framework.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A form POST to the SDK server (its address from the settings, then the path), sent on a worker
 * thread. The answer is {"code":0,"msg":"...","data":...}, handed to a {@link BaseJsonResponse}
 * on the main thread.
 */
public class DcHttp {
    private final String path;
    /**
     * Empty unless param is called; then the form body is empty too.
     */
    private SortedMap<String, String> params = new TreeMap<>();

    private DcHttp(String path) {
        this.path = path;
    }

    public static DcHttp url(String path) {
        return new DcHttp(path);
    }

    /**
     * Replaces the map rather than merging into it, and keeps the caller's map itself. Because the
     * map is sorted, keys go out in alphabetical order: {price=6.9, extension=gems-60} sends
     * extension=gems-60&price=6.9.
     */
    public DcHttp param(SortedMap<String, String> params) {
        this.params = params;
        return this;
    }

    public void post(final BaseJsonResponse response) {
        // Bound to the main looper even when post is called from another thread, so every response
        // call lands there.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    // An IOException leaves body null, which deliver reports as onFail(null).
                    body = send();
                } catch (IOException e) {
                    DcLogUtil.e("DcHttp", path + " failed: " + e);
                }
                final String answer = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(answer, response);
                    }
                });
            }
        }).start();
    }

    private String send() throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The separator goes only between pairs, so the body never starts with &.
            if (form.length() > 0) {
                form.append('&');
            }
            // Keys and values are both percent-encoded, with spaces as +.
            form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        // With no SDK_SERVER_URL the URL is just the path, which new URL rejects with
        // MalformedURLException. That is an IOException, so the call ends in onFail(null).
        String server = PlatformConfig.getInstance().getData("SDK_SERVER_URL", "");
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws for an HTTP error status, so a 4xx or 5xx answer also becomes a
        // null body rather than a parsed refusal.
        try (InputStream stream = connection.getInputStream()) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Runs on the main thread. A body that is not a JSON object parses to an empty one, whose
     * missing code reads as -1. So it counts as a refusal with an empty msg: onMessage is skipped
     * and onFail gets that empty object.
     */
    private static void deliver(String body, BaseJsonResponse response) {
        if (body == null) {
            response.onFail(null);
        } else {
            JSONObject root = StringUtil.toJSON(body);
            if (root.optInt("code", -1) == 0) {
                Object data = root.opt("data");
                if (data instanceof JSONArray) {
                    response.onSuccess((JSONArray) data);
                } else {
                    // Code 0 with no data, or with a string or number as data, still reaches the
                    // object onSuccess, with an empty object.
                    response.onSuccess(data instanceof JSONObject ? (JSONObject) data : new JSONObject());
                }
            } else {
                String msg = root.optString("msg");
                if (!msg.isEmpty()) {
                    response.onMessage(msg);
                }
                response.onFail(root);
            }
        }
        // Reached on every path, after the success or failure call.
        response.onComplete();
    }
}
