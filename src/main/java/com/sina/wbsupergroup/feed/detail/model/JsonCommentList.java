/*
 * Parses a comment-list response into one ordered list of JsonComment entries tagged by kind, plus
 * counters, description strings and the parent Status. initFromJsonObject fills the list in three
 * passes: the optional related comment first, then hot comments, then main comments. Afterwards it
 * drops the leading related entry if a main comment carries the same cmtid. The counter and
 * description fields are written only by that method, so they keep their defaults until it has
 * run.
 */
package com.sina.wbsupergroup.feed.detail.model;

import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Parser(GsonResultParser.class)
public class JsonCommentList extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = -3074890159872909325L;

    public Status blog;

    public List<JsonComment> commentList;

    public int count;

    public int hotCounts;

    public int relatedCounts;

    public int mHotTotalNum;
    public int mRelatedTotalNum;
    public int mHotSize;
    public int mRelatedSize;

    public String srcuid;

    public String srcid;

    public String hot_desc;

    public String hot_desc_title;

    public String related_desc;

    public String related_desc_title;

    public boolean appendHotComments = true;

    public JsonCommentList() {

    }

    @Override
    public JsonCommentList initFromJsonObject(JSONObject obj) {
        if (obj == null) {
            // A null input returns null rather than this, so callers must check the result before
            // using it.
            return null;
        }
        // A new list is created on each call, so parsing again replaces earlier entries instead of
        // appending to them.
        commentList = new ArrayList<>();

        JsonComment relatedComment = null;

        hot_desc = obj.optString("hot_desc");
        hot_desc_title = obj.optString("hot_desc_title");
        // count is the server's total_number and is independent of how many entries end up in
        // commentList.
        count = obj.optInt("total_number");
        mHotTotalNum = obj.optInt("hot_total_number");
        mHotSize = obj.optInt("hot_size");

        JSONArray commentArray = obj.optJSONArray("comments");
        JSONArray relatedArray = obj.optJSONArray("related_user_comments");
        // Only the first related_user_comments element is used, and it always lands at index 0,
        // which the later remove(0) relies on.
        if (relatedArray != null && relatedArray.length() > 0) {
            JSONObject relatedObj = relatedArray.optJSONObject(0);
            relatedComment = new JsonComment(relatedObj);

            // 2: related comment
            relatedComment.setCommentType(2);
            commentList.add(relatedComment);
            relatedCounts = 1;
            mRelatedSize = 1;
            mRelatedTotalNum = 1;
            related_desc = obj.optString("related_desc");
            related_desc_title = obj.optString("related_desc_title");
        }

        JSONArray hotCommentArray = obj.optJSONArray("hot_comments");
        if (hotCommentArray != null) {
            for (int i = 0; i < hotCommentArray.length(); i++) {
                JSONObject jsonObject = hotCommentArray.optJSONObject(i);
                JsonComment comment = new JsonComment(jsonObject);
                // 1: hot comment
                comment.setCommentType(1);
                commentList.add(comment);
            }
            // When hot_comments is absent, hotCounts keeps its previous value, which is 0 on a new
            // object.
            hotCounts = hotCommentArray.length();
        }



        boolean isInResponse = false;
        if (commentArray != null && commentArray.length() > 0) {
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject jsonObject = commentArray.optJSONObject(i);
                JsonComment comment = new JsonComment(jsonObject);
                // A main comment matching the related comment's cmtid is tagged 2 as well, so the
                // list keeps the in-place copy and loses the head copy.
                if (relatedComment != null && relatedComment.cmtid.equals(comment.cmtid)) {
                    isInResponse = true;
                    comment.setCommentType(2);
                } else {
                    // 0: main comment
                    comment.setCommentType(0);
                }
                commentList.add(comment);
            }
        }

        // the related comment is already in the main list, drop the separate entry at the head
        if (isInResponse) {
            // Example: related A, hot h1 and h2, main m1, A and m3 build [A, h1, h2, m1, A, m3].
            // Removing index 0 leaves five entries, and the related counters go back to 0.
            relatedCounts = 0;
            mRelatedSize = 0;
            mRelatedTotalNum = 0;
            commentList.remove(0);
        }

        JSONObject blogObj = obj.optJSONObject("status");
        if (blogObj != null) {
            // blog is assigned only when status is present; otherwise it keeps whatever it held
            // before.
            blog = new Status(blogObj);
        }
        return this;
    }

    public JsonCommentList(String jsonString) {
        super(jsonString);
    }

    public JsonCommentList(String jsonString, boolean join) {
        super(jsonString);
    }

    public Status getBlog() {
        return blog;
    }

    public int getTotalNum() {
        return count;
    }
}
