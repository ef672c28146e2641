/*
 * Value holder for a two-sided vote result bar: left and right texts, the left side's weight and
 * which sides are selected, with field-by-field equality.
 */
package com.sina.wbsupergroup.card.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

public class ImageVoteBottomResultBean {

    public String leftText, rightText;

    public float leftWeight;

    public boolean isLeftSelected, isRightSelected;

    public ImageVoteBottomResultBean(String leftText, String rightText, float leftWeight, boolean isLeftSelected, boolean isRightSelected) {
        this.leftText = leftText;
        this.rightText = rightText;
        this.leftWeight = leftWeight;
        this.isLeftSelected = isLeftSelected;
        this.isRightSelected = isRightSelected;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // instanceof also admits subclasses of this bean.
        if (!(obj instanceof ImageVoteBottomResultBean)) {
            return false;
        }
        ImageVoteBottomResultBean tmpImageVoteBottomResultBean = (ImageVoteBottomResultBean) obj;
        // TextUtils.equals treats two nulls as equal and a null against a string as unequal.
        if (!TextUtils.equals(tmpImageVoteBottomResultBean.leftText, leftText)) {
            return false;
        }
        if (!TextUtils.equals(tmpImageVoteBottomResultBean.rightText, rightText)) {
            return false;
        }
        // The weight is compared with float ==, so it must match exactly; 0.0f and -0.0f count as
        // equal.
        if (!(tmpImageVoteBottomResultBean.leftWeight == leftWeight)
                || !(tmpImageVoteBottomResultBean.isLeftSelected == isLeftSelected)
                || !(tmpImageVoteBottomResultBean.isRightSelected == isRightSelected)) {
            return false;
        }
        return true;
    }
}
