/*
 * Ranking sub-card model that parses a title with its color, a list of CardPicText sub-cards and a
 * gradient color array, each with a fallback when the JSON lacks it.
 */
package com.sina.wbsupergroup.card.model;

import android.graphics.Color;
import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.model.BaseSubCard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardTopRank extends BaseSubCard {

    private String title;
    private int titleColor;
    private List<CardPicText> subCards;
    private int[] gradientColors;

    public CardTopRank() {
    }

    public CardTopRank(JSONObject jsonObject) {
        super(jsonObject);
    }

    public CardTopRank(String json) {
        super(json);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);

        title = jsonObject.optString("title");
        String titleColorStr = jsonObject.optString("title_color");
        if(!TextUtils.isEmpty(titleColorStr)) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException on text it cannot parse, which ends this parse.
            titleColor = Color.parseColor(titleColorStr);
        } else {
            // A missing or empty title_color falls back to black.
            titleColor = Color.BLACK;
        }

        subCards = new ArrayList<>();
        JSONArray array = jsonObject.optJSONArray("sub_cards");
        if(array != null && array.length()>0) {
            for(int i = 0, len = array.length(); i < len;i++) {
                // One CardPicText per array position, keeping the JSON order.
                CardPicText cardPicText = new CardPicText(array.optJSONObject(i));
                subCards.add(cardPicText);
            }
        }

        // The default is a single 0 entry, the ARGB value of fully transparent, so callers always
        // get a non-empty array.
        gradientColors = new int[]{0};
        JSONArray colorsArray = jsonObject.optJSONArray("gradient_colors");
        if(colorsArray != null && colorsArray.length()>0) {
            // Replaces the default with one slot per entry; for example ["#FF0000", "#00FF00"]
            // yields two ints, red then green.
            gradientColors = new int[colorsArray.length()];
            for(int i = 0, colorLen = colorsArray.length(); i < colorLen; i++) {
                int color = Color.parseColor(colorsArray.optString(i));
                gradientColors[i] = color;
            }
        }
        return this;
    }

    public int[] getGradientColors() {
        return gradientColors;
    }

    public List<CardPicText> getSubCards() {
        return subCards;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleColor() {
        return titleColor;
    }
}
