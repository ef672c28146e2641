/*
 * Builds a reply message whose params object holds a nested response object plus status, msg and
 * rid. The constructor attaches both nested objects and keeps them as fields, so later puts into
 * them show up in the serialized message.
 */
package com.sina.weibo.rdt.core.msg;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseData extends MessageData {

    private final JSONObject paramsJSON = new JSONObject();
    private final JSONObject response = new JSONObject();

    public ResponseData() {
        super();
        try {
            paramsJSON.put("response", response);
            put(KEY_PARAMS, paramsJSON);
        } catch (JSONException e) {
        }
    }

    /**
     * Sets status -1 with a message; a later setSuccess overwrites the status but leaves msg in
     * place.
     */
    public void setError(String msg) {
        try {
            paramsJSON.put("status", -1);
            paramsJSON.put("msg", msg);

        } catch (JSONException e) {
        }
    }

    /**
     * Copies each top-level key into response without going deeper, overwriting keys of the same
     * name; null input is ignored.
     */
    public void setRespose(JSONObject jsonObject) {
        if (jsonObject != null) {
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();
                try {
                    response.put(key, jsonObject.opt(key));
                } catch (JSONException e) {
                    continue;
                }
            }
        }
    }

    public JSONObject getResponse() {
        return response;
    }

    public void setRid(String rid) {
        try {
            paramsJSON.put("rid", rid);
        } catch (JSONException e) {
        }
    }

    public void setSuccess() {
        try {
            paramsJSON.put("status", 0);
        } catch (JSONException e) {
        }
    }
}
