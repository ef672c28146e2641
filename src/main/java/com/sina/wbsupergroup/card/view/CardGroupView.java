/*
 * Draws the footer of a card group and starts asynchronous loading of the group's remaining
 * content. initLayout builds centred text with a down-arrow icon inside a frame. update picks one
 * of three states from the CardGroup's flags and resizes the frame for each: loading, show more,
 * or collapsed. The automatic path and the tap path both hand the group to AsyncExcutePool, and
 * its callback asks the list's data set observer to refresh the adapter.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.sina.wbsupergroup.card.AsyncExcutePool;
import com.sina.wbsupergroup.card.CardListDataSetObserver;
import com.sina.wbsupergroup.card.model.CardGroup;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.utils.LayoutParamUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;

/**
 * 卡片模块或者页面的额外入口（一些按钮点击事件或者其他操作）
 */
public class CardGroupView extends BaseCardView {
    private AppCompatTextView mTextView;
    private AppCompatImageView mIconView;
    private FrameLayout mFrameLayout;

    public CardGroupView(WeiboContext context) {
        super(context);
    }

    public CardGroupView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initLayout() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        mFrameLayout = new FrameLayout(context);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Centring the row inside the frame keeps the text and icon in the middle once update
        // stretches the frame to full width and a fixed height.
        lp.gravity = Gravity.CENTER;
        mFrameLayout.addView(linearLayout, lp);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTextView = new AppCompatTextView(context);
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setTextSize(12);
        mTextView.setTextColor(getResources().getColor(R.color.common_gray_93));
        linearLayout.addView(mTextView, textParams);

        mIconView = new AppCompatImageView(context);
        mIconView.setImageResource(R.drawable.more_icon_down);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                SizeUtils.dp2px(11.5f),
                SizeUtils.dp2px(11.5f)
        );
        // The 5 dp margin separates the 11.5 dp arrow icon from the label.
        params.leftMargin = SizeUtils.dp2px(5);
        linearLayout.addView(mIconView, params);
        return mFrameLayout;
    }

    @Override
    protected void update() {
        PageCardInfo pageCardInfo = this.getPageCardInfo();
        // Card types other than CardGroup leave the view unchanged.
        if (!(pageCardInfo instanceof CardGroup)) {
            return;
        }
        CardGroup cardGroup = (CardGroup) pageCardInfo;
        // Loading state: the footer shows a loading label in a 100 dp frame, and excute is called
        // on every update while the group reports a load in progress.
        if (cardGroup.isCurrentAsync()) {
            mTextView.setText(getResources().getString(R.string.acc_loading));
            mTextView.setVisibility(View.VISIBLE);
            mIconView.setVisibility(View.GONE);
            LayoutParamUtils.setLayoutParams(mFrameLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(100));
            AsyncExcutePool.excute(mContext, cardGroup, new AsyncExcutePool.AsyncCallBack() {
                @Override
                public void done() {
                    // The observer is copied to a local once so that the null check and the call
                    // use the same reference; notifying the adapter makes the list show the loaded
                    // content.
                    CardListDataSetObserver observer = cardListDataSetObserver;
                    if (observer != null) {
                        observer.notifyAdapterChanged();
                    }
                }
            });
            // Clearing the listener means taps during loading cannot start a second load.
            this.setOnClickListener(null);
        } else if (cardGroup.isLazyLoad()) {
            LayoutParamUtils.setLayoutParams(
                    mFrameLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(45)
            );
            mTextView.setText(getResources().getString(R.string.trend_show_more));
            mTextView.setVisibility(View.VISIBLE);
            mIconView.setVisibility(View.VISIBLE);
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flags are read again at tap time because the group may have changed
                    // since the bind; a tap while a load is running does nothing.
                    if (cardGroup.isCurrentAsync()) {
                        return;
                    }
                    if (cardGroup.isLazyLoad()) {
                        AsyncExcutePool.excute(mContext, cardGroup, new AsyncExcutePool.AsyncCallBack() {
                            @Override
                            public void done() {
                                CardListDataSetObserver observer = cardListDataSetObserver;
                                if (observer != null) {
                                    observer.notifyAdapterChanged();
                                }
                            }
                        });
                    }
                }
            });
        } else {
            // With neither flag set, the footer collapses to zero height and ignores taps.
            mTextView.setVisibility(View.GONE);
            mIconView.setVisibility(View.GONE);
            this.setOnClickListener(null);
            LayoutParamUtils.setLayoutParams(mFrameLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                    SizeUtils.dp2px(0));
        }
    }
}
