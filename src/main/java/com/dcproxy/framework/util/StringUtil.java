/*
 * Holds toJSON, which DcHttp uses to parse the server's answers.
 */
package com.dcproxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Text helpers.
 */
public class StringUtil {
    /**
     * Parses JSON text into an object; text that does not parse gives an empty object.
     */
    public static JSONObject toJSON(String text) {
        try {
            // Text that is valid JSON but not an object, such as an array, also fails here and
            // gives the empty object.
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
