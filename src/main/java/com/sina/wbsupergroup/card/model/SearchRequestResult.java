/*
 * Parses a raw JSON response into a container id and a list of topic-follow cards. `parse`
 * requires the top-level `info` object and reads `containerid` from it. It then walks only the
 * `card_group` array of the first element of `cards`, converting each entry into a
 * `CardTopicFollow`. Malformed JSON, a missing `info` object or a failing card conversion each
 * become a `ParseException`.
 */
package com.sina.wbsupergroup.card.model;

import androidx.annotation.Keep;

import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
@Keep
public class SearchRequestResult {
    public String containerid;
    public List<CardTopicFollow> card_group;

    public static SearchRequestResult parse(String jsonData) throws ParseException {
        SearchRequestResult model = new SearchRequestResult();
        if (jsonData == null) {
            throw new ParseException("response is empty");
        }
        final JSONObject json;
        try {
            json = new JSONObject(jsonData);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        // The list is created before the cards are read, so a response without `cards`, or whose
        // first card lacks `card_group`, still yields an empty list rather than null.
        model.card_group = new ArrayList<>();

        JSONObject info = json.optJSONObject("info");
        if (info == null) {
            throw new ParseException("info is missing");
        }
        model.containerid = info.optString("containerid");

        JSONArray cards = json.optJSONArray("cards");
        // Only index 0 of `cards` is read; later entries are ignored even if they hold their own
        // `card_group`.
        JSONObject firstCard = cards != null ? cards.optJSONObject(0) : null;
        JSONArray card_groups = firstCard != null ? firstCard.optJSONArray("card_group") : null;
        if (card_groups != null) {
            for (int i = 0, len = card_groups.length(); i < len; i++) {
                JSONObject object = card_groups.optJSONObject(i);
                CardTopicFollow topicFollow;
                try {
                    topicFollow = new CardTopicFollow(object);
                } catch (WeiboParseException e) {
                    throw new ParseException(e);
                }
                model.card_group.add(topicFollow);
            }
        }
        return model;
    }
}
