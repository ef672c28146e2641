/*
 * Builds a PushDataPacket from the two json strings of one pushed message. parse reads the message
 * id, app id, the display fields (through parseMps) and the action list from data, then copies
 * every key of extra into the packet's extra bundle as a string. Missing keys fall back to the
 * json opt defaults, empty string or 0, rather than failing. Malformed json or a non-object entry
 * in "acts" raises PushParseException carrying the cause.
 */
package com.sina.push.parser;

import android.text.TextUtils;

import com.sina.push.exception.PushParseException;
import com.sina.push.response.ACTS;
import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Builds a PushDataPacket from a pushed message. data is the message json: "msgid", "appid", the
 * display object "mps" and the actions "acts" ({"fun": ..., "args": [...]}); it is kept whole as
 * the packet's source json. extra is a flat json object whose values go into the packet's extra
 * bundle, e.g. "handle_by_app": "1" hands the message to the app.
 */
public class PushParser {

    public static PushDataPacket parse(String data, String extra) throws PushParseException {
        PushDataPacket packet = new PushDataPacket();
        try {
            JSONObject json = new JSONObject(data);
            packet.setSrcJson(data);
            packet.setMsgID(json.optString("msgid"));
            packet.setAppID(json.optInt("appid"));
            packet.setMPS(parseMps(json.optJSONObject("mps")));
            JSONArray acts = json.optJSONArray("acts");
            // The null check in the loop condition lets a missing "acts" yield a packet with no
            // actions. Actions keep their order, which matters because PacketProcess.createIntent
            // acts on the first one only.
            for (int i = 0; acts != null && i < acts.length(); i++) {
                JSONObject act = acts.getJSONObject(i);
                ACTS a = new ACTS();
                a.setFunName(act.optString("fun"));
                JSONArray args = act.optJSONArray("args");
                for (int j = 0; args != null && j < args.length(); j++) {
                    // getString also accepts numbers and booleans, storing them as their text.
                    a.addArg(args.getString(j));
                }
                packet.addActs(a);
            }
            // A null or empty extra is skipped. Values go in through optString, so
            // {"handle_by_app":1} stores the string "1".
            if (!TextUtils.isEmpty(extra)) {
                JSONObject extraJson = new JSONObject(extra);
                Iterator<String> keys = extraJson.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    packet.putExtra(key, extraJson.optString(key));
                }
            }
        } catch (JSONException | NullPointerException e) {
            throw new PushParseException("bad push data: " + e.getMessage(), e);
        }
        return packet;
    }

    private static MPS parseMps(JSONObject json) throws JSONException {
        MPS mps = new MPS();
        // An absent "mps" gives an MPS with default fields rather than null, so a packet from
        // parse always has an MPS set.
        if (json == null) {
            return mps;
        }
        // When absent, type and vibrate default to 0 and the string fields to "".
        mps.setType(json.optInt("type"));
        mps.setTitleFormat(json.optString("title"));
        mps.setContentFormat(json.optString("content"));
        mps.setDesc(json.optString("desc"));
        mps.setData(json.optString("data"));
        mps.setBadge(json.optString("badge"));
        mps.setSound(json.optString("sound"));
        mps.setIcon(json.optString("icon"));
        mps.setVibrate(json.optInt("vibrate"));
        mps.setUniqID(json.optString("uniq_id"));
        mps.setMsgType(json.optString("msg_type"));
        // Format arguments are added in array order, so their positions match the placeholders
        // they fill.
        JSONArray titleArgs = json.optJSONArray("title_args");
        for (int i = 0; titleArgs != null && i < titleArgs.length(); i++) {
            mps.addTitleArg(titleArgs.getString(i));
        }
        JSONArray contentArgs = json.optJSONArray("content_args");
        for (int i = 0; contentArgs != null && i < contentArgs.length(); i++) {
            mps.addContentArg(contentArgs.getString(i));
        }
        return mps;
    }
}
