/*
 * Shows a line of text in which a given user's "@name " mention is removed, with the text before
 * the mention in one TextView and the text after it in a second. display() splits the text and
 * sets which children and which whole view are visible. onMeasure() then caps the trailing
 * TextView at the width left after the leading one, or hides it when no width is left. The style
 * setters apply the same shadow, color or size to both children.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.core.utils.LogUtil;
import com.sina.weibo.wcff.account.model.JsonUserInfo;

/**
 * Two TextViews, inflated from user_struct_textview, that share one style.
 */
public class UserStructTextView extends LinearLayout {
    private static final String TAG = "UserStructTextView";

    private TextView mTvBefore;
    private TextView mTvAfter;


    public UserStructTextView(Context context) {
        super(context);
        init();
    }

    public UserStructTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    private void init() {
        LogUtil.e(TAG,"init");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.user_struct_textview, this);
        mTvBefore = (TextView) view.findViewById(R.id.tv_before);
        mTvAfter = (TextView) view.findViewById(R.id.tv_after);

        // These calls need mTvBefore and mTvAfter to be set first, because both setters write to
        // both children.
        setShadowLayer(1.0f, 0.0f, 0.0f, getResources().getColor(R.color.common_black_50));
        setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Empty text hides the whole view. Otherwise the text goes into the trailing view. The leading
     * view is hidden in both cases.
     */
    private void showSingleText(String text) {
        if (TextUtils.isEmpty(text)) {
            setVisibility(GONE);
        } else {
            mTvAfter.setVisibility(VISIBLE);
            mTvAfter.setText(text);
        }
        mTvBefore.setVisibility(GONE);
    }

    public void display(String text, JsonUserInfo mUserInfo) {
        // Clears any width cap left by an earlier onMeasure, so the new text is measured without
        // it.
        mTvAfter.setMaxWidth(Integer.MAX_VALUE);
        if (TextUtils.isEmpty(text)) {
            // With no text but a user, both children are emptied and the view stays visible. With
            // neither, the view is gone.
            if (mUserInfo != null) {
                mTvBefore.setText("");
                mTvAfter.setText("");
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
            return;
        }
        setVisibility(VISIBLE);

        if (mUserInfo == null) {
            showSingleText(text);
            return;
        }

        String screenName = mUserInfo.getScreenName();
        if (TextUtils.isEmpty(screenName)) {
            showSingleText(text);
            return;
        }

        // The mention must end with a space. For screen name "Ann" and text "hi @Ann there", the
        // flag is "@Ann ", index is 3, the leading part is "hi " and the trailing part is "there".
        // A text ending in "@Ann" does not match, so it falls back to showSingleText.
        String flag = "@" + screenName + " ";
        int index = text.indexOf(flag);
        if (index < 0) {
            showSingleText(text);
            return;
        }

        String beforeStr = text.substring(0, index);
        String afterStr = text.substring(index + flag.length(), text.length());
        LogUtil.d(TAG + " beforeStr", beforeStr);
        LogUtil.d(TAG + " afterStr", afterStr);
        if (TextUtils.isEmpty(beforeStr)) {
            mTvBefore.setVisibility(GONE);
        } else {
            mTvBefore.setText(beforeStr);
            mTvBefore.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(afterStr)) {
            mTvAfter.setVisibility(GONE);
        } else {
            mTvAfter.setText(afterStr);
            mTvAfter.setVisibility(VISIBLE);
        }
    }

    public void setAvartarSize(int width) {

    }

    public void setAvartarVSize(int verify) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // For example, with w = 300 and a visible leading view measured at 120, the trailing view
        // is capped at 180. A result of zero or less hides it.
        int maxNickWidth = w - (mTvBefore.getVisibility() == VISIBLE ? mTvBefore.getMeasuredWidth(): 0) - 0;
        if (maxNickWidth > 0) {
            mTvAfter.setMaxWidth(maxNickWidth);
        } else {
            mTvAfter.setVisibility(GONE);
        }

        if (mTvAfter.getVisibility() == VISIBLE) {
            // Measures the trailing view again at size w, so its new max width limits the measured
            // width.
            int widthMeasureSpec2 = MeasureSpec.makeMeasureSpec(w, MeasureSpec.UNSPECIFIED);
            mTvAfter.measure(widthMeasureSpec2, heightMeasureSpec);
            mTvAfter.getMeasuredWidth();
        }
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        mTvBefore.setShadowLayer(radius, dx, dy, color);
        mTvAfter.setShadowLayer(radius, dx, dy, color);
    }

    public void setTextColor(int color) {
        mTvBefore.setTextColor(color);
        mTvAfter.setTextColor(color);
    }

    public void setTextSize(int unit,int size) {
        mTvBefore.setTextSize(unit,size);
        mTvAfter.setTextSize(unit,size);
    }
}
