/*
 * Holds a card of small sub-cards taken from the "group" array and laid out two per row, with the
 * row count derived from the list size. initFromJsonObject builds one CardDoubleCRSubModel per
 * array slot, and getRows caches the derived count.
 */
package com.sina.wbsupergroup.card.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardDoubleCRModel extends PageCardInfo {
    private static final long serialVersionUID = 3L;
    private List<CardDoubleCRSubModel> mSubCards;

    private transient int mRows;

    public CardDoubleCRModel() {
        super();
    }

    public CardDoubleCRModel(JSONObject jsonObject) {
        super(jsonObject);
    }

    public CardDoubleCRModel(String jsonstr) {
        super(jsonstr);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        if(jsonObject == null)
            return this;

        JSONArray jArray = jsonObject.optJSONArray("group");
        if (jArray != null) {
            mSubCards = new ArrayList<>();
            JSONObject jObj;
            for (int i = 0, size = jArray.length(); i < size; i++) {
                jObj = jArray.optJSONObject(i);
                // optJSONObject gives null for a non-object slot, which is still passed on, so the
                // list keeps one entry per array slot.
                mSubCards.add(new CardDoubleCRSubModel(jObj));
            }
        }
        return this;
    }


    public int getRows() {
        // Two sub-cards per row, rounded up; for example, 5 sub-cards give (5+1)/2 = 3 rows. Only
        // a positive count is cached, so an empty list is recounted on each call, and the
        // transient field is recounted after deserialization.
        if (mRows <= 0) {
            mRows = mSubCards == null ? 0 : (mSubCards.size() + 1) / 2;
        }
        return mRows;
    }

    public List<CardDoubleCRSubModel> getSubCards() {
        return mSubCards;
    }

    public void setSubCards(List<CardDoubleCRSubModel> subCards) {
        mSubCards = subCards;
    }
}
