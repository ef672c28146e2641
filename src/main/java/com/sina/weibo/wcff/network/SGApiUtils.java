/*
 * Checks whether a response's JSON body carries the success code 100000 under the key "code". Each
 * overload passes on to the next: response to body string, string to JSONObject, JSONObject to
 * integer code. Any null input, read error or parse error yields false.
 */
package com.sina.weibo.wcff.network;

import org.json.JSONObject;

public class SGApiUtils {
    private static final int RESULT_OK = 100000;
    private static final String RESULT_KEY = "code";

    public static boolean isRequestSuccess(IResponse response) {
        if (response != null) {
            try {
                return isRequestSuccess(response.getString());
            } catch (Exception ignored) { }
        }
        return false;
    }

    public static boolean isResultCodeSuccess(int resultCode) {
        return isRequestWith(resultCode, RESULT_OK);
    }

    public static boolean isRequestSuccess(String body) {
        try {
            return isRequestSuccess(new JSONObject(body));
        } catch (Exception ignored) { }
        return false;
    }

    public static boolean isResultCodeSuccess(String code){
      // Compares the text exactly, so " 100000" or null gives false.
      return String.valueOf(RESULT_OK).equals(code);
    }

    public static boolean isRequestSuccess(JSONObject json) {
        // optInt returns 0 for a missing or non-numeric code, so such bodies count as failures; a
        // string "100000" is converted and counts as success.
        return json != null && isResultCodeSuccess(json.optInt(RESULT_KEY));
    }


    public static boolean isRequestWith(int resultCode, int targetCode) {
        return resultCode == targetCode;
    }

    public static boolean isRequestWith(JSONObject json, int targetCode) {
        return json != null && isRequestWith(json.optInt(RESULT_KEY), targetCode);
    }
}
