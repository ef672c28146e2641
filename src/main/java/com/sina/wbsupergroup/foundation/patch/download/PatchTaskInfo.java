/*
 * Describes one patch download task: url, signature, wifi-only flag, patch version, APK hash and
 * channel, read from JSON through Gson's SerializedName keys and passed to DownloadPatchService as
 * a Parcelable. The save path is derived, not stored: getSaveDir returns the tracker's SAVE_DIR,
 * creating it if absent, and getSaveName builds a file name from the APK hash and patch version.
 */
package com.sina.wbsupergroup.foundation.patch.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.patch.ApkHashProvider;

import java.io.File;
import java.io.Serializable;

public class PatchTaskInfo implements Parcelable, Serializable {
    // 用来检测补丁的版本
    @SerializedName("patch_version")
    private String patch_version;

    // 上线时标记安装包的签名（md5值）
    @SerializedName("apkhash")
    private String deployCurrentMd5;

    /**
     * Carries no SerializedName annotation, so Gson maps it under its own field name.
     */
    private String channel;

    public String getPatchVersion() {
        return patch_version;
    }

    public void setPatch_version(String patch_version) {
        this.patch_version = patch_version;
    }

    public String getDeployCurrentMd5() {
        return deployCurrentMd5;
    }

    public void setDeployCurrentMd5(String deployCurrentMd5) {
        this.deployCurrentMd5 = deployCurrentMd5;
    }

    public String getChannel() {
        // A null or empty channel reads as "request".
        return TextUtils.isEmpty(channel) ? "request" : channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    @SerializedName("url")
    private String url;

    @SerializedName("signature")
    private String signature;

    @SerializedName("wifionly")
    private boolean wifi_only;

    public static final String PREFIX = "patch_";
    public static final String SUFFIX = ".jar";

    /**
     * Returns the same literal for every task, whatever the patch_version field holds.
     */
    public String getTaskKey() {
        return "patch_version";
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with the boolean as a byte
     * where non-zero means true; changing one side without the other corrupts every later field.
     */
    public PatchTaskInfo(Parcel in) {
        url = in.readString();
        signature = in.readString();
        wifi_only = in.readByte() != 0;
        patch_version = in.readString();
        deployCurrentMd5 = in.readString();
        channel = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public boolean isWifiOnly() {
        return wifi_only;
    }

    public void setWifiOnly(boolean wifi_only) {
        this.wifi_only = wifi_only;
    }

    public String getSaveDir() {
        final String dir = PatchDownloadTracker.SAVE_DIR;
        File file = new File(dir);
        if (!file.exists()) {
            // mkdir creates only the last path level, and the path is returned whether or not
            // creation succeeded.
            file.mkdir();
        }
        return dir;
    }

    public String getSaveName() {
        // An empty hash is replaced by ApkHashProvider's value and stored back, so later calls and
        // writeToParcel use it. Example: hash "abc" and version "7" give "patch_abc_7.jar"; a null
        // version gives "patch_abc_null.jar".
        if (TextUtils.isEmpty(deployCurrentMd5)) {
            deployCurrentMd5 = ApkHashProvider.getApkHash();
        }

        return PREFIX + deployCurrentMd5 + "_" + getPatchVersion() + SUFFIX;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(signature);
        dest.writeByte((byte) (wifi_only ? 1 : 0));
        dest.writeString(patch_version);
        dest.writeString(deployCurrentMd5);
        dest.writeString(channel);
    }

    @Override
    public String toString() {
        // Calls getSaveName and getSaveDir, so printing a task can fill in deployCurrentMd5 and
        // create the save directory.
        return "PatchTaskInfo{'" +
                "save_name='" + getSaveName() + "\'" +
                "save_dir='" + getSaveDir() + '\'' +
                ", url='" + url + '\'' +
                ", signature='" + signature + '\'' +
                ", wifi_only=" + wifi_only + 
                "patch_version='" + patch_version + "\'" + 
                "deployCurrentMd5='" + deployCurrentMd5 + "\'" + 
                "channel='" + channel + "\'" + 
                '}';
    }

    public static final Parcelable.Creator<PatchTaskInfo> CREATOR = new Parcelable.Creator<PatchTaskInfo>() {
        @Override
        public PatchTaskInfo createFromParcel(Parcel in) {
            return new PatchTaskInfo(in);
        }

        @Override
        public PatchTaskInfo[] newArray(int size) {
            return new PatchTaskInfo[size];
        }
    };
}
