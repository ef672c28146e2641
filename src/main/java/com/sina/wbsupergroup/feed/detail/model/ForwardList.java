/*
 * Parses a repost list JSON object into one list that holds the hot reposts first and then the
 * regular reposts. It also reads the totals, the hot description strings and the cursor for the
 * next page.
 */
package com.sina.wbsupergroup.feed.detail.model;

import com.sina.wbsupergroup.sdk.models.ForwardListItem;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 微博转播列表模型
 */

public class ForwardList extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = -4176551675454884158L;

    public List<ForwardListItem> mForwardList;

    public int mHotTotalNum;
    
    public int mHotNum;
    
    public int mHotSize;

    public long nextCrusor;

    public String hot_desc;
    public String hot_desc_title;
    
    private int mTotalNum;

    public ForwardList(){}

    public ForwardList(JSONObject obj) {
        super(obj);
    }

    public ForwardList(String jsonStr) {
        super(jsonStr);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject obj) {
        // A new list is created on each call, so parsing again replaces earlier items instead of
        // adding to them.
        mForwardList = new ArrayList<ForwardListItem>();

        // optInt gives 0 when a count key is absent.
        mTotalNum = obj.optInt("total_number");
        
        mHotTotalNum = obj.optInt("hot_total_number");

        // hot_size is stored as given and is separate from mHotNum, which is counted from the
        // array.
        mHotSize = obj.optInt("hot_size");
        
        hot_desc = obj.optString("hot_desc");
        hot_desc_title = obj.optString("hot_desc_title");
        
        JSONArray hotForwardArray = obj.optJSONArray("hot_reposts");
        if(hotForwardArray != null){
            for (int i = 0; i < hotForwardArray.length(); i++) {
                JSONObject feedObj = hotForwardArray.optJSONObject(i);
                if (feedObj != null) {
                    ForwardListItem forwardListItem = new ForwardListItem(feedObj);
                    mForwardList.add(forwardListItem);
                }
            }
            // This is the raw array length, including entries that were not objects and were
            // skipped. Example: 3 entries with one null gives mHotNum 3 but only 2 items. When
            // hot_reposts is absent, mHotNum keeps its previous value.
            mHotNum = hotForwardArray.length();
        } 
        
        // Regular reposts are appended after the hot ones, so the hot items occupy the front of
        // mForwardList.
        JSONArray allForwardArray = obj.optJSONArray("reposts");

        if(allForwardArray != null){
            for (int i = 0; i < allForwardArray.length(); i++) {
                JSONObject feedObj = allForwardArray.optJSONObject(i);
                if (feedObj != null) {
                    ForwardListItem forwardListItem = new ForwardListItem(feedObj);
                    mForwardList.add(forwardListItem);
                }
            }
        }
        // optLong gives 0 when next_cursor is absent.
        nextCrusor = obj.optLong("next_cursor");

        return this;
    }

    public int getTotalNum() {
        return mTotalNum;
    }
}
