/*
 * Pairs one gallery picture's PicInfo with its PhotoExtendModel extras and the id stored under
 * "obj_id", plus a local isDelect mark. JSON fills everything except the mark. Parceling carries
 * the picture as a Serializable and the extras as a nested Parcelable, and leaves the mark out.
 */
package com.sina.wbsupergroup.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class PhotoGalleryModel extends JsonDataObject implements Parcelable, Serializable {

    private static final long serialVersionUID = -1993686125080679559L;
    private PicInfo pic_info;
    private String supertopicId;
    /**
     * Never read from JSON or written to a Parcel, so it starts false and is false again on any
     * copy rebuilt from a Parcel.
     */
    private boolean isDelect;
    private PhotoExtendModel extendModel;

    public PhotoGalleryModel() {
    }

    /**
     * Builds both nested objects even when "pic_info" or "extend_data" is absent. A missing
     * "extend_data" yields an empty PhotoExtendModel rather than null, because that constructor
     * skips a null object.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        this.pic_info = new PicInfo(jsonObject.optJSONObject("pic_info"));
        this.supertopicId = jsonObject.optString("obj_id");
        this.extendModel = new PhotoExtendModel(jsonObject.optJSONObject("extend_data"));
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.pic_info);
        dest.writeString(this.supertopicId);
        dest.writeParcelable(this.extendModel, flags);
    }

    public PhotoGalleryModel(JSONObject jsonObject) {
        super(jsonObject);
    }

    /**
     * Mirrors the order used in writeToParcel. The class loader of PhotoExtendModel is passed so
     * readParcelable can find its CREATOR.
     */
    protected PhotoGalleryModel(Parcel in) {
        this.pic_info = (PicInfo) in.readSerializable();
        this.supertopicId = in.readString();
        this.extendModel = in.readParcelable(PhotoExtendModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<PhotoGalleryModel> CREATOR = new Parcelable.Creator<PhotoGalleryModel>() {
        @Override
        public PhotoGalleryModel createFromParcel(Parcel source) {
            return new PhotoGalleryModel(source);
        }

        @Override
        public PhotoGalleryModel[] newArray(int size) {
            return new PhotoGalleryModel[size];
        }
    };

    public PhotoExtendModel getExtendModel() {
        return extendModel;
    }

    public PicInfo getPic_info() {

        return pic_info;
    }

    public String getSupertopicId() {
        return supertopicId;
    }

    public boolean isDelect() {
        return isDelect;
    }

    public void setDelect(boolean delect) {
        isDelect = delect;
    }

    public void setExtendModel(PhotoExtendModel extendModel) {
        this.extendModel = extendModel;
    }

    public void setPic_info(PicInfo pic_info) {
        this.pic_info = pic_info;
    }

    public void setSupertopicId(String supertopicId) {
        this.supertopicId = supertopicId;
    }
}
