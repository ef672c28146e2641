/*
 * Carries a story's source path and type, plus the calling app's id, package and callback action,
 * as an Android Parcelable. writeToParcel and the Parcel constructor handle the five fields in one
 * fixed order. Before running their own bodies, writeToParcel and CREATOR.createFromParcel ask
 * PatchProxy whether a replacement is registered for their method index.
 */
package com.sina.weibo.sdk.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 
 * <code>StoryObject</code> 微博 Story 对象。
 */
public class StoryObject implements Parcelable {
  /**
   * Shared by all instances; PatchProxy checks it to choose between a replacement body and the
   * default code.
   */
  public static ChangeQuickRedirect changeQuickRedirect;

    public String sourcePath;

    public int sourceType;

    public String appId;

    public String appPackage;

    public String callbackAction;

    public StoryObject() {}
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When a replacement exists for index 168, it runs instead and the default writes below
        // are skipped.
        if (PatchProxy.isSupport(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 168, new Class[]{Parcel.class, int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{dest, new Integer(flags)}, this, changeQuickRedirect, false, 168, new Class[]{Parcel.class, int.class}, void.class);
            return;
        }
        // Parcel stores no field names, so this order must match the constructor's reads.
        dest.writeString(sourcePath);
        dest.writeInt(sourceType);
        dest.writeString(appId);
        dest.writeString(appPackage);
        dest.writeString(callbackAction);
    }

    /**
     * Reads back in write order, so sourceType is the second value.
     */
    public StoryObject(Parcel in) {
        sourcePath = in.readString();
        sourceType = in.readInt();
        appId = in.readString();
        appPackage = in.readString();
        callbackAction = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<StoryObject> CREATOR =
            new Parcelable.Creator<StoryObject>() {
                // The anonymous creator's own hook, separate from the outer class's field.
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public StoryObject createFromParcel(Parcel in) {
                    // For index 162, a registered replacement's result is cast and returned in
                    // place of the constructor.
                    if (PatchProxy.isSupport(new Object[]{in}, this, changeQuickRedirect, false, 162, new Class[]{Parcel.class}, StoryObject.class)) {
                        return (StoryObject) PatchProxy.accessDispatch(new Object[]{in}, this, changeQuickRedirect, false, 162, new Class[]{Parcel.class}, StoryObject.class);
                    }
                    return new StoryObject(in);
                }

                @Override
                public StoryObject[] newArray(int size) {
                    return new StoryObject[size];
                }
            };

}
