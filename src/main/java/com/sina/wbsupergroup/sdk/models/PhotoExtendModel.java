/*
 * Carries the extras shown with one gallery photo: counts, follow and attitude status, a blog id,
 * a content scheme, picture ids, publish time and the author. initFromJsonObject fills it from
 * JSON. writeToParcel and the Parcel constructor copy it between Android components, and they must
 * handle the same fields in the same order because a Parcel has no keys.
 */
package com.sina.wbsupergroup.sdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class PhotoExtendModel extends JsonDataObject implements Parcelable, Serializable {
    private static final long serialVersionUID = -2747874704296186493L;
    /**
     * Counts are mixed: comments_count is an int, while the download, repost, attitude and share
     * counts are read with optString, so a numeric JSON value arrives as its string form.
     */
    private int has_follow;
    private String download_count;
    private String reposts_count;
    private int comments_count;
    private String attitudes_count;
    private String shared_count;
    private int attitudes_status;
    private String blog_id;
    private String content_scheme;
    private int type;
    private String pic_id;
    private String spic_id;
    private String public_time;
    private JsonUserInfo user;

    public PhotoExtendModel() {
    }

    /**
     * Needs a non-null object, since every line dereferences it; the JSONObject constructor only
     * calls it after a null check. Missing keys leave 0 or an empty string.
     */
    @NotNull
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        this.has_follow = jsonObject.optInt("has_follow");
        this.download_count = jsonObject.optString("download_count");
        this.reposts_count = jsonObject.optString("reposts_count");
        this.comments_count = jsonObject.optInt("comments_count");
        this.attitudes_count = jsonObject.optString("attitudes_count");
        this.shared_count = jsonObject.optString("shared_count");
        this.blog_id = jsonObject.optString("blog_id");
        this.content_scheme = jsonObject.optString("content_scheme");
        this.attitudes_status = jsonObject.optInt("attitudes_status");
        this.type = jsonObject.optInt("type");
        this.pic_id = jsonObject.optString("pic_id");
        this.spic_id = jsonObject.optString("spic_id");
        // user is only replaced when a nested "user" object exists, so a missing or non-object
        // value keeps the previous user, which is null on a fresh instance.
        if (jsonObject.optJSONObject("user") != null) {
            this.user = new JsonUserInfo(jsonObject.optJSONObject("user"));
        }
        this.public_time = jsonObject.optString("public_time");
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes thirteen plain fields and then the user as a Serializable. A new field must go at the
     * same position here and in the Parcel constructor, or every later value is read into the
     * wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.has_follow);
        dest.writeString(this.download_count);
        dest.writeString(this.reposts_count);
        dest.writeInt(this.comments_count);
        dest.writeString(this.attitudes_count);
        dest.writeString(this.shared_count);
        dest.writeString(this.blog_id);
        dest.writeString(this.content_scheme);
        dest.writeInt(this.attitudes_status);
        dest.writeInt(this.type);
        dest.writeString(this.pic_id);
        dest.writeString(this.spic_id);
        dest.writeString(this.public_time);
        dest.writeSerializable(this.user);
    }

    /**
     * A null object leaves all fields at their defaults instead of failing inside
     * initFromJsonObject.
     */
    public PhotoExtendModel(JSONObject jsonObject) {
        if (jsonObject != null) {
            initFromJsonObject(jsonObject);
        }
    }

    /**
     * Reads in exactly the order writeToParcel wrote. The user comes back through Java
     * serialization and is cast to JsonUserInfo, and a null user comes back as null.
     */
    protected PhotoExtendModel(Parcel in) {
        this.has_follow = in.readInt();
        this.download_count = in.readString();
        this.reposts_count = in.readString();
        this.comments_count = in.readInt();
        this.attitudes_count = in.readString();
        this.shared_count = in.readString();
        this.blog_id = in.readString();
        this.content_scheme = in.readString();
        this.attitudes_status = in.readInt();
        this.type = in.readInt();
        this.pic_id = in.readString();
        this.spic_id = in.readString();
        this.public_time = in.readString();
        this.user = (JsonUserInfo) in.readSerializable();
    }

    /**
     * Used by the Parcel machinery, including PhotoGalleryModel's readParcelable, to rebuild
     * single instances and arrays.
     */
    public static final Parcelable.Creator<PhotoExtendModel> CREATOR = new Parcelable.Creator<PhotoExtendModel>() {
        @Override
        public PhotoExtendModel createFromParcel(Parcel source) {
            return new PhotoExtendModel(source);
        }

        @Override
        public PhotoExtendModel[] newArray(int size) {
            return new PhotoExtendModel[size];
        }
    };

    public String getAttitudes_count() {
        return attitudes_count;
    }

    public int getAttitudes_status() {
        return attitudes_status;
    }

    public String getBlog_id() {
        return blog_id;
    }

    public int getComments_count() {
        return comments_count;
    }

    public String getContent_scheme() {
        return content_scheme;
    }

    public String getDownload_count() {
        return download_count;
    }

    public int getHas_follow() {
        return has_follow;
    }

    public String getPic_id() {
        return pic_id;
    }

    public String getPublic_time() {
        return public_time;
    }

    public String getSpic_id() {
        return spic_id;
    }

    public int getType() {
        return type;
    }

    public JsonUserInfo getUser() {
        return user;
    }

    public void setAttitudes_count(String attitudes_count) {
        this.attitudes_count = attitudes_count;
    }

    public void setAttitudes_status(int attitudes_status) {
        this.attitudes_status = attitudes_status;
    }

    public void setComments_count(int comments_count) {
        this.comments_count = comments_count;
    }

    public void setHas_follow(int has_follow) {
        this.has_follow = has_follow;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUser(JsonUserInfo user) {
        this.user = user;
    }
}
