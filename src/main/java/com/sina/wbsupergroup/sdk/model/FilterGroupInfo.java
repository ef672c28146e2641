/*
 * Describes a filter group header: a title, an icon with its name and scheme read from JSON, and a
 * selected group item that is set only at run time. Channel builds one from its filter_group_info
 * object.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class FilterGroupInfo extends JsonDataObject implements Serializable{

    private static final long serialVersionUID = -6067181674932847416L;

    private String title;
    private String icon;
    private String icon_name;
    private String icon_scheme;

    /**
     * Transient, so Java serialization drops it and a deserialized copy has it null;
     * initFromJsonObject never sets it, only setSelectedGroupItem does.
     */
    private transient CardListGroupItem selectedGroupItem;


    public FilterGroupInfo(JSONObject jsonObject){
        super(jsonObject);
    }

    /**
     * Missing keys give empty strings; the selected item is left as it was.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        title = jsonObject.optString("title");
        icon = jsonObject.optString("icon");
        icon_name = jsonObject.optString("icon_name");
        icon_scheme = jsonObject.optString("icon_scheme");
        return this;
    }

    public FilterGroupInfo(){
    }

    public String getIcon() {
        return icon;
    }

    public String getIconName() {
        return icon_name;
    }

    public String getIconScheme() {
        return icon_scheme;
    }

    public CardListGroupItem getSelectedGroupItem() {
        return selectedGroupItem;
    }

    public String getTitle() {
        return title;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIconName(String icon_name) {
        this.icon_name = icon_name;
    }

    public void setIconScheme(String icon_scheme) {
        this.icon_scheme = icon_scheme;
    }

    public void setSelectedGroupItem(CardListGroupItem selectedGroupItem) {
        this.selectedGroupItem = selectedGroupItem;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
