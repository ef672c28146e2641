package com.sina.wbsupergroup.sdk.view;

import android.text.method.LinkMovementMethod;
import android.widget.TextView;

/**
 * Link movement method that the text view tells of a long click, so that the finger lifted after
 * the long click does not also click the link under it.
 */
public class LongClickMovementMethod extends LinkMovementMethod {
    private boolean mLongClicked;

    public void onLongClick(TextView widget) {
        mLongClicked = true;
    }

    /** True once after a long click: the click that would end it is to be dropped. */
    protected boolean consumeLongClick() {
        boolean longClicked = mLongClicked;
        mLongClicked = false;
        return longClicked;
    }

    /** A new touch starts with no long click. */
    protected void resetLongClick() {
        mLongClicked = false;
    }
}
