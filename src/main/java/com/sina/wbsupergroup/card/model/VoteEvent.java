/*
 * Models one option of a vote: id, text, selection flag, participant count text, share ratio and
 * picture, all parsed from JSON. `isEnd` and `isParted` are not read from JSON; `VoteObject`
 * pushes them in through the chainable setters. Equality and hashing use the id alone, so two
 * options with the same id match even when other fields differ.
 */
package com.sina.wbsupergroup.card.model;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;

import org.json.JSONObject;

public class VoteEvent extends JsonDataObject implements Serializable {
    /**
     * These serialized names mirror the JSON keys read in `initFromJsonObject`.
     */
    @SerializedName("id")
    private String mId;
    @SerializedName("content")
    private String mContent;
    @SerializedName("selected")
    private int mSelected;
    @SerializedName("part_num")
    private String mPartNum;
    @SerializedName("part_ratio")
    private double mPartRatio;
    @SerializedName("pic")
    private String mPic;

    private boolean isEnd;
    private boolean isParted;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public int getSelected() {
        return mSelected;
    }

    public void setSelected(int selected) {
        this.mSelected = selected;
    }

    public String getPartNum() {
        return mPartNum;
    }

    public void setPartNum(String partNum) {
        this.mPartNum = partNum;
    }

    public double getPartRatio() {
        return mPartRatio;
    }

    public void setPartRatio(double partRatio) {
        this.mPartRatio = partRatio;
    }

    public String getPic() {
        return mPic;
    }

    public void setPic(String pic) {
        this.mPic = pic;
    }

    public VoteEvent(JSONObject jsonData) {
        super(jsonData);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonData) {
        // A null object leaves every field at its default: null strings, 0 and 0.0.
        if (jsonData == null) {
            return this;
        }
        mId = jsonData.optString("id");
        mContent = jsonData.optString("content");
        mSelected = jsonData.optInt("selected");
        mPartNum = jsonData.optString("part_num");
        // An absent or non-numeric `part_ratio` becomes 0.0.
        mPartRatio = jsonData.optDouble("part_ratio", 0.0f);
        mPic = jsonData.optString("pic");


        return this;
    }

    public boolean isSelected() {
        // Only the value 1 counts as selected; 0, 2 or a missing key all read as not selected.
        return mSelected == 1;
    }

    public int getPercentInt() {
        // The ratio is treated as a fraction and the cast truncates: 0.456 gives 45.6, returned as
        // 45, so `getPercentString` yields "45%".
        return (int) (mPartRatio * 100);
    }

    public String getPercentString() {
        return String.valueOf(getPercentInt()) + "%";
    }

    public boolean isParted() {
        return isParted;
    }

    /**
     * Returns this so `VoteObject` can chain `setParted` and `setEnd` while building options.
     */
    public VoteEvent setParted(boolean parted) {
        isParted = parted;
        return this;
    }

    public boolean isEnd() {
        return isEnd;
    }

    public VoteEvent setEnd(boolean end) {
        isEnd = end;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        VoteEvent votEvent = (VoteEvent) o;

        // Two options whose ids are both null are equal.
        return mId != null ? mId.equals(votEvent.mId) : votEvent.mId == null;
    }

    @Override
    public int hashCode() {
        return mId != null ? mId.hashCode() : 0;
    }
}
