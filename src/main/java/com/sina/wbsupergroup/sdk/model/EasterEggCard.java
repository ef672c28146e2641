/*
 * Collects the entries listed under like_eggs into a list of EggCard objects, one per JSON object
 * entry.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EasterEggCard extends JsonDataObject implements Serializable {

    protected List<EggCard> eggCards;

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // A null input returns null rather than this, so callers must check the result.
        if (jsonObject == null) {
            return null;
        }
        // The list is rebuilt on every parse and skips entries that are not JSON objects; a
        // missing like_eggs key leaves it empty but non-null.
        eggCards = new ArrayList<>();

        JSONArray imageWallCardJsonArray = jsonObject.optJSONArray("like_eggs");
        if (imageWallCardJsonArray != null) {
            for (int i = 0; i < imageWallCardJsonArray.length(); i += 1) {
                JSONObject love_eggJsonObject = imageWallCardJsonArray.optJSONObject(i);
                if (love_eggJsonObject != null) {
                    EggCard imageWallCard = new EggCard(love_eggJsonObject);
                    eggCards.add(imageWallCard);
                }
            }
        }
        return this;
    }

    public EasterEggCard(JSONObject jsonObject) {
        super(jsonObject);
    }

    public List<EggCard> getEggCards() {
        return eggCards;
    }

    public void setEggCards(List<EggCard> imageWallCards) {
        this.eggCards = imageWallCards;
    }

}
