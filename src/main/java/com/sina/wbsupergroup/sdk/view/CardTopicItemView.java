/*
 * Shows one topic as a cover image and a title inside an inflated layout, and opens the topic's
 * scheme when tapped. The constructors inflate the layout and bind the child views, update()
 * stores the item that the click listener later reads, and setPadding() is redirected to the inner
 * root layout.
 */
package com.sina.wbsupergroup.sdk.view;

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
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.TopicItem;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class CardTopicItemView extends FrameLayout {

    /**
     * Set by update() and read on each click; it stays null until the first non-null update.
     */
    private TopicItem mTopicItem;

    private ImageView mIvTopicCover;
    private TextView mTVTopicTitle;
    private View rootLay;
    private String mContainerId;
    //日志
    private Context context;

    public CardTopicItemView(@NonNull Context context) {
        super(context);
        this.context = context;
        init();
    }

    public CardTopicItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.follow_topic_item_layout, this, true);

        mIvTopicCover = findViewById(R.id.iv_topic_cover);
        mTVTopicTitle = findViewById(R.id.tv_topic_title);
        rootLay = findViewById(R.id.root_layout);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no item or no scheme the tap does nothing, so the action log below is only
                // sent after a scheme was opened.
                if (mTopicItem == null || TextUtils.isEmpty(mTopicItem.getScheme())) {
                    return;
                }
                SchemeUtils.openSchemeWithContext(getContext(), mTopicItem.getScheme());
                if (mTopicItem.getAct_log() != null) {
                    LogHelper.logJSON(context, mTopicItem.getAct_log());
                }
            }
        });
    }

    public void update(TopicItem topicItem) {
        // A null item leaves the previous cover, title and click target in place.
        if (topicItem == null) {
            return;
        }
        mTopicItem = topicItem;
        ImageLoader.with(getContext()).url(mTopicItem.getPicUrl()).into(mIvTopicCover);
        mTVTopicTitle.setText(mTopicItem.getName());
        mContainerId = topicItem.getContainerId();
    }

    //dp与px转换
    public int dip2px(Context context, double dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dipValue * scale + 0.5);
    }

    //设置容器padding
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        rootLay.setPadding(dip2px(getContext(), left), dip2px(getContext(), top),
                dip2px(getContext(), right), dip2px(getContext(), bottom));
    }

}
