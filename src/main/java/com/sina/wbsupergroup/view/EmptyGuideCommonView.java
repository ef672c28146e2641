/*
 * An empty-state panel that inflates one fixed layout holding a picture, a prompt text, an action
 * button, a loading prompt and a back arrow, then shows or hides each part from a GuideBuilder
 * handed to update(). A null builder hides the whole view. Otherwise loading mode is cleared first
 * and then the picture, the title and the button are applied in that order. Because of that order,
 * a part whose flag is false ends up GONE even though resetLoadingMode had just made it VISIBLE.
 * setLoadingMode swaps the content for the loading prompt. A static table maps guide type codes to
 * drawables, read through getPromptPicRes.
 */
package com.sina.wbsupergroup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.image.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class EmptyGuideCommonView extends LinearLayout {

    /**
     * Shared by every instance and filled once by the static block below; types 106 and 107 get no
     * entry.
     */
    private static Map<Integer, Integer> sResMap = new HashMap<>();

    public static final int GUIDE_TYPE_SEARCH_EMPTY = 101;      // 搜索：根据搜索词搜不到人或话题
    public static final int GUIDE_TYPE_TOPIC_EMPTY_POSTS = 102; // 话题内无帖子
    public static final int GUIDE_TYPE_BAD_NETWORK = 103;       // 网络差
    public static final int GUIDE_TYPE_LOAD_FAIL = 104;         // 数据加载失败
    public static final int GUIDE_TYPE_NO_RESULT = 105;         // 搜索无结果

    public static final int GUIDE_TYPE_MAIN_PAGE_LOAD_FAIL = 106;      // mainPage 数据加载失败
    public static final int GUIDE_TYPE_MAIN_PAGE_NO_NETWORK = 107;       // mainPage 无网络

    protected ImageView mIvPromptPic;
    protected TextView mTvPromptText;
    protected ImageView mButtonIcon;
    protected TextView mButtonTitle;
    protected View mLoadingPrompt;
    private TextView mLoadingTextView;
    private LinearLayout contentLV;

    protected RelativeLayout mButton;
    private ImageView mReturnView;

    /**
     * Default of 176 dp converted to pixels. It is applied as the top padding of the inner content
     * block, not of this view itself.
     */
    private int topDistance = SizeUtils.dp2px(176);

    static {
        // Types 101 and 105 map to the same drawable.
        sResMap.put(GUIDE_TYPE_SEARCH_EMPTY, R.drawable.empty_search);
        sResMap.put(GUIDE_TYPE_TOPIC_EMPTY_POSTS, R.drawable.empty_messages);
        sResMap.put(GUIDE_TYPE_BAD_NETWORK, R.drawable.empty_failed);
        sResMap.put(GUIDE_TYPE_LOAD_FAIL, R.drawable.empty_trouble);
        sResMap.put(GUIDE_TYPE_NO_RESULT, R.drawable.empty_search);
    }

    /**
     * Replaces any earlier listener on the back arrow. Its visibility is controlled separately by
     * setReturnViewVisible.
     */
    public void setClickBackBtnListener(OnClickListener onClickListener) {
        mReturnView.setOnClickListener(onClickListener);
    }

    public EmptyGuideCommonView(Context context) {
        super(context);
        init(context);
    }

    public EmptyGuideCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with this as the root attaches the layout's children directly to this
     * LinearLayout, so every lookup below depends on the ids in vw_empty_common_guide.
     */
    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //加载xml布局文件.
        inflater.inflate(R.layout.vw_empty_common_guide, this);
        setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER_HORIZONTAL);

        mIvPromptPic = (ImageView) findViewById(R.id.ivEmptyGuidePic);
        mTvPromptText = (TextView) findViewById(R.id.tvEmptyGuidePrompt);
        mButtonIcon = (ImageView) findViewById(R.id.empty_button_icon);
        mButtonTitle = (TextView) findViewById(R.id.empty_button_text);
        mButtonTitle.setTextColor(ColorUtils.getMainColor());
        mButton = (RelativeLayout) findViewById(R.id.emptyGuideButton);
        mReturnView = (ImageView) findViewById(R.id.empty_back_iv);
        mLoadingPrompt = findViewById(R.id.loading_prompt);
        mLoadingTextView = findViewById(R.id.loading_text);
        contentLV = findViewById(R.id.empty_content_lv);
        setBackgroundResource(R.color.white);
        // The content block copies this view's own left, right and bottom padding but takes
        // topDistance as its top, so the outer top padding is not carried over.
        contentLV.setPadding(getPaddingLeft(), topDistance, getPaddingRight(), getPaddingBottom());
    }

    /**
     * Sets the icon, title and listener only when hasButton is true. When the button is hidden,
     * the view keeps whatever text, icon and listener an earlier builder set.
     */
    private void updateButton(final GuideBuilder builder) {
        if (builder.hasButton) {
            mButton.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext()).res(builder.mButtonIconResid).into(mButtonIcon);
            mButtonTitle.setText(builder.mButtonTitle);
            // The explicit null clears a handler left by a previous builder, so a reused view
            // cannot fire a stale click.
            if (builder.onClickListener != null) {
                mButton.setOnClickListener(builder.onClickListener);
            } else {
                mButton.setOnClickListener(null);
            }
        } else {
            mButton.setVisibility(View.GONE);
        }
    }

    /**
     * Takes pixels, not dp; callers must convert, as the field's default does.
     */
    public void setTopDistance(int topDistance) {
        this.topDistance = topDistance;
        contentLV.setPadding(getPaddingLeft(), topDistance, getPaddingRight(), getPaddingBottom());
    }

    private void updatePic(final GuideBuilder builder) {
        if (builder.hasPic) {
            mIvPromptPic.setVisibility(View.VISIBLE);
            ImageLoader.with(getContext()).res(builder.mPicResid).into(mIvPromptPic);
        } else {
            mIvPromptPic.setVisibility(View.GONE);
        }
    }

    private void updateTitle(final GuideBuilder builder) {
        if (builder.hasTitle) {
            mTvPromptText.setVisibility(View.VISIBLE);
            mTvPromptText.setText(builder.mTitle);
        } else {
            mTvPromptText.setVisibility(View.GONE);
        }
    }

    /**
     * Looks the type up in sResMap and returns 0 for any unmapped code. For example 104 gives
     * empty_trouble, while 106 gives 0.
     */
    public static int getPromptPicRes(int guideType) {
        return sResMap.get(guideType) != null ? sResMap.get(guideType) : 0;
    }

    /**
     * Makes the picture, the prompt and the button visible unconditionally, regardless of any
     * builder flags; the back arrow is not touched.
     */
    public void resetLoadingMode() {
        mLoadingPrompt.setVisibility(View.GONE);
        mIvPromptPic.setVisibility(View.VISIBLE);
        mTvPromptText.setVisibility(View.VISIBLE);
        mButton.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the picture, the prompt and the button and shows only the loading prompt; it is undone
     * by resetLoadingMode or by the next non-null update().
     */
    public void setLoadingMode() {
        mLoadingPrompt.setVisibility(View.VISIBLE);
        mIvPromptPic.setVisibility(View.GONE);
        mTvPromptText.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);
    }

    public void setReturnViewVisible(boolean flag) {
        if (flag) {
            mReturnView.setVisibility(View.VISIBLE);
        } else {
            mReturnView.setVisibility(View.GONE);
        }
    }

    /**
     * The order matters: resetLoadingMode first, then the per-part updates, so the builder's flags
     * have the final say on each part's visibility.
     */
    public void update(GuideBuilder builder) {
        if (builder == null) {
            setVisibility(View.GONE);
            return;
        }
        resetLoadingMode();
        setVisibility(View.VISIBLE);
        updatePic(builder);
        updateTitle(builder);
        updateButton(builder);
    }

    /**
     * Holds what update() should show. The three flags are set in the constructor and can be
     * changed by chained setters. Content whose flag is false is ignored. update() only reads the
     * builder, so one builder can be applied to several views or several times.
     */
    public static class GuideBuilder {

        private int mPicResid;
        private String mTitle;
        private String mButtonTitle;
        private int mButtonIconResid;
        private OnClickListener onClickListener;

        private boolean hasPic;
        private boolean hasTitle;
        private boolean hasButton;

        public GuideBuilder(boolean hasPic, boolean hasTitle, boolean hasButton) {
            this.hasPic = hasPic;
            this.hasTitle = hasTitle;
            this.hasButton = hasButton;
        }

        public GuideBuilder setHasPic(boolean hasPic) {
            this.hasPic = hasPic;
            return this;
        }

        public GuideBuilder setHasTitle(boolean hasTitle) {
            this.hasTitle = hasTitle;
            return this;
        }

        public GuideBuilder setHasButton(boolean hasButton) {
            this.hasButton = hasButton;
            return this;
        }

        public GuideBuilder setPicResid(int picResid) {
            mPicResid = picResid;
            return this;
        }

        public GuideBuilder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public GuideBuilder setButtonTitle(String buttonTitle) {
            mButtonTitle = buttonTitle;
            return this;
        }

        public GuideBuilder setButtonIconResid(int buttonIconResid) {
            mButtonIconResid = buttonIconResid;
            return this;
        }

        public GuideBuilder buttonClick(OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }
    }

}
