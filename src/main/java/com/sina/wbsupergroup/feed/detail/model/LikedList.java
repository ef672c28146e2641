/*
 * Parses a liked-users response into a list of JsonUserInfo plus a server-reported total, which
 * getTotalNum returns.
 */
package com.sina.wbsupergroup.feed.detail.model;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LikedList extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = -8656754914225625015L;
    private int mTotalNum;
    public List<JsonUserInfo> mLikedList;

    public LikedList() {
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // The list is rebuilt on each call and non-object entries are skipped. mTotalNum is taken
        // as-is from total_number and need not match the list size.
        mLikedList = new ArrayList<JsonUserInfo>();
        mTotalNum = jsonObject.optInt("total_number");
        JSONArray userListArray = jsonObject.optJSONArray("users");
        if (userListArray != null) {
            int size = userListArray.length();
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject1 = userListArray.optJSONObject(i);
                if (jsonObject1 == null)
                    continue;
                JsonUserInfo userInfo = new JsonUserInfo(jsonObject1);
                mLikedList.add(userInfo);
            }
        }
        return this;
    }

    public LikedList(JSONObject jsonObject) {
        super(jsonObject);
    }

    public LikedList(String json) {
        super(json);
    }

    public int getTotalNum() {
        return mTotalNum;
    }
}
