/*
 * Rebuilds ACTS objects from a Parcel for ACTS.CREATOR, reading the name first and the argument
 * list second to mirror ACTS.writeToParcel.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

class ActsCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return parseActs(source);
    }

    public ACTS parseActs(Parcel p) {
        ACTS acts = new ACTS();
        acts.setFunName(p.readString());
        // Appends to the new object's empty argument list, using ArrayList's class loader, which
        // is enough for String elements.
        acts.addAllArgs(p.readArrayList(ArrayList.class.getClassLoader()));
        return acts;
    }

    @Override
    public Object[] newArray(int size) {
        return newActsArray(size);
    }

    public ACTS[] newActsArray(int size) {
        return new ACTS[size];
    }
}
