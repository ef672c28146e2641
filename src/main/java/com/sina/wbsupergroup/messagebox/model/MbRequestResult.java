/*
 * Turns a message-box response JSON string into a result holding the paging since_id, the message
 * type and a list of items. The type is read once from the "info" object and handed to every item,
 * so all items in one response parse with the same type.
 */
package com.sina.wbsupergroup.messagebox.model;

import androidx.annotation.Keep;

import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
@Keep
public class MbRequestResult {
    public String since_id;
    public String msg_type;
    public ArrayList<MbRequestResultItem> msg_data;

    /**
     * Throws ParseException for null input and wraps any JSONException from malformed JSON in one,
     * so callers see a single failure type.
     */
    public static MbRequestResult parse(String jsonStr) throws ParseException {
        MbRequestResult mbRequestResult = new MbRequestResult();
        if (jsonStr == null) {
            throw new ParseException("response is empty");
        }

        JSONObject rootObject;
        try {
            rootObject = new JSONObject(jsonStr);
            mbRequestResult.since_id = rootObject.optJSONObject("info").optString("since_id");
            mbRequestResult.msg_type = rootObject.optJSONObject("info").optString("msg_type");
            // The list is created before msg_data is read, so a response without that array yields
            // an empty list rather than null.
            mbRequestResult.msg_data = new ArrayList<>();

            JSONArray msgArray = rootObject.optJSONArray("msg_data");
            if (msgArray != null) {
                int msgLength = msgArray.length();
                for (int i = 0; i < msgLength; i++) {
                    JSONObject obj = msgArray.optJSONObject(i);
                    MbRequestResultItem item = new MbRequestResultItem(obj, mbRequestResult.msg_type);
                    mbRequestResult.msg_data.add(item);
                }
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return mbRequestResult;
    }
}
