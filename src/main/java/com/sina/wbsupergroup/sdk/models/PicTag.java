/*
 * Describes one tag placed on a picture: its target ids and name, its type, its position and its
 * links, plus display data for product tags. initFromJsonObject reads it from JSON and
 * buildJSONObject writes the core fields back. The getters shape it for display, for example the
 * "@" before user names and the clickability rule.
 */
package com.sina.wbsupergroup.sdk.models;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PicTag extends JsonDataObject implements Serializable {
	private static final long serialVersionUID = -277063016726713563L;

	public static final String TAG_TYPE_USER = "user";
	public static final String TAG_TYPE_TOPIC = "topic";
	public static final String TAG_TYPE_PLACE = "place";
	public static final String TAG_PRODUCT = "product";
	public static final String TAG_APP_AD = "app";
	public static final String TAG_TYPE_VIRTUALOBJECT = "virtualObject";

	public String tag_uid;
	public String tag_id;
	public String tag_name;
	public String tag_type;
	public float pos_x;
	public float pos_y;
	public boolean inherit;
	public String url;
	public String mobile_url;
	public String mobile_android_url;
	/**
	 * initFromJsonObject never sets actionlog, so getActionLog returns "" unless the field is set
	 * elsewhere.
	 */
	public ActionLogForGson actionlog;
	@SerializedName("custom_data")
	public PicTagCustomData customData;

	public PicTag() {

	}

	public PicTag(JSONObject jsonObject) {
		super(jsonObject);
	}

	/**
	 * Returns null for a null object, so a caller using the result must check it.
	 */
	@Override
	public PicTag initFromJsonObject(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		tag_uid = jsonObject.optString("tag_uid");
		tag_id = jsonObject.optString("tag_id");
		tag_name = jsonObject.optString("tag_name");
		tag_type = jsonObject.optString("tag_type");
		inherit = jsonObject.optBoolean("inherit");
		url = jsonObject.optString("url");
		mobile_url = jsonObject.optString("mobile_url");
		mobile_android_url = jsonObject.optString("mobile_android_url");

		// custom_data is read only for tags of type "product". For other types customData keeps
		// its previous value, which is null on a fresh tag.
		if (TextUtils.equals(TAG_PRODUCT, tag_type)) {
			JSONObject customDataJson = jsonObject.optJSONObject("custom_data");
			if (customDataJson != null) {
				customData = new PicTagCustomData();
				customData.displayName = customDataJson.optString("display_name");
				customData.summary = customDataJson.optString("summary");
				customData.actionName = customDataJson.optString("action_name");
			}
		}

		// Positions are parsed from strings, and a missing key gives "", which makes parseFloat
		// throw; the exception is caught. If pos_x fails, pos_y is not parsed either. So "abc" and
		// "0.3" leave both positions unchanged, while "0.2" and "abc" set only pos_x to 0.2.
		try {
			pos_x = Float.parseFloat(jsonObject.optString("pos_x"));
			pos_y = Float.parseFloat(jsonObject.optString("pos_y"));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Writes the core fields only, without custom data or the action log. org.json drops a key
	 * whose value is null. put rejects a NaN or infinite position with JSONException, and in that
	 * case null is returned.
	 */
	public JSONObject buildJSONObject() {
		JSONObject postObj = new JSONObject();
		try {
			postObj.put("tag_uid", tag_uid);
			postObj.put("tag_id", tag_id);
			postObj.put("tag_name", tag_name);
			postObj.put("tag_type", tag_type);
			postObj.put("pos_x", pos_x);
			postObj.put("pos_y", pos_y);
			postObj.put("inherit", inherit);
			postObj.put("url", url);
			postObj.put("mobile_url", mobile_url);
			postObj.put("mobile_android_url", mobile_android_url);
		} catch (JSONException e) {
			LogUtils.e(e);
			postObj = null;
		}
		return postObj;
	}

	public PicTagCustomData getCustomData() {
		return customData;
	}

	public String getMobileAndroidUrl() {
		return mobile_android_url;
	}

	public String getMobileUrl() {
		return mobile_url;
	}

	public float getPosX() {
		return pos_x;
	}

	public float getPosY() {
		return pos_y;
	}

	public String getTagId() {
		return tag_id;
	}

	public String getTagName() {
		if (!TextUtils.isEmpty(tag_name)) {
			if (TAG_TYPE_USER.equalsIgnoreCase(tag_type)) {
				return new StringBuffer().append("@").append(tag_name).toString();
			}
		}
		return tag_name;
	}

	public String getTagType() {
		return tag_type;
	}

	public String getTagUid() {
		return tag_uid;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Virtual object tags are never clickable. Any other tag is clickable only when mobile_url is
	 * non-empty, whatever url or mobile_android_url hold.
	 */
	public boolean isClickable() {
		if (TAG_TYPE_VIRTUALOBJECT.equals(tag_type)) {
			return false;
		}
		return !TextUtils.isEmpty(mobile_url);
	}

	public boolean isInherit() {
		return inherit;
	}

	public void setCustomData(PicTagCustomData customData) {
		this.customData = customData;
	}

	public void setInherit(boolean inherit) {
		this.inherit = inherit;
	}

	public void setMobileAndroidUrl(String mobileAndroidUrl) {
		this.mobile_android_url = mobileAndroidUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobile_url = mobileUrl;
	}

	public void setPosX(float posX) {
		this.pos_x = posX;
	}

	public void setPosY(float posY) {
		this.pos_y = posY;
	}

	public void setTagId(String tagId) {
		this.tag_id = tagId;
	}

	public void setTagName(String tagName) {
		this.tag_name = tagName;
	}

	public void setTagType(String tagType) {
		this.tag_type = tagType;
	}

	public void setTagUid(String tagUid) {
		this.tag_uid = tagUid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getActionLog() {
		return actionlog == null ? "" : actionlog.content;
	}

	@Override
	public String toString() {
		return "PicTag [tag_uid=" + tag_uid + ", tag_id=" + tag_id + ", tag_name=" + tag_name
				+ ", tag_type=" + tag_type + ", pos_x=" + pos_x + ", pos_y=" + pos_y
				+ ", inherit=" + inherit + ", url=" + url + ", mobile_url=" + mobile_url
				+ "]";
	}

	/**
	 * Counts as valid only when the tag has custom data with a non-empty display name; tag_type
	 * itself is not checked here.
	 */
	public static boolean isProductValid(@Nullable PicTag picTag) {
		if (picTag == null) return false;
		if (picTag.getCustomData() != null && !TextUtils.isEmpty(picTag.getCustomData().getDisplayName())) {
			return true;
		}
		return false;
	}
}
