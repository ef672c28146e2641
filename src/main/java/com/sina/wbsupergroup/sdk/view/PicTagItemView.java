/*
 * Shows one picture tag as a text bubble. update() copies the tag's name and clickability into an
 * inflated TextView, then picks the bubble background and padding from which half of the picture
 * the tag's x fraction falls in. getPositionValue() hands the tag's x and y fractions back to the
 * parent for placement.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.models.PicTag;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class PicTagItemView extends LinearLayout {

    /**
     * Both paddings are in dp and are turned into pixels on each update; the larger one goes on
     * the side the bubble grows away from.
     */
    private static final int PIC_TAG_BUBBLE_TEXT_MIN_PADDING = 4;
    private static final int PIC_TAG_BUBBLE_TEXT_MAX_PADDING = 34;

    private PicTag mPicTag;

    private Context mContext;
    private TextView mContentView;


    public PicTagItemView(Context context) {
        super(context);
        init(context);
    }

    public PicTagItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        initViews();
    }

    private void initViews() {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pic_tag_item_layout, this, true);
        mContentView = (TextView) findViewById(R.id.picTagItemContent);
        // However long a tag name is, the bubble text can never be wider than half the screen.
        int bubbleMaxWidth = DisplayUtils.getScreenWidth(mContext) / 2;
        mContentView.setMaxWidth(bubbleMaxWidth);
    }

    public void update(PicTag picTag) {
        mPicTag = picTag;
        // A null tag or an empty name returns before anything is set, so text, background and
        // enabled state keep their old values. The tag itself is still stored, and
        // getPositionValue reads from it.
        if (mPicTag == null || TextUtils.isEmpty(mPicTag.getTagName())) {
            return;
        }

        int padding = SizeUtils.dp2px(PIC_TAG_BUBBLE_TEXT_MIN_PADDING);
        int padding_max = SizeUtils.dp2px(PIC_TAG_BUBBLE_TEXT_MAX_PADDING);
        mContentView.setText(mPicTag.getTagName());
        this.setEnabled(mPicTag.isClickable());

        // A tag at or left of the middle (x of 0.5 or less) gets the right-facing bubble, 34dp
        // padding on its left and 4dp on the other sides. Past the middle the sides swap.
        // PicTagView uses the same 0.5 split when it picks its anchor.
        if (mPicTag.getPosX() <= 0.5) {
            mContentView.setBackgroundResource(R.drawable.preview_tag_right);
            mContentView.setPadding(padding_max, padding, padding, padding);
        } else {
            mContentView.setBackgroundResource(R.drawable.preview_tag_left);
            mContentView.setPadding(padding, padding, padding_max, padding);
        }
    }

    /**
     * Both values are fractions of the picture's size; PicTagView multiplies them by the displayed
     * bitmap's width and height.
     */
    public float[] getPositionValue() {
        float[] values = new float[2];
        values[0] = mPicTag.getPosX();
        values[1] = mPicTag.getPosY();
        return values;
    }
}
