/*
 * Card whose album photos come from the photos array. After the shared card fields are parsed,
 * each object entry in that array becomes an AlbumItem.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.vrccard.card.mode.AlbumItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardGalleryMeituContainer extends PageCardInfo{
    private static final long serialVersionUID = 2246571734275487355L;

    public List<AlbumItem> photos;

    public CardGalleryMeituContainer() {
    }

    public CardGalleryMeituContainer(String string) {
        super(string);
    }

    public CardGalleryMeituContainer(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {

        super.initFromJsonObject(jsonObject);
        // A fresh list is made on every parse, so earlier photos are dropped, and the result is an
        // empty list rather than null when photos is absent.
        photos = new ArrayList<>();
        JSONArray photosArray = jsonObject.optJSONArray("photos");
        if (photosArray != null) {
            for (int i = 0; i < photosArray.length(); i++) {
                // Non-object entries are skipped, so the photo count can be smaller than the array
                // length.
                JSONObject itemJson = photosArray.optJSONObject(i);
                if (itemJson != null) {
                    AlbumItem item = new AlbumItem(itemJson);
                    photos.add(item);
                }
            }
        }
        return this;
    }

    public List<AlbumItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<AlbumItem> photos) {
        this.photos = photos;
    }
}
