/*
 * Holds one filter-group entry read from JSON (name, container id, scheme and title) and defines
 * when two entries count as the same.
 */
package com.sina.wbsupergroup.card.model;

import android.text.TextUtils;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class CardListGroupItem extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = 2359917639956459858L;

    private String name;
    private String containerid;
    private String scheme;
    private String title;

    public CardListGroupItem() {
    }

    /**
     * Items match by container id when this one has a non-empty id. Without an id, they match only
     * when the other also lacks an id and both carry the same non-empty scheme, so an item with
     * neither id nor scheme equals no item. For example, {id "", scheme "s"} equals {id "", scheme
     * "s"}, but {id "7"} never equals {id "", scheme "s"}.
     */
    public boolean equals(Object obj) {
        if (obj instanceof CardListGroupItem) {
            CardListGroupItem item = (CardListGroupItem) obj;
            if (TextUtils.isEmpty(this.containerid)) {
                return TextUtils.isEmpty(item.containerid)
                        && !TextUtils.isEmpty(this.scheme)
                        && this.scheme.equals(item.scheme);
            }
            return this.containerid.equals(item.containerid);
        }
        return false;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // Returns null for null input instead of this; missing keys become empty strings through
        // optString.
        if (jsonObject == null) {
            return null;
        }
        name = jsonObject.optString("name");
        containerid = jsonObject.optString("containerid");
        scheme = jsonObject.optString("scheme");
        title = jsonObject.optString("title");
        return this;
    }

    public CardListGroupItem(JSONObject jsonObject) {
        super(jsonObject);
    }

    public CardListGroupItem(String string) {
        super(string);
    }

    public String getContainerid() {
        return containerid;
    }

    public String getName() {
        return name;
    }

    public String getScheme() {
        return scheme;
    }

    public String getTitle() {
        return title;
    }

    public void setContainerid(String container_id) {
        containerid = container_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
