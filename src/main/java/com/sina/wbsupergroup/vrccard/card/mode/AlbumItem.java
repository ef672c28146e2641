/*
 * Maps one album entry of a JSON card into typed fields, filling them through initFromJsonObject
 * from org.json lookups. Besides the plain values, the parse builds a gallery model from the
 * nested sg_gallery_info object and joins it with the gif_videos array by picture id. When the
 * gallery's extended picture id matches one of those videos, the video's picture id, video id and
 * URL are copied into the gallery's picture info, so readers of getSgGalleryInfo see the video
 * data without looking at the array.
 */
package com.sina.wbsupergroup.vrccard.card.mode;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.sdk.models.PhotoExtendModel;
import com.sina.wbsupergroup.sdk.models.PhotoGalleryModel;
import com.sina.wbsupergroup.sdk.models.VideoInfo;
import com.sina.wbsupergroup.sdk.models.VideoInfos;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumItem extends JsonDataObject implements Serializable {
	private static final long serialVersionUID = 1799119859325784325L;
	/**
	 * No SerializedName here, so a Gson mapping would use the field name itself, which already
	 * equals the JSON key.
	 */
	private String act_log;
	@SerializedName("column")
	private int column;
	@SerializedName("container_id")
	private String containerId;
	@SerializedName("gif_videos")
	private VideoInfos gifVideos;
	@SerializedName("gif_auto_play")
	private int gif_auto_play;
	@SerializedName("margin")
	private String margin;
	@SerializedName("obj_id")
	private String objectId;
	@SerializedName("ratio")
	private double ratio;
	@SerializedName("scheme")
	private String scheme;
	@SerializedName("sg_gallery_info")
	private PhotoGalleryModel sgGalleryInfo;

	public AlbumItem() {
	}

	/**
	 * Returns null for null input and this instance otherwise, after overwriting every parsed
	 * field.
	 */
	public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		// Missing or non-numeric ratio becomes 0; optInt likewise yields 0 for an absent column or
		// gif_auto_play, and optString yields an empty string, never null, for absent text keys.
		ratio = jsonObject.optDouble("ratio", 0);
		column = jsonObject.optInt("column");
		scheme = jsonObject.optString("scheme");
		margin = jsonObject.optString("margin");
		containerId = jsonObject.optString("container_id");
		act_log = jsonObject.optString("act_log");
		objectId = jsonObject.optString("obj_id");
		gif_auto_play = jsonObject.optInt("gif_auto_play");
		JSONObject jo = jsonObject.optJSONObject("sg_gallery_info");
		// The gallery model is built even when the nested object is absent, so the lookup below
		// relies on it being non-null.
		sgGalleryInfo = new PhotoGalleryModel(jo);
		JSONArray videoJsonArray = jsonObject.optJSONArray("gif_videos");
		// Index of the GIF videos by picture id; if two entries share a picId, the later one
		// replaces the earlier.
		Map<String, VideoInfo> videoInfoMap = new HashMap<>();
		if(videoJsonArray != null && videoJsonArray.length() > 0){
			for(int i = 0; i < videoJsonArray.length(); i ++){
				JSONObject videoJson = videoJsonArray.optJSONObject(i);
				// Array slots that are not JSON objects are skipped rather than failing the whole
				// parse.
				if(videoJson != null) {
					VideoInfo videoInfo = new VideoInfo(videoJson);
					videoInfoMap.put(videoInfo.picId, videoInfo);
				}
			}
		}
		PhotoExtendModel extendModel = sgGalleryInfo.getExtendModel();
		// The join needs an extended picture id and a picture info to write into; without either,
		// the videos are parsed and dropped.
		if(extendModel != null && !TextUtils.isEmpty(extendModel.getPic_id()) && sgGalleryInfo.getPic_info() != null){
			// Example: gif_videos holds entries for picIds "a" and "b" and the extend model's pic
			// id is "b", so the "b" entry's id, video id and URL are written into the picture
			// info.
			VideoInfo videoInfo = videoInfoMap.get(extendModel.getPic_id());
			if(videoInfo != null){
				sgGalleryInfo.getPic_info().setPicId(videoInfo.picId);
				sgGalleryInfo.getPic_info().setVideo_object_id(videoInfo.videoId);
				sgGalleryInfo.getPic_info().setVideo(videoInfo.videoUrl);
			}
		}
		return this;
	}

	public AlbumItem(String jsonData) {
		super(jsonData);
	}

	public AlbumItem(JSONObject jsonObject) {
		super(jsonObject);
	}

	public String getAct_log() {
		return this.act_log;
	}

	public int getColumn() {
		return this.column;
	}

	public String getContainerId() {
		return this.containerId;
	}

	public int getGif_auto_play() {
		return this.gif_auto_play;
	}

	public String getMargin() {
		return this.margin;
	}

	public String getObjectId() {
		return this.objectId;
	}

	public double getRatio() {
		return this.ratio;
	}

	public String getScheme() {
		return this.scheme;
	}

	public PhotoGalleryModel getSgGalleryInfo() {
		return this.sgGalleryInfo;
	}

	public void setAct_log(String act_log) {
		this.act_log = act_log;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public void setContainerId(String containerId) {
		this.containerId = containerId;
	}

	public void setGif_auto_play(int gif_auto_play) {
		this.gif_auto_play = gif_auto_play;
	}

	public void setMargin(String margin) {
		this.margin = margin;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public void setScheme(String scheme) {
		this.scheme = scheme;
	}

	public void setSgGalleryInfo(PhotoGalleryModel sgGalleryInfo) {
		this.sgGalleryInfo = sgGalleryInfo;
	}
}
