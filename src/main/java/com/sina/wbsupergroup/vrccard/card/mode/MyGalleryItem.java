/*
 * Holds one gallery shortcut of a card, a name, cover photo, photo count, target scheme and action
 * log, read from a JSON object by initFromJsonObject. Each value is read with optString, so a
 * missing key leaves an empty string instead of null.
 */
package com.sina.wbsupergroup.vrccard.card.mode;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class MyGalleryItem extends JsonDataObject implements Serializable {
	private static final long serialVersionUID = 3309428932739786675L;
	private String act_log;
	private String name;
	private String photo;
	private String photo_num;
	private String photo_scheme;

	public MyGalleryItem() {
	}

	public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
		// Null input yields null; otherwise all five fields are overwritten and this instance is
		// returned.
		if (jsonObject == null) {
			return null;
		}
		photo = jsonObject.optString("photo");
		photo_scheme = jsonObject.optString("photo_scheme");
		name = jsonObject.optString("name");
		// The count stays a string exactly as sent, so callers must parse it themselves before
		// doing arithmetic.
		photo_num = jsonObject.optString("photo_num");
		act_log = jsonObject.optString("act_log");
		return this;
	}

	public MyGalleryItem(String jsonData) {
		super(jsonData);
	}

	public MyGalleryItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	public String getAct_log() {
		return this.act_log;
	}

	public String getName() {
		return this.name;
	}

	public String getPhoto() {
		return this.photo;
	}

	public String getPhoto_num() {
		return this.photo_num;
	}

	public String getPhoto_scheme() {
		return this.photo_scheme;
	}

	public void setAct_log(String act_log) {
		this.act_log = act_log;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public void setPhoto_num(String photo_num) {
		this.photo_num = photo_num;
	}

	public void setPhoto_scheme(String photo_scheme) {
		this.photo_scheme = photo_scheme;
	}
}
