/*
 * Card that shows a left label beside a marquee of notice items taken from a CardLoop model.
 * initLayout inflates the layout into this view, installs the marquee adapter, and adds a click
 * handler. Tapping a notice with a URL logs the code from the card's action log and opens the URL.
 * update rebinds the label and notices each time data arrives, and the marquee is stopped when the
 * view detaches.
 */
package com.sina.wbsupergroup.card.view;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sina.wbsupergroup.card.model.CardLoop;
import com.sina.wbsupergroup.card.model.NoticeItem;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.supertopic.CardLoopMarqueeAdapter;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.widget.marquee.MarqueeView;
import com.sina.wbsupergroup.widget.marquee.OnMarqueeItemClickListener;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.List;

import org.json.JSONObject;

public class CardLoopView extends BaseCardView {

    private TextView mTvLeft;
    private CardLoop mCardLoop;
    private MarqueeView mMarqueeView;
    private CardLoopMarqueeAdapter mMarqueeAdapter;

    public CardLoopView(WeiboContext context) {
        super(context);
    }

    public CardLoopView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View getvCardForSubCard() {
        return this;
    }

    @Override
    protected void postInit() {
        super.postInit();
    }

    @Override
    protected View initLayout() {
        // Inflating with attachToRoot true adds the children directly to this card.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.card_loop_layout, this, true);
        mTvLeft = (TextView) view.findViewById(R.id.tv_left_text);
        mMarqueeView = (MarqueeView) view.findViewById(R.id.marquee_notice);
        mMarqueeAdapter = new CardLoopMarqueeAdapter();
        mMarqueeView.setMarqueeFactory(mMarqueeAdapter);

        mMarqueeView.setOnMarqueeItemClickListener(new OnMarqueeItemClickListener<View, NoticeItem>() {
            @Override
            public void onItemClickListener(View marqueeItemView, NoticeItem data, int pos) {
                // Notices without a URL are ignored. mCardLoop is set in update before any notices
                // reach the adapter, so it is available here.
                if(  data != null && !TextUtils.isEmpty(data.url) ) {

                    if(mCardLoop.getActionlog() != null && mContext != null){
                        // A malformed action log is only printed, so the URL still opens.
                        try {
                            JSONObject jsonObject = new JSONObject(mCardLoop.getActionlog());
                            String code = jsonObject.optString("code");
                            LogHelper.log(Utils.getContext(), code);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }
                    SchemeUtils.openSchemeWithContext(getContext(), data.url);
                }
            }
        });
        return null;
    }

    @Override
    protected void initMarginValues() {
        // 18dp margins on both sides, with the triangle 12dp from the left and no right margin.
        mCardMarginLeft = DeviceInfo.convertDpToPx(18);
        mCardMarginRight = DeviceInfo.convertDpToPx(18);
        mIvTriangMarginLeft = DeviceInfo.convertDpToPx(12);
        mIvTriangMarginRight = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the marquee animation once the card leaves the window.
        if (null != mMarqueeView) {
            mMarqueeView.stopMarquee();
        }
    }

    @Override
    protected void update() {
        PageCardInfo cardInfo = mCardInfo;
        // Data that is not a CardLoop is ignored, and the previous binding stays.
        if (null == cardInfo || !(cardInfo instanceof CardLoop)) {
            return;
        }
        mCardLoop = (CardLoop) cardInfo;

        mTvLeft.setText(mCardLoop.leftText);

        List<NoticeItem> noticeItems = mCardLoop.noticeItems;
        // A null or empty notice list stops and hides the marquee; otherwise the adapter gets the
        // data before the marquee starts.
        if (null != noticeItems && noticeItems.size() > 0) {
            mMarqueeAdapter.setData(mCardLoop.noticeItems);
            mMarqueeView.startMarquee();
            mMarqueeView.setVisibility(View.VISIBLE);
        } else {
            mMarqueeView.stopMarquee();
            mMarqueeView.setVisibility(View.GONE);
        }
    }
}
