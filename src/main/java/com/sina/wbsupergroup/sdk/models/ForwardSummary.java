/*
 * Repost flavour of SummaryBase, mirroring CommentSummary with the keys forward_info and
 * forward_list. Each list entry becomes a StatusComment. The getters replace null with "" or a
 * fresh empty list, and the deprecated getters forward to the overrides.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForwardSummary extends SummaryBase {
	private static final long serialVersionUID = 3000493586110911311L;
	private String forward_info;
	private List<StatusComment> forward_list;

	public ForwardSummary(String jsonStr) {
		super(jsonStr);
	}

	public ForwardSummary(JSONObject jObject) {
		super(jObject);
	}

	@Override
	public JsonDataObject initFromJsonObject(JSONObject jObject) {
		super.initFromJsonObject(jObject);
		// Missing forward_info becomes "" through optString.
		forward_info = jObject.optString("forward_info");
		JSONArray jArray = jObject.optJSONArray("forward_list");
		// The list is only touched when the array is present. Entries are appended, so re-parsing
		// the same object accumulates them.
		if (jArray != null) {
			if (forward_list == null) {
				forward_list = new ArrayList<StatusComment>();
			}
			StatusComment forward;
			for (int i=0; i<jArray.length(); i++) {
				// Overwrites the jObject parameter. A non-object entry yields null, which goes
				// straight into StatusComment.
				jObject = jArray.optJSONObject(i);
				forward = new StatusComment(jObject);
				forward_list.add(forward);
			}
		}
		
		return this;
	}

	@Override
	public SummaryType getSummaryType() {
		return SummaryType.FORWARD;
	}

	@Deprecated
	public String getForwardInfo() {
		return getSummaryInfo();
	}

	public void setForwardInfo(String forwardInfo) {
		this.forward_info = forwardInfo;
	}

	@Deprecated
	public List<StatusComment> getForwards() {
		return getStatusComments();
	}

	public void setForwards(List<StatusComment> forwards) {
		this.forward_list = forwards;
	}

	@Override
	public List<StatusComment> getStatusComments() {
		if (forward_list == null) {
			// A new list on each call while unset, so changes to it are not kept.
			return new ArrayList<StatusComment>();
		} else {
			return forward_list;
		}
	}

	@Override
	public String getSummaryInfo() {
		if (forward_info == null) {
			return "";
		} else {
			return forward_info;
		}
	}
}
