/*
 * Holds one interest tag read from a JSON object, together with its sub-tags. The constructor
 * copies the id, name, picture URL and color, then builds a SubTag for each "sub_tags" element. It
 * hands each SubTag the parent's color, because the SubTag constructor reads no color itself.
 */
package com.sina.wbsupergroup.account.response;

import androidx.annotation.Keep;

import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
@Keep
public class InterestTopTag implements Serializable{
    public String id;
    public String name;
    public String pic_url;
    public String color;
    /**
     * Initialized at declaration, so it stays an empty list when "sub_tags" is missing or is not
     * an array.
     */
    public List<SubTag> subTags = new ArrayList<>();

    public InterestTopTag(JSONObject jsonObject) {
        this.id = jsonObject.optString("tag_id");
        this.name = jsonObject.optString("tag_name");
        this.pic_url = jsonObject.optString("pic_url");
        this.color = jsonObject.optString("color");

        JSONArray subTagsArray = jsonObject.optJSONArray("sub_tags");
        if (subTagsArray != null) {
            int length = subTagsArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonSubTag = subTagsArray.optJSONObject(i);
                SubTag subTag = new SubTag(jsonSubTag);
                // Every sub-tag of this tag gets the same color string as the parent.
                subTag.setColor(this.color);
                subTags.add(subTag);
            }
        }
    }

    public static class SubTag implements Serializable{
        public String color;
        public String name;
        public String id;
        public int checked;

        /**
         * Leaves the strings null and checked at 0; callers fill them through the public fields or
         * setColor.
         */
        public SubTag() {

        }

        SubTag(JSONObject jsonObject) {
            this.id = jsonObject.optString("tag_id");
            this.name = jsonObject.optString("tag_name");
            this.checked = jsonObject.optInt("checked");
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }
    }
}
