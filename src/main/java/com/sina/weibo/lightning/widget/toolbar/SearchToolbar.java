/*
 * A toolbar whose content frame shows a full-size search hint text view instead of an editable
 * field, with the inherited divider hidden. Taps on the hint go to a caller's listener through a
 * double-click filter, and the hint text starts from a string resource and can be replaced.
 */
package com.sina.weibo.lightning.widget.toolbar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sina.weibo.lightning.widget.drawabletext.DrawableTextView;
import com.sina.weibo.wcfc.utils.ClickUtils;
import com.sina.weibo.widget.R;

/**
 * 带搜索提示栏的toolbar
 */
public class SearchToolbar extends ToolBar {
    public DrawableTextView mTvSearchHint;

    private Context mContext;

    public SearchToolbar(Context context) {
        this(context, null);
    }

    public SearchToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stored before initContentView because that method reads it to load the hint string; both
        // shorter constructors chain here.
        this.mContext = context;
        initContentView();

    }

    private void initContentView() {
        View searchView = LayoutInflater.from(getContext()).inflate(R.layout.ly_toolbar_search, this, false);
        mTvSearchHint  = (DrawableTextView) searchView.findViewById(R.id.tv_search_hint);
        mTvSearchHint.setText(mContext.getString(R.string.search_hint));
        // For a relative layout the default params are its own type with wrap-content size, which
        // makes the cast hold; both sizes are then widened to match parent.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) generateDefaultLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        addContentView(searchView, params);
        mDivider.setVisibility(GONE);

    }

    public void setSearchViewOnClickListener(OnClickListener onClickListener){
        // The double-click check runs on tap, not when the listener is set. A tap judged a double
        // click is ignored.
        if (onClickListener == null) {
            // A null listener clears any earlier wrapper instead of wrapping null.
            mTvSearchHint.setOnClickListener(null);
            return;
        }
        final OnClickListener listener = onClickListener;
        mTvSearchHint.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isDoubleClick()) {
                    return;
                }
                listener.onClick(v);
            }
        });
    }

    /**
     * 更新搜索栏中的提示文字
     */
    public void updateSearchHint(CharSequence searchHint) {
        // Null or empty text is ignored, so the previous hint stays.
        if (!TextUtils.isEmpty(searchHint)) {
            mTvSearchHint.setText(searchHint);
        }
    }
}
