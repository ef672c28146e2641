/*
 * Wraps one push message: the raw source JSON, a message id, an app id, a list of ACTS actions, an
 * MPS display description, a Bundle of string extras, and an ExtraData. writeToParcel writes these
 * in a fixed order that PushDataPacketCreator reads back, nesting the ACTS entries as a typed list
 * and the MPS as a Parcelable.
 */
package com.sina.push.response;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Push包体
 * 
 */
public class PushDataPacket implements Parcelable {
    public static final String KEY_HANDLE_BY_APP = "handle_by_app";

    private String srcJson;

    private String msgID;

    private int mAppID;

    /**
     * Starts empty so that readTypedList in the creator has a list to fill. setACTS replaces it
     * with the caller's own list instead of copying it.
     */
    private ArrayList<ACTS> mACTS = new ArrayList<ACTS>();

    private MPS mMPS;

    private Bundle mExtra = new Bundle();

    private ExtraData mExtraData;

    /**
     * Only the exact string "1" counts: "1" gives true, while a missing key, "0" or "true" all
     * give false.
     */
    public boolean isHandleByApp() {
        String value = mExtra.getString(KEY_HANDLE_BY_APP);
        return (value != null && value.equals("1"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(srcJson);
        dest.writeString(msgID);
        dest.writeInt(mAppID);
        // writeTypedList writes each ACTS without its class name, so the reader must supply
        // ACTS.CREATOR. writeParcelable records MPS's class name, so the read side needs a class
        // loader.
        dest.writeTypedList(mACTS);
        dest.writeParcelable(mMPS, 0);
        dest.writeBundle(mExtra);
    }

    public static final Creator<PushDataPacket> CREATOR = new PushDataPacketCreator();

    public void addActs(ACTS acts) {
        mACTS.add(acts);
    }

    public ArrayList<ACTS> getACTS() {
        return mACTS;
    }

    public int getAppID() {
        return mAppID;
    }

    public Bundle getExtra() {
        return mExtra;
    }

    public MPS getMPS() {
        return mMPS;
    }

    public String getMsgID() {
        return msgID;
    }

    public String getSrcJson() {
        return srcJson;
    }

    public ExtraData getmExtraData() {
        return mExtraData;
    }


    public void putExtra(String name, String value) {
        mExtra.putString(name, value);
    }

    public void setACTS(ArrayList<ACTS> mACTS) {
        this.mACTS = mACTS;
    }

    public void setAppID(int appID) {
        mAppID = appID;
    }

    public void setExtra(Bundle extra) {
        this.mExtra.putAll(extra);
    }

    /**
     * Takes a Parcelable so the result of readParcelable fits directly. Anything that is not an
     * MPS throws ClassCastException, while null is stored as null.
     */
    public void setMPS(Parcelable mPs) {
        this.mMPS = (MPS) mPs;
    }

    public void setMsgID(String msgID) {
        this.msgID = msgID;
    }

    public void setSrcJson(String srcJson) {
        this.srcJson = srcJson;
    }

    public void setmExtraData(ExtraData extraData) {
        this.mExtraData = extraData;
    }

    @Override
    public String toString() {
        return "PushDataPacket [srcJson=" + srcJson + ", msgID=" + msgID
                + ", mAppID=" + mAppID + ", mACTS=" + mACTS + ", mMPS=" + mMPS
                + ", mExtra=" + mExtra + ", mExtraData=" + mExtraData + "]";
    }

}
