/*
 * Parses JSON text; malformed text yields an empty object.
 */
package com.dcproxy.framework.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the framework's string helper.
 */
public class StringUtil {
    public static JSONObject toJSON(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
