/*
 * Holds one action as a function name plus an ordered list of string arguments, and moves it
 * through an Android Parcel as a Parcelable. writeToParcel writes the name first and the list
 * second, and ActsCreator reads them back in that same order to rebuild an instance.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.utils.PushUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ACTS对象所保存的数据结构
 * 
 */
public class ACTS implements Parcelable {
    public static final String ACT_TYPE_SPEC = "2";

    public static final String ACT_TYPE_MARKET = "3";

    public static final String ACT_TYPE_HTML = "4";

    public static final String ACT_TYPE_SCHEME = "5";

    public static final String ACT_TYPE_DOWLOAD = "6";

    private String funName;

    /**
     * Starts empty and no method replaces it, so addArg and addAllArgs append to it. getArgs
     * returns this same list, not a copy, so a caller's edits change the object.
     */
    private List<String> args = new ArrayList<String>();

    public static final Creator<ACTS> CREATOR = new ActsCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(funName);
        dest.writeList(args);

    }

    public void addAllArgs(List<String> args) {
        this.args.addAll(args);
    }

    public void addArg(String arg) {
        this.args.add(arg);
    }

    public List<String> getArgs() {
        return args;
    }

    public String getFunName() {
        return funName;
    }

    public void setFunName(String funName) {
        this.funName = funName;
    }

    @Override
    public String toString() {
        return "ACTS:[funName=" + funName + ",args="
                + PushUtils.listToString(args) + "]";
    }

}
