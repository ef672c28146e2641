/*
 * Parses a looping pager card whose pages are themselves cards. initFromJsonObject reads padding,
 * height, corners, the background picture and the indicator flag. It then builds each page through
 * CardFactory and records that page's background and indicator colours in an ItemCardColor. Both
 * lists are filled in the same step, so index i of itemCardColors belongs to index i of itemCards.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.card.widget.CardFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Cards that page by themselves in a loop over an optional background picture; each page may have
 * its own background and indicator colour.
 */
public class CardCyclePager extends PageCardInfo {

    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    private int height;
    private int cornerRadius;
    private String bgImage;
    private boolean showPageIndicator;
    private List<PageCardInfo> itemCards;
    private List<ItemCardColor> itemCardColors;

    public CardCyclePager() {
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        super.initFromJsonObject(jsonObject);
        paddingLeft = jsonObject.optInt("padding_left");
        paddingTop = jsonObject.optInt("padding_top");
        paddingRight = jsonObject.optInt("padding_right");
        paddingBottom = jsonObject.optInt("padding_bottom");
        height = jsonObject.optInt("height");
        cornerRadius = jsonObject.optInt("corner_radius");
        bgImage = jsonObject.optString("bg_image");
        // Only the value 1 turns the indicator on; a missing key or any other number leaves it
        // off.
        showPageIndicator = jsonObject.optInt("show_page_indicator") == 1;
        JSONArray cards = jsonObject.optJSONArray("item_cards");
        if (cards != null) {
            // Both lists are created only when "item_cards" exists; otherwise both getters return
            // null.
            itemCards = new ArrayList<>();
            itemCardColors = new ArrayList<>();
            for (int i = 0; i < cards.length(); i++) {
                JSONObject child = cards.optJSONObject(i);
                if (child == null) {
                    continue;
                }
                // A child for which the factory returns null is dropped together with its colours,
                // which keeps the two lists the same length. For example, three children where the
                // second gives null produce two cards and two colour entries.
                PageCardInfo card = CardFactory.getInstance().getPageCardInfo(child);
                if (card != null) {
                    itemCards.add(card);
                    itemCardColors.add(new ItemCardColor(child));
                }
            }
        }
        return this;
    }

    public int getHeight() {
        return height;
    }

    public int getCornerRadius() {
        return cornerRadius;
    }

    public String getBgImage() {
        return bgImage;
    }

    public boolean isShowPageIndicator() {
        return showPageIndicator;
    }

    public List<PageCardInfo> getItemCards() {
        return itemCards;
    }

    public List<ItemCardColor> getItemCardColors() {
        return itemCardColors;
    }

    /**
     * The page background and indicator colours that a page card carries.
     */
    public static class ItemCardColor implements Serializable {
        public String bgColor;
        public String indicatorColor;

        /**
         * Missing colour keys become empty strings through optString.
         */
        public ItemCardColor(JSONObject json) {
            bgColor = json.optString("bg_color");
            indicatorColor = json.optString("indicator_color");
        }
    }
}
