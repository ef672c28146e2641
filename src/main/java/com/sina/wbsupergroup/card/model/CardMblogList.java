/*
 * Parses a block of posts from JSON: a type name, a count, filter groups, a button and a list of
 * Status objects. Both JSON constructors call parsing directly, and field initializers have
 * already run by then, so the two lists exist when initFromJsonObject appends to them. The lists
 * are created once and only appended to, so parsing the same object twice duplicates their
 * entries.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardMblogList extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 537678726931874230L;

    public static final int BUTTON_TYPE_COMMENT = 1;
    public static final int BUTTON_TYPE_CHECKIN = 2;
    public static final int BUTTON_TYPE_CHARACTER = 3;

    private String cardTypeName;

    private int count;

    private List<Status> mblogList = new ArrayList<>();

    private int type;

    private String buttonTitle;

    private String buttonScheme;

    private List<CardListGroupItem> groupItemList = new ArrayList<>();

    public CardMblogList() {
    }

    public CardMblogList(JSONObject jsonObject) {
        initFromJsonObject(jsonObject);
    }

    public CardMblogList(String jsonStr) {
        initFromJsonString(jsonStr);
    }

    public String getButtonScheme() {
        return buttonScheme;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getCardTypeName() {
        return cardTypeName;
    }

    public int getCount() {
        return count;
    }

    public List<CardListGroupItem> getGroupItemList() {
        return groupItemList;
    }

    public List<Status> getMblogList() {
        return mblogList;
    }

    public int getType() {
        return type;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // getString throws when card_type_name is missing; the exception is printed and parsing
        // continues with the name left as it was.
        try {
            cardTypeName = jsonObject.getString("card_type_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray groupItemListArray = jsonObject.optJSONArray("filter_group");
        if (groupItemListArray != null) {
            for (int i = 0; i < groupItemListArray.length(); i++) {
                // Every index yields a group item, including entries that are not objects, which
                // reach CardListGroupItem as null.
                JSONObject groupItemObject = groupItemListArray.optJSONObject(i);
                CardListGroupItem groupItem = new CardListGroupItem(groupItemObject);
                groupItemList.add(groupItem);
            }
        }
        // count is 0 when absent; it comes from the JSON and is not derived from the number of
        // parsed posts.
        count = jsonObject.optInt("count");
        paresButton(jsonObject.optJSONObject("button"));
        JSONArray mblogArray = jsonObject.optJSONArray("mblogs");
        if (mblogArray != null) {
            for (int i = 0; i < mblogArray.length(); i++) {
                // Only object entries become Status instances; others are skipped, so the list can
                // be shorter than the array.
                JSONObject statusObject = mblogArray.optJSONObject(i);
                if (statusObject != null) {
                    Status status = new Status(statusObject);
                    mblogList.add(status);
                }
            }
        }

        return this;
    }

    /**
     * Sets type, title and scheme only when a button object is present; otherwise they keep their
     * earlier values, which default to 0 and null.
     */
    private void paresButton(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        type = jsonObject.optInt("type");
        buttonTitle = jsonObject.optString("title");
        buttonScheme = jsonObject.optString("scheme");
    }

    public void setButtonScheme(String buttonScheme) {
        this.buttonScheme = buttonScheme;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }

    public void setCardTypeName(String cardTypeName) {
        this.cardTypeName = cardTypeName;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGroupItemList(List<CardListGroupItem> groupItemList) {
        this.groupItemList = groupItemList;
    }

    public void setMblogList(List<Status> mblogList) {
        this.mblogList = mblogList;
    }

    public void setType(int type) {
        this.type = type;
    }

}
