/*
 * Static dispatcher that passes server-requested actions and errors to one registered
 * IActionOperator. For a response, it parses the body as JSON and forwards its "act" object
 * together with the context.
 */
package com.sina.weibo.wcff.action;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.network.IResponse;

import org.json.JSONObject;

public class ActionHandler {

    /**
     * Holds a single shared operator. register replaces any earlier one, and while none is
     * registered both handleAction overloads do nothing.
     */
    private static IActionOperator handler;

    public static void handleAction(IResponse response, WeiboContext context) {
        if(response == null) {
            return;
        }
        JSONObject act;
        try {
            String content = response.getString();
            if(TextUtils.isEmpty(content)) {
                return;
            }
            JSONObject object = new JSONObject(content);
            act = object.optJSONObject("act");
        } catch (Exception e) {
            // unreadable or malformed responses carry no action
            return;
        }
        // optJSONObject yields null when "act" is absent or is not an object, and in that case
        // nothing is dispatched.
        if(handler != null && act!=null ) {
            handler.action(act, context);
        }
    }

    public static void handleAction(Exception e, Context context) {
        if(handler != null && e!=null ) {
            handler.action(e, context);
        }
    }

    public static void register(IActionOperator operator) {
        handler = operator;
    }
}
