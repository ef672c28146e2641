/*
 * A titled, horizontally scrolling list of topics that hides itself when its data is not valid.
 * initWeiboContext builds the TopicRecyclerView's adapter and registers this view as its
 * extra-click listener. update then fills the title, the optional arrow count and the topic list
 * from a TopicListInfo. The last info passed to update is kept so that a tap on the title row can
 * log an event and open that info's scheme. Item taps come back through doExtraAction, which logs
 * the item's container id.
 */
package com.sina.wbsupergroup.feed.newfeed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.interfaces.TopicExtraClickListener;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.TopicExtraSet;
import com.sina.wbsupergroup.sdk.models.TopicItem;
import com.sina.wbsupergroup.sdk.models.TopicListInfo;
import com.sina.wbsupergroup.sdk.view.TopicRecyclerView;
import com.sina.wbsupergroup.sdk.view.VerticalItemDecoration;
import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalTopicView extends FrameLayout implements TopicExtraClickListener {

    private View mTitleLayout;
    private TextView mTvTitle;
    private TextView mTvArrowText;
    private TopicRecyclerView mTopicRecyclerView;
    private ImageView ivArrow;
    /**
     * Set by every update call, even one with invalid data, and read by the title-row click
     * handler.
     */
    private TopicListInfo mTopicListInfo;


    public HorizontalTopicView(@NonNull Context context) {
        super(context);
        init();
    }

    public HorizontalTopicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.horizontal_topic_layout, this, true);
        mTitleLayout = findViewById(R.id.rl_title);
        mTvTitle = findViewById(R.id.tv_title);
        mTvArrowText = findViewById(R.id.tv_arrow_text);
        mTopicRecyclerView = findViewById(R.id.recycler_view);
        mTopicRecyclerView.addItemDecoration(new VerticalItemDecoration());
        ivArrow = findViewById(R.id.iv_arrow);
        // Does nothing until update has stored an info; the event is logged even when the scheme
        // is empty and nothing is opened.
        mTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTopicListInfo == null) {
                    return;
                }
                LogHelper.log(getContext(), "2877");
                String scheme = mTopicListInfo.getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    SchemeUtils.openSchemeWithContext(getContext(), scheme);
                }
            }
        });
    }


    /**
     * 话题item点击日志
     *
     * @param item 话题点击item
     */
    @Override
    public boolean doExtraAction(TopicItem item) {
        // Builds the log extras by serializing a one-entry map to JSON and parsing it back into a
        // JSONObject; on a JSONException the trace is printed and the event is not logged. Every
        // path returns false.
        if (item == null) {
            return false;
        }
        String containerId = item.getContainerId();
        JSONObject logObj;
        try {
            Map<String, Object> extMap = new HashMap();
            extMap.put("obj_id", containerId);
            String logStr = GsonUtils.toJson(extMap);
            logObj = new JSONObject(logStr);
            LogHelper.log(getContext(), "2876", logObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void initWeiboContext(WeiboContext weiboContext) {
        // Display settings for the topic list with only the avatar-to-text margin set, taken from
        // 23 through DeviceInfo.convertDpToPx.
        TopicExtraSet topicExtraSet = new TopicExtraSet
                .Builder()
                .setMarginAvartarText(DeviceInfo.convertDpToPx(23))
                .build();
        mTopicRecyclerView.initAdapter(weiboContext, topicExtraSet);
        mTopicRecyclerView.setExtraClickListener(this);
    }

    public void update(TopicListInfo topicListInfo) {
        mTopicListInfo = topicListInfo;
        // Data that fails the check hides the list, the title row and this whole view, but it
        // still replaces the stored info.
        if (!TopicListInfo.isValid(topicListInfo)) {
            mTopicRecyclerView.setVisibility(GONE);
            mTitleLayout.setVisibility(GONE);
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTopicRecyclerView.setVisibility(VISIBLE);
        mTitleLayout.setVisibility(VISIBLE);
        mTvTitle.setText(topicListInfo.getTitle());
        // The arrow count is optional and shown only when present and positive: 12 shows "12" with
        // the arrow icon, while null or 0 hides both.
        if (topicListInfo.getArrowText() != null && topicListInfo.getArrowText() > 0) {
            mTvArrowText.setVisibility(VISIBLE);
            ivArrow.setVisibility(VISIBLE);
            mTvArrowText.setText(topicListInfo.getArrowText() + "");
        } else {
            mTvArrowText.setVisibility(View.GONE);
            ivArrow.setVisibility(View.GONE);
        }
        mTopicRecyclerView.update(topicListInfo.getTopicList());
    }
}
