/*
 * Text view for a feed nickname line that lets an optional IWordsHarvester rewrite its text to fit
 * the measured width. Each constructor runs init, and every measure pass hands the current text,
 * the paint and the available width to the harvester.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.util.AttributeSet;

import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod;
import com.sina.wbsupergroup.view.MBlogTextView;

public class FeedNickNameTextView extends MBlogTextView {
    public interface IWordsHarvester {
        Spannable getText(Paint textpaint, String oldContent, int screenWidth);
    }

    private IWordsHarvester wordsCutter;

    public FeedNickNameTextView(Context context, AttributeSet defStyle) {
        super(context, defStyle);
        init();
    }

    public FeedNickNameTextView(Context context) {
        super(context);
        init();
    }

    public FeedNickNameTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Link spans receive clicks through ImageLinkMovementMethod, while the view stays clickable
     * but neither focusable nor long-clickable.
     */
    private void init() {
        setMovementMethod(ImageLinkMovementMethod.getInstance());
        setFocusable(false);
        setLongClickable(false);
        setDispatchToParent(false);
        setClickable(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (wordsCutter != null) {
            // Available width is the width spec's size minus the left and right compound padding,
            // taken after the normal measure pass.
            int screenWidth = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            String oldText = getText() != null ? getText().toString() : null;
            Spannable spannable = wordsCutter.getText(getPaint(),
                    oldText,
                    screenWidth);
            // Text is replaced only when the harvester's result differs as a string, so a later
            // measure pass with unchanged text leaves it alone; a null result keeps the old text.
            if (spannable != null && spannable.toString() != null && !spannable.toString().equals(oldText)) {
                setText(spannable, BufferType.SPANNABLE);
            }
        }
    }

    public IWordsHarvester getWordsCutter() {
        return wordsCutter;
    }

    public void setWordsCutter(IWordsHarvester wordsCutter) {
        this.wordsCutter = wordsCutter;
    }
}
