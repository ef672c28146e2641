/*
 * Stores a draft-box dot's valid flag, dot type and value behind the ImplDotUpdate getters and
 * setters; DraftBoxDotHelper.updateDraftBoxDot reads the dot type to place the badge.
 */
package com.sina.wbsupergroup.card.view.draftdot;

import androidx.annotation.Keep;

import com.sina.wbsupergroup.data.unread.ImplDotUpdate;

@Keep
public class DraftBoxDot implements ImplDotUpdate {
    /**
     * All three fields are transient, so Java serialization skips them.
     */
    private transient int valid;

    private transient int dotType;

    private transient String dotValue;

    @Override
    public int getDotType() {
        return dotType;
    }

    @Override
    public String getDotValue() {
        return dotValue;
    }

    @Override
    public int getValid() {
        return valid;
    }

    @Override
    public void setDotType(int dotType) {
        this.dotType = dotType;
    }

    @Override
    public void setDotValue(String dotValue) {
        this.dotValue = dotValue;
    }

    @Override
    public void setValid(int valid) {
        this.valid = valid;
    }
}
