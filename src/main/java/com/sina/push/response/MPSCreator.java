/*
 * Rebuilds an MPS from a Parcel for MPS.CREATOR, reading each value in the order MPS.writeToParcel
 * wrote it.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

class MPSCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return parseMPS(source);
    }

    public MPS parseMPS(Parcel p) {
        MPS mps = new MPS();
        // Ints and strings come in the order they were written: type is an int, then eight strings
        // follow, then vibrate is an int. Reading a string where an int was written corrupts every
        // later field.
        mps.setType(p.readInt());
        mps.setContentFormat(p.readString());
        mps.setTitleFormat(p.readString());
        mps.setDesc(p.readString());
        mps.setData(p.readString());
        mps.setTts(p.readString());
        mps.setBadge(p.readString());
        mps.setSound(p.readString());
        mps.setIcon(p.readString());
        mps.setVibrate(p.readInt());
        mps.setLaunchImage(p.readString());
        mps.setDisplay(p.readString());
        mps.setActButton(p.readString());
        mps.setUniqID(p.readString());
        // Fills the MPS's own empty lists through their getters, which return the live lists, so
        // no setter is needed.
        p.readStringList(mps.getContentArgs());
        p.readStringList(mps.getTitleArgs());
        mps.setIsRecallMessage(p.readString());
        mps.setRecallMessageId(p.readString());
        mps.setMsgType(p.readString());
        return mps;
    }

    @Override
    public Object[] newArray(int size) {
        return newMPSArray(size);
    }

    public MPS[] newMPSArray(int size) {
        return new MPS[size];
    }
}
