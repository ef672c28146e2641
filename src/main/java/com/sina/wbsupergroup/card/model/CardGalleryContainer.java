/*
 * Card whose gallery items come from the photos_list array. After the shared card fields are
 * parsed, each object entry in that array is wrapped in a MyGalleryItem.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.vrccard.card.mode.MyGalleryItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardGalleryContainer extends PageCardInfo{

    public List<MyGalleryItem> galleryItems;

    public CardGalleryContainer() {
    }

    public CardGalleryContainer(String string) {
        super(string);
    }

    public CardGalleryContainer(JSONObject jsonObject) {
        super(jsonObject);
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {

        super.initFromJsonObject(jsonObject);
        // The list is rebuilt on every parse, so earlier items are discarded, and it is empty
        // rather than null when photos_list is missing.
        galleryItems = new ArrayList<>();
        JSONArray photosArray = jsonObject.optJSONArray("photos_list");
        if (photosArray != null) {
            for (int i = 0; i < photosArray.length(); i++) {
                // Entries that are not JSON objects are skipped, so the list can be shorter than
                // the array.
                JSONObject itemJson = photosArray.optJSONObject(i);
                if (itemJson != null) {
                    MyGalleryItem item = new MyGalleryItem(itemJson);
                    galleryItems.add(item);
                }
            }
        }
        return this;
    }

    public List<MyGalleryItem> getGalleryItems() {
        return galleryItems;
    }

    public void setGalleryItems(List<MyGalleryItem> galleryItems) {
        this.galleryItems = galleryItems;
    }
}
