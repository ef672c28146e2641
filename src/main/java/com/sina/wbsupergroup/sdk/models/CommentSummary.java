/*
 * Comment flavour of SummaryBase. After the base fields it reads comment_info and turns each
 * comment_list entry into a StatusComment. The getters replace null with an empty string or empty
 * list. The deprecated getters only forward to the SummaryBase overrides.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentSummary extends SummaryBase {
	private static final long serialVersionUID = 3098332683829854565L;
	private String comment_info;
	private List<StatusComment> comment_list;

	public CommentSummary(String jsonStr) {
		super(jsonStr);
	}

	public CommentSummary(JSONObject jObject) {
		super(jObject);
	}

	@Override
	public JsonDataObject initFromJsonObject(JSONObject jObject) {
		super.initFromJsonObject(jObject);
		// optString gives "" when the key is missing, so after parsing the info is non-null.
		comment_info = jObject.optString("comment_info");
		JSONArray jArray = jObject.optJSONArray("comment_list");
		// The list is created lazily and appended to, not replaced, so parsing the same object
		// twice accumulates entries.
		if (jArray != null) {
			if (comment_list == null) {
				comment_list = new ArrayList<StatusComment>();
			}
			StatusComment comment;
			for (int i=0; i<jArray.length(); i++) {
				// Reuses the jObject parameter. optJSONObject yields null for a non-object entry,
				// and that null is passed to StatusComment as-is.
				jObject = jArray.optJSONObject(i);
				comment = new StatusComment(jObject);
				comment_list.add(comment);
			}
		}
		
		return this;
	}

	@Override
	public SummaryType getSummaryType() {
		return SummaryType.COMMENT;
	}

	@Deprecated
	public String getCommentInfo() {
		return getSummaryInfo();
	}

	public void setCommentInfo(String commentInfo) {
		this.comment_info = commentInfo;
	}

	@Deprecated
	public List<StatusComment> getComments() {
		return getStatusComments();
	}

	public void setComments(List<StatusComment> comments) {
		this.comment_list = comments;
	}

	@Override
	public List<StatusComment> getStatusComments() {
		if (comment_list == null) {
			// A fresh empty list on each call while unset, so adding to the returned list does not
			// store anything in this summary.
			return new ArrayList<StatusComment>();
		} else {
			return comment_list;
		}
	}

	@Override
	public String getSummaryInfo() {
		if (comment_info == null) {
			return "";
		} else {
			return comment_info;
		}
	}
}
