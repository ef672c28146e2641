/*
 * Card that shows avatars in three horizontal rows that scroll on their own. update() checks that
 * the card is a CardAvatarContainer with items, sets the title and the arrow, deals the avatars to
 * the rows in turn and starts the auto-slide runnable. That runnable scrolls each row by one pixel
 * and reposts itself on the view's Handler. Sliding stops on detach or when a bus visibility event
 * reports the card hidden, and it restarts on attach or on a visible event.
 */
package com.sina.wbsupergroup.card.view;

import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.card.event.IsVisibleEvent;
import com.sina.wbsupergroup.card.model.CardAvatarContainer;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.model.CardAvatar;
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardAvatarContainerView extends BaseCardView {
    private LoopCardRecyclerView rv1;
    private LoopCardRecyclerView rv2;
    private LoopCardRecyclerView rv3;
    private ImageView ivArrow;
    private TextView tvTitle;

    /**
     * Pixels each row moves per tick.
     */
    private final int INTERVAL_DX = 1;
    private int intervalTime = 100;
    private Handler mHandler;
    private AutoSlideRunnable runnable;

    public CardAvatarContainerView(WeiboContext context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CardAvatarContainerView(WeiboContext context) {
        super(context);
    }

    @Override
    protected void postInit() {
        super.postInit();
    }

    /**
     * Avatars go to the rows in round-robin order by index. With 7 avatars, indices 0, 3 and 6 go
     * to row one, 1 and 4 to row two, and 2 and 5 to row three.
     */
    private void showAvatars(CardAvatarContainer cardAvatarContainer) {
        List<CardAvatar> allAvatars = cardAvatarContainer.getItems();
        List<CardAvatar> rv1Avatars = new ArrayList<>();
        List<CardAvatar> rv2Avatars = new ArrayList<>();
        List<CardAvatar> rv3Avatars = new ArrayList<>();
        for (int i = 0; i < allAvatars.size(); i++) {
            switch (i % 3) {
                case 0:
                    rv1Avatars.add(allAvatars.get(i));
                    break;
                case 1:
                    rv2Avatars.add(allAvatars.get(i));
                    break;
                case 2:
                    rv3Avatars.add(allAvatars.get(i));
                    break;
            }
        }
        rv1.setData(rv1Avatars);
        rv2.setData(rv2Avatars);
        rv3.setData(rv3Avatars);
        // slide does nothing while the rows are already sliding, so rebinding does not start a
        // second chain of ticks.
        runnable.slide();
    }

    private class AutoSlideRunnable implements Runnable {

        /**
         * Whether the tick chain is running; run stops reposting once this is false.
         */
        private volatile boolean isSlide;

        public AutoSlideRunnable() {

        }

        public boolean isSlide() {
            return isSlide;
        }


        @Override
        public void run() {
            // A tick that finds sliding turned off ends the chain by not reposting.
            if (!isSlide && mHandler != null) {
                return;
            }
            rv1.scrollBy(INTERVAL_DX, 0);
            rv2.scrollBy(INTERVAL_DX, 0);
            rv3.scrollBy(INTERVAL_DX, 0);

            // Reposts itself, so a single slide() call keeps the rows moving until release.
            mHandler.postDelayed(runnable, intervalTime);

        }

        public void slide() {
            if (!isSlide && mHandler != null) {
                isSlide = true;
                mHandler.postDelayed(this, intervalTime);
            }
        }

        public void release() {
            isSlide = false;
            // Passing null clears every pending post on this view's handler, not only the next
            // tick.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe
    public void handleIsVisibleEvent(IsVisibleEvent event) {
        if (runnable == null) {
            return;
        }
        // The view is registered on the bus in onAttachedToWindow. A visible event resumes
        // sliding, and a hidden one stops it.
        if (event.isVisible) {
            runnable.slide();
        } else {
            runnable.release();
        }

    }


    @Override
    protected View initLayout() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.card_avatar_container_layout, null);
        rv1 = v.findViewById(R.id.recycler_view);
        rv2 = v.findViewById(R.id.recycler_view2);
        rv3 = v.findViewById(R.id.recycler_view3);
        ivArrow = v.findViewById(R.id.iv_arrow);
        tvTitle = v.findViewById(R.id.tv_title);
        // Different left margins offset the three rows from each other.
        rv1.setMarginLeft(DeviceInfo.convertDpToPx(10));
        rv2.setMarginLeft(DeviceInfo.convertDpToPx(56));
        rv3.setMarginLeft(DeviceInfo.convertDpToPx(99));
        // The tick delay shrinks as density grows, so rows move at a similar physical speed on
        // different screens. At density 3 it is 102/3 = 34 ms, and at 2.75 it is 37 ms after
        // truncation.
        intervalTime = (int) (102f / DeviceInfo.getDefaultDisplayMetrics().density);
        runnable = new AutoSlideRunnable();
        mHandler = new Handler();
        // The whole card is clickable. handleClickEvent runs first, then the card's action log, if
        // it parses as JSON, is logged with the activity as context.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleClickEvent();
                if (getPageCardInfo() != null && getPageCardInfo().getActionlog() != null) {
                    JSONObject actLog = null;
                    // 使用卡片的actionLog，点击时打日志
                    try {
                        actLog = new JSONObject(getPageCardInfo().getActionlog());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (actLog != null) {
                        LogHelper.log(mContext.getActivity(), actLog);
                    }
                }
            }
        });
        return v;
    }

    @Override
    protected void initMarginValues() {
        // Narrow 2 dp side margins replace the default card margins, and the triangle margins are
        // set to zero.
        mCardMarginLeft = DeviceInfo.convertDpToPx(2);
        mCardMarginRight = DeviceInfo.convertDpToPx(2);
        mIvTriangMarginLeft = 0;
        mIvTriangMarginRight = 0;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusSaferUtil.safeRegister(this);
        // runnable is null until initLayout has run, so a view attached before its first bind
        // has nothing to restart.
        if (runnable != null) {
            runnable.slide();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the tick chain and unsubscribes from the bus, so a detached view neither scrolls
        // nor receives visibility events.
        runnable.release();
        BusSaferUtil.safeUnRegister(this);
    }

    @Override
    protected void update() {
        // A card of another model type, or one without avatars, leaves the previous content and
        // the sliding state unchanged.
        if (mCardInfo == null || !(mCardInfo instanceof CardAvatarContainer)) {
            return;
        }
        final CardAvatarContainer cardAvatarContainer = (CardAvatarContainer) mCardInfo;
        if (cardAvatarContainer.getItems() == null || cardAvatarContainer.getItems().size() <= 0) {
            return;
        }

        tvTitle.setText(cardAvatarContainer.getCardTitle());

        if (cardAvatarContainer.needShowArrow()) {
            ivArrow.setVisibility(VISIBLE);
        } else {
            ivArrow.setVisibility(GONE);
        }

        showAvatars(cardAvatarContainer);
    }
}
