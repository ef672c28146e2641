package com.sina.weibo.wcff.action;

import android.content.Context;

import com.sina.weibo.wcff.WeiboContext;

import org.json.JSONObject;

/**
 * Receives the work that ActionHandler forwards. One overload gets the "act" object taken from a
 * response, the other gets an exception together with a plain Context.
 */
public interface IActionOperator {

    void action(JSONObject jsonObject, WeiboContext context);

    void action(Exception e, Context context);
}
