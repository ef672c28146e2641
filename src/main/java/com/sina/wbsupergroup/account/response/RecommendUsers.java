/*
 * Represents one group of recommended users under a tag. The constructor reads the tag id, the tag
 * name as the title and the item id. It then builds a RecommendUserInfo for each element of the
 * "users" array, logging the array, its length and each result.
 */
package com.sina.wbsupergroup.account.response;

import androidx.annotation.Keep;

import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.exception.APIException;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
@Keep
public class RecommendUsers implements Serializable {
    public List<RecommendUserInfo> users;
    public String title;
    public String itemId;
    public String tagId;

    public RecommendUsers(JSONObject jsonObement) throws APIException {
        tagId = jsonObement.optString("tag_id");
        title = jsonObement.optString("tag_name");
        // Reads "itemid", not the "item_id" key that RecommendUserInfo reads for each user.
        itemId = jsonObement.optString("itemid");
        // Empty rather than null when "users" is absent or is not an array.
        users = new ArrayList<>();
        JSONArray userJsonArray = jsonObement.optJSONArray("users");
        LogUtils.d("devlog","jsonArray users:"+userJsonArray);
        if (userJsonArray != null) {
            int length = userJsonArray.length();
            LogUtils.d("devlog","jsonArray users length:"+length);
            for (int j = 0; j < length; j++) {
                JSONObject userObj = userJsonArray.optJSONObject(j);
                RecommendUserInfo userInfo = null;
                try {
                    userInfo = new RecommendUserInfo(userObj);
                } catch (WeiboParseException e) {
                    e.printStackTrace();
                }
                LogUtils.d("devlog","jsonArray userinfo:"+userInfo);

                users.add(userInfo);
            }
        }
    }



}
