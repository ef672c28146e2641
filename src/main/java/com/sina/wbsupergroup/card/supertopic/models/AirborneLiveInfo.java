/*
 * Holds one live-stream entry parsed from JSON: avatar image, display text, delay and creation
 * times, page id, a scheme, a uid and an rmapi value. Each field carries a Gson SerializedName
 * that matches the key initFromJsonObject reads by hand, so both parsing paths fill the same
 * fields. The constructors pass the raw string or JSONObject to JsonDataObject, and the setters
 * let callers overwrite any field after parsing.
 */
package com.sina.wbsupergroup.card.supertopic.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class AirborneLiveInfo extends JsonDataObject implements Serializable {
	
	@SerializedName("avatar_image")
	private String mAvatarImage;
	@SerializedName("created_time")
	private int createdTime;
	@SerializedName("delay_time")
	private int mDelayTime;
	@SerializedName("live_text")
	private String mLiveText;
	@SerializedName("page_id")
	private String pageId;
	@SerializedName("rmapi")
	private String mRmapi;
	@SerializedName("scheme")
	private String scheme;
	@SerializedName("uid")
	private String uid;
	
	public AirborneLiveInfo(String json) {
		super(json);
	}

	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
		// Missing string keys become empty strings and missing numeric keys become 0 through
		// optString and optInt, so these string fields are never null once this has run; for
		// example, a payload without delay_time gives getDelayTime() == 0.
		mAvatarImage = jsonObject.optString("avatar_image");
		mDelayTime = jsonObject.optInt("delay_time");
		mLiveText = jsonObject.optString("live_text");
		mRmapi = jsonObject.optString("rmapi");
		scheme = jsonObject.optString("scheme");
		createdTime = jsonObject.optInt("created_time");
		uid = jsonObject.optString("uid");
		pageId = jsonObject.optString("page_id");
		return this;
	}

	public AirborneLiveInfo(JSONObject jsonObject) {
		super(jsonObject);
	}

	public String getAvatarImage() {
		return mAvatarImage;
	}

	public int getCreatedTime() {
		return createdTime;
	}

	public int getDelayTime() {
		return mDelayTime;
	}

	public String getLiveText() {
		return mLiveText;
	}

	public String getPageId() {
		return pageId;
	}

	public String getRmapi() {
		return mRmapi;
	}

	public String getScheme() {
		return scheme;
	}

	public String getUid() {
		return uid;
	}

	public void setAvatarImage(String mAvatarImage) {
		this.mAvatarImage = mAvatarImage;
	}

	public void setCreatedTime(int createdTime) {
		this.createdTime = createdTime;
	}

	public void setDelayTime(int mDelayTime) {
		this.mDelayTime = mDelayTime;
	}

	public void setLiveText(String mLiveText) {
		this.mLiveText = mLiveText;
	}

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void setRmapi(String mRmapi) {
		this.mRmapi = mRmapi;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
