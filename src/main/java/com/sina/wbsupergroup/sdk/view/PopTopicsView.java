/*
 * Shows the followed super-topics section: a title, an optional count subtitle, and a four-column
 * topic grid. A loading spinner or a reload prompt can take the grid's place. The constructors
 * inflate the layout, set up the grid and start in the loading state. init(WeiboContext) must be
 * called next to give the recycler view its adapter and item size. update(state, info) switches
 * which child is visible and refreshes the title from info, while the reload button and topic
 * clicks go to listeners set from outside.
 */
package com.sina.wbsupergroup.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.interfaces.ReloadClickListener;
import com.sina.wbsupergroup.sdk.interfaces.TopicExtraClickListener;
import com.sina.wbsupergroup.sdk.models.TopicExtraSet;
import com.sina.wbsupergroup.sdk.models.TopicListInfo;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.SizeExtKt;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class PopTopicsView extends FrameLayout {
    /**
     * Used both for the grid's span count and for dividing the width in getTopicItemSize.
     */
    private static final int COLUMN_COUNT = 4;
    /**
     * Horizontal gap in pixels between columns; getTopicItemSize subtracts three of them for four
     * columns.
     */
    public static final int ITEM_RIGHT_MARGIN = DeviceInfo.convertDpToPx(17);
    public static final int ITEM_BOTTOM_MARGIN = DeviceInfo.convertDpToPx(16);
    /**
     * States accepted by update; any other value changes no child's visibility but still refreshes
     * the title.
     */
    public static final int STATE_LOADING = 0;
    public static final int STATE_NORMAL = 1;
    public static final int STATE_RELOAD = 2;
    public static final int STATE_NET_ERROR = 3;

    private TopicRecyclerView topicRecyclerView;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private ReloadClickListener mReloadClickListener;
    private ProgressBar loadingBar;
    private TextView tvReloadText;
    private TextView tvReloadBtn;

    /**
     * Returns -1 when no Activity is found for this view. Example at a density of 3: a 1080 px
     * screen minus 2 × 54 edge padding minus 3 × 51 gaps leaves 819, and 819 / 4 gives 204 px per
     * item after integer division.
     */
    private int getTopicItemSize() {
        Activity activity = Utils.getActivityFromView(PopTopicsView.this);
        if (activity == null) {
            return -1;
        }

        int screenWidth = DisplayUtils.getScreenWidth(activity);
        // The 3 gaps must stay in step with COLUMN_COUNT.
        int topicItemSize = (screenWidth - SizeExtKt.getDp2px(18) * 2 - ITEM_RIGHT_MARGIN * 3) / COLUMN_COUNT;
        return topicItemSize;
    }


    public PopTopicsView(@NonNull Context context) {
        super(context);
        init();
    }

    public PopTopicsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Must run after construction because it uses the recycler view found in init(). Item size
     * comes from getTopicItemSize, so it is -1 if no Activity is found from this view at that
     * time.
     */
    public void init(WeiboContext wbContext) {
        TopicExtraSet topicExtraSet = new TopicExtraSet.Builder()
                .setMarginAvartarText(DeviceInfo.convertDpToPx(8))
                .setTopicItemSize(getTopicItemSize())
                .build();
        topicRecyclerView.initAdapter(wbContext, topicExtraSet);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.pop_topics_layout, this, true);
        tvTitle = findViewById(R.id.tv_title);
        tvSubTitle = findViewById(R.id.tv_sub_title);
        topicRecyclerView = findViewById(R.id.topic_recycler_view);
        // Its span count comes from the same COLUMN_COUNT as the item size, so the two change
        // together.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMN_COUNT);
        topicRecyclerView.setLayoutManager(layoutManager);
        topicRecyclerView.addItemDecoration(new GridItemDecoration());
        loadingBar = findViewById(R.id.progress_bar);
        loadingBar.setIndeterminate(true);
        loadingBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.progressbar_style));
        tvReloadText = findViewById(R.id.reload_text);
        tvReloadBtn = findViewById(R.id.reload_btn);
        // The listener is read on each click, so setmReloadClickListener can be called any time
        // after construction.
        tvReloadBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mReloadClickListener != null) {
                    mReloadClickListener.onReloadClicked();
                }
            }
        });

        // Every new view shows the spinner until its first update call.
        update(PopTopicsView.STATE_LOADING);
    }

    private void showNetError() {
        // no net error view yet
    }

    private void showLoading() {
        tvReloadBtn.setVisibility(View.GONE);
        tvReloadText.setVisibility(View.GONE);
        topicRecyclerView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);
    }

    private void showReload() {
        tvReloadBtn.setVisibility(View.VISIBLE);
        tvReloadText.setVisibility(View.VISIBLE);
        topicRecyclerView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.GONE);
    }

    /**
     * STATE_NORMAL without data falls back to the reload prompt rather than an empty grid.
     */
    private void showTopics(TopicListInfo info) {
        if (info == null) {
            showReload();
            return;
        }
        loadingBar.setVisibility(View.GONE);
        tvReloadBtn.setVisibility(View.GONE);
        tvReloadText.setVisibility(View.GONE);
        topicRecyclerView.setVisibility(View.VISIBLE);
        topicRecyclerView.update(info.getTopicList());
    }

    public void setTopicClickListener(TopicExtraClickListener listener) {
        if (topicRecyclerView != null) {
            topicRecyclerView.setExtraClickListener(listener);
        }
    }

    /**
     * With no info, update resets the title to the default and hides the subtitle.
     */
    public void update(int state) {
        update(state, null);
    }

    public void update(int state, TopicListInfo info) {
        switch (state) {
            case STATE_LOADING:
                showLoading();
                break;
            case STATE_NORMAL:
                showTopics(info);
                break;
            case STATE_RELOAD:
                showReload();
                break;
            case STATE_NET_ERROR:
                showNetError();
                break;
        }

        // Title and subtitle are reset on every call, so values from earlier info do not linger.
        // Example: info with an empty title and arrow text 12 shows the default title and the
        // subtitle "(12)".
        tvTitle.setText("关注的超话");
        tvSubTitle.setVisibility(GONE);
        if (info == null) {
            return;
        }
        String title = "关注的超话";
        if (!TextUtils.isEmpty(info.getTitle())) {
            title = info.getTitle();
        }
        tvTitle.setText(title);
        Integer subTitle = info.getArrowText();
        // A null arrow text leaves the subtitle hidden from the reset above.
        if (subTitle != null) {
            tvSubTitle.setVisibility(VISIBLE);
            tvSubTitle.setText("(" + subTitle + ")");
        }
    }

    public void setmReloadClickListener(ReloadClickListener reloadClickListener) {
        mReloadClickListener = reloadClickListener;
    }
}
