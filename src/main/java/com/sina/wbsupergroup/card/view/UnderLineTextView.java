/*
 * A RelativeLayout that inflates underline_tv_layout into itself and exposes its text view and
 * underline image through three setters.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;

public class UnderLineTextView extends RelativeLayout {
    private TextView tv;
    private ImageView ivUnderLine;

    public UnderLineTextView(Context context) {
        super(context);
        init();
    }

    public UnderLineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Every constructor must call this before any setter is used. The layout must contain the ids
     * textview and image_underline, or the fields stay null.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.underline_tv_layout,
                this);
        this.tv = (TextView) findViewById(R.id.textview);
        this.ivUnderLine = (ImageView) findViewById(R.id.image_underline);
    }

    public void setText(String text) {
        this.tv.setText(text);
    }

    public void setTextColor(int color) {
        this.tv.setTextColor(color);
    }

    /**
     * Takes a View visibility value such as VISIBLE, INVISIBLE or GONE; only the underline image
     * changes, and the text stays as it is.
     */
    public void setUnderlineVisibility(int visibility) {
        ivUnderLine.setVisibility(visibility);
    }
}
