/*
 * Holds a list of tabs parsed from JSON, plus card-list info, a scheme and a tab_default number.
 * initFromJsonObject passes each object of the tabs array to the TabItemObject(JSONObject)
 * constructor and collects the results in order. The other values are read from the top level of
 * the same JSON.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabsObject extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<TabItemObject> tabs;
    private CardListInfo cardlistInfo;
    private String scheme;
    private int tab_default;

    public TabsObject() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonData) {
        if (jsonData == null) {
            return null;
        }
        // The list is recreated on every parse. Tabs from an earlier parse or from setTabs are
        // discarded, and the list is empty rather than null when the tabs array is missing.
        tabs = new ArrayList<TabItemObject>();
        JSONArray tabArray = jsonData.optJSONArray("tabs");
        if (tabArray != null) {
            for (int index = 0; index < tabArray.length(); index++) {
                try {
                    // getJSONObject throws for an entry that is not an object, and that entry is
                    // skipped. This shifts list positions: with entries [obj, 5, obj] the list
                    // holds 2 tabs, and the third JSON entry ends up at index 1.
                    JSONObject tabJson = tabArray.getJSONObject(index);
                    TabItemObject tabObj = new TabItemObject(tabJson);
                    tabs.add(tabObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        JSONObject jcardlistInfo = jsonData.optJSONObject("cardlistInfo");
        // cardlistInfo is set only when the key holds an object; otherwise an earlier value stays.
        if (jcardlistInfo != null) {
            cardlistInfo = new CardListInfo(jcardlistInfo);
        }
        scheme = jsonData.optString("scheme");
        // optInt gives 0 when tab_default is absent or not a number, and the value is not checked
        // against the size of tabs.
        tab_default = jsonData.optInt("tab_default");
        return this;
    }

    public TabsObject(String tab) {
        super(tab);
    }

    public TabsObject(JSONObject tabJson) {
        super(tabJson);
    }

    public List<TabItemObject> getTabs() {
        return tabs;
    }

    public CardListInfo getCardlistInfo() {
        return cardlistInfo;
    }

    public void setTabs(List<TabItemObject> tabs) {
        this.tabs = tabs;
    }

    public void setCardlistInfo(CardListInfo cardlistInfo) {
        this.cardlistInfo = cardlistInfo;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public int getTab_default() {
        return tab_default;
    }

    public void setTab_default(int tab_default) {
        this.tab_default = tab_default;
    }
}
