/*
 * Holds an anchor that Gson fills from the "force", "anchor_id" and "shimmerBg" keys, and answers
 * anchor queries against it. Two anchors match when their anchor ids are equal, including when
 * both are null. The force and shimmer flags count as on only when they equal their VALID
 * constant.
 */
package com.sina.wbsupergroup.foundation.models;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.interfaces.IAnchorInfo;

public class AnchorInfo implements IAnchorInfo {
    @SerializedName("force")
    public int force;

    @SerializedName("anchor_id")
    public String anchorId;

    public static final int FORCE_NONE = 0;
    public static final int FORCE_VALID = 1;

    public static final int SHIMMER_BG_NONE = 0;
    public static final int SHIMMER_BG_VALID = 1;

    @SerializedName("shimmerBg")
    public int shimmerBg = SHIMMER_BG_VALID;

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AnchorInfo anchorInfo = (AnchorInfo) o;

        // Only anchorId decides equality, so anchors with the same id but different force or
        // shimmer values are equal; hashCode uses the same field so the two stay consistent.
        return anchorId != null ?
                anchorId.equals(anchorInfo.anchorId) : anchorInfo.anchorId == null;
    }

    public int hashCode() {
        return anchorId != null ? anchorId.hashCode() : 0;
    }

    @Override
    public boolean hitAnchor(IAnchorInfo anchorInfo) {
        // Any IAnchorInfo that is not exactly an AnchorInfo never matches, because equals compares
        // classes.
        return this.equals(anchorInfo);
    }

    @Override
    public boolean isForce() {
        return this.force == FORCE_VALID;
    }

    public boolean shimmerBg() {
        return this.shimmerBg == SHIMMER_BG_VALID;
    }
}
