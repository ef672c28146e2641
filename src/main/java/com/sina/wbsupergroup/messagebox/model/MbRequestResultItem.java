/*
 * Builds one message-box entry from a JSON object, copying title, content, button and scheme
 * fields, and picks extra work by the message type passed in. Notice items skip the
 * addition_content block and are the only ones that parse title links; comment items also record
 * their own id, the status id and the screen name. Link and media lists are filled element by
 * element, and an element that fails to parse is kept as a null entry, so list positions match the
 * JSON array.
 */
package com.sina.wbsupergroup.messagebox.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.weibo.wcff.exception.WeiboParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class MbRequestResultItem {

    public String msg_type;
    public String act_log;
    public String created_at;
    public String tag;
    public String title_text;
    public int title_avatar_type;
    public String title_avatar_pic;
    public String title_avatar_scheme;
    public String content_text;
    public String content_own_text;
    public String addition_content_pic_url;
    public String addition_content_title;
    public String addition_content_reply_scheme;

    public List<MblogCard> content_url_struct;
    public List<MblogCard> title_url_struct;
    public List<MediaUrlStructItem> media_url_struct;

    public String card_scheme;

    public String contentId;
    public String statusId;
    public String screen_name;
    public CommonButtonJson squatCommentButton;

    /**
     * msgType comes from the enclosing response, not from this object, and decides which optional
     * blocks below are read.
     */
    public MbRequestResultItem(JSONObject jsonObject, String msgType) {
        msg_type = msgType;
        act_log = jsonObject.optString("act_log");
        created_at = jsonObject.optString("created_at");
        tag = jsonObject.optString("tag");
        card_scheme = jsonObject.optString("scheme");
        title_text = jsonObject.optJSONObject("title").optString("text");
        title_avatar_type = jsonObject.optJSONObject("title").optInt("avatar_type");
        title_avatar_pic = jsonObject.optJSONObject("title").optString("avatar_pic");
        title_avatar_scheme = jsonObject.optJSONObject("title").optString("avatar_scheme");
        content_text = jsonObject.optJSONObject("content").optString("text");
        content_own_text = jsonObject.optJSONObject("content").optString("own_text");
        // The button JSON is parsed only when non-empty; a parse failure is printed and leaves
        // squatCommentButton null.
        String buttons = jsonObject.optString("button");
        if (!TextUtils.isEmpty(buttons)) {
            try {
                squatCommentButton = new CommonButtonJson(buttons);
            } catch (WeiboParseException e) {
                e.printStackTrace();
            }
        }

        // notice messages carry no addition_content block
        if (!"notice".equals(msgType)) {
            addition_content_pic_url = jsonObject.optJSONObject("addition_content").optString("pic_url");
            addition_content_title = jsonObject.optJSONObject("addition_content").optString("title");
            addition_content_reply_scheme = jsonObject.optJSONObject("addition_content").optString("reply_scheme");
        }

        // Only comment-type items reach this block: notice items leave
        // addition_content_reply_scheme null, and every other type fails the equality check.
        if (addition_content_reply_scheme != null && "comment".equals(msgType)) {
            contentId = jsonObject.optString("id");
            statusId = jsonObject.optJSONObject("status").optString("id");
            screen_name = jsonObject.optString("screen_name");

        }

        // Always created, so it is empty rather than null when content has no url_struct; a failed
        // MblogCard is still added as null, so readers must allow null entries.
        content_url_struct = new ArrayList<>();
        JSONArray contentUrlVec = jsonObject.optJSONObject("content").optJSONArray("url_struct");
        if (contentUrlVec != null) {
            int length = contentUrlVec.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = contentUrlVec.optJSONObject(i);
                MblogCard mblogCard = null;
                try {
                    mblogCard = new MblogCard(obj);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                content_url_struct.add(mblogCard);
            }
        }

        // title_url_struct is created only for notice items and stays null for every other type.
        if ("notice".equals(msgType)) {
            title_url_struct = new ArrayList<>();
            JSONArray titleUrlVec = jsonObject.optJSONObject("title").optJSONArray("url_struct");
            if (titleUrlVec != null) {
                int length = titleUrlVec.length();
                for (int i = 0; i < length; i++) {
                    JSONObject obj = titleUrlVec.optJSONObject(i);
                    MblogCard mblogCard = null;
                    try {
                        mblogCard = new MblogCard(obj);
                    } catch (WeiboParseException e) {
                        e.printStackTrace();
                    }
                    title_url_struct.add(mblogCard);
                }
            }
        }

        // Created before the medias check, so an item without medias ends with an empty list; the
        // early return skips nothing, since this is the last step.
        media_url_struct = new ArrayList<>();
        JSONObject medias = jsonObject.optJSONObject("medias");
        if (medias == null) {
            return;
        }
        JSONArray media_list = medias.optJSONArray("media_url_struct");
        if (media_list != null) {
            int length = media_list.length();
            for (int i = 0; i < length; i++) {
                JSONObject obj = media_list.optJSONObject(i);
                MediaUrlStructItem mediaUrlStructItem = null;
                try {
                    mediaUrlStructItem = new MediaUrlStructItem(obj);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                // As with the link lists, an entry that failed to parse is added as null to keep
                // indexes aligned with the JSON array.
                media_url_struct.add(mediaUrlStructItem);
            }
        }

    }
}
