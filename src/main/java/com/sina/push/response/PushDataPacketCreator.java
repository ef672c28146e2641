/*
 * Rebuilds a PushDataPacket from a Parcel for PushDataPacket.CREATOR, mirroring the field order
 * used by writeToParcel.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

class PushDataPacketCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return parsePushDataPacket(source);
    }

    public PushDataPacket parsePushDataPacket(Parcel p) {
        PushDataPacket pdp = new PushDataPacket();
        pdp.setSrcJson(p.readString());
        pdp.setMsgID(p.readString());
        pdp.setAppID(p.readInt());
        // Fills the packet's own empty ACTS list using ACTS.CREATOR, the creator that
        // writeTypedList requires on the reading side.
        p.readTypedList(pdp.getACTS(), ACTS.CREATOR);
        pdp.setMPS(p.readParcelable(MPS.class.getClassLoader()));
        // setExtra merges the Bundle it reads into the packet's fresh, empty Bundle.
        pdp.setExtra(p.readBundle());
        return pdp;
    }

    @Override
    public Object[] newArray(int size) {
        return newPushDataPacketArray(size);
    }

    public PushDataPacket[] newPushDataPacketArray(int size) {
        return new PushDataPacket[size];
    }
}
