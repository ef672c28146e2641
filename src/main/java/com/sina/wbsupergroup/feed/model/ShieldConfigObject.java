/*
 * Gson maps five JSON keys to lists of filter entries. Each getter returns a new empty list when
 * its field is null, so callers can iterate without a null check. Elements added to that empty
 * list are not kept.
 */
package com.sina.wbsupergroup.feed.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ShieldConfigObject {

    @SerializedName("host_comment")
    private List<FilterRangeObject> hostComment;
    @SerializedName("guest_more")
    private List<FilterRangeObject> guestMore;
    @SerializedName("guest_profile_more")
    private List<FilterRangeObject> guestProfileMore;
    @SerializedName("host_more")
    private List<FilterRangeObject> hostMore;
    @SerializedName("story_comment")
    private List<FilterRangeObject> storyComment;

    /**
     * Changes the stored data on every call: the first entry of type 1 is set to not editable. Any
     * later entries of type 1 and all entries of other types are left as they are.
     */
    public List<FilterRangeObject> getGuestProfileMore() {
        if (guestProfileMore != null) {
            for (FilterRangeObject filterRangeObject : guestProfileMore) {
                if (filterRangeObject.getType() == 1) {
                    filterRangeObject.setEditable(false);
                    break;
                }
            }
            return guestProfileMore;
        }
        return new ArrayList<>(0);
    }

    public List<FilterRangeObject> getGuestMore() {
        if (guestMore == null) {
            return new ArrayList<>(0);
        }
        return guestMore;
    }

    public List<FilterRangeObject> getHostComment() {
        if (hostComment == null) {
            return new ArrayList<>(0);
        }
        return hostComment;
    }

    public List<FilterRangeObject> getHostMore() {
        if (hostMore == null) {
            return new ArrayList<>(0);
        }
        return hostMore;
    }

    public List<FilterRangeObject> getStoryComment() {
        if (storyComment == null) {
            return new ArrayList<>(0);
        }
        return storyComment;
    }
}
