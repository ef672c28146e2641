/*
 * Holds one action entry, a description and a scheme, read from the action_desc and action_scheme
 * keys.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class ChannelDetailItem extends JsonDataObject implements Serializable{
	private static final long serialVersionUID = -3718974773345952021L;
	private String action_desc;
	private String action_scheme;

	/**
	 * Missing keys give empty strings through optString, so after parsing neither field is null;
	 * the setters can overwrite either one later.
	 */
	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
		action_desc = jsonObject.optString("action_desc");
		action_scheme = jsonObject.optString("action_scheme");

		return this;
	}

	public ChannelDetailItem() {
	}

	public ChannelDetailItem(String jsonString) {
		super(jsonString);
	}

	public ChannelDetailItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	public String getAction_desc() {
		return action_desc;
	}

	public String getAction_scheme() {
		return action_scheme;
	}

	public void setAction_desc(String action_desc) {
		this.action_desc = action_desc;
	}

	public void setAction_scheme(String action_scheme) {
		this.action_scheme = action_scheme;
	}

}
