/*
 * Renders a vote card: content, creator, participant count, time left, and either up to 8 text
 * option rows or an image item with left and right sides. Clicks go to CardVoteEventHandler to
 * vote, cancel, or open the profile or participant info, passing this view as the
 * CardVoteCallback. The handler reports back through result(), which stores the new VoteObject in
 * the bound card and re-renders. mVoteObject is the state shared by rendering and click handling.
 * postInit must allocate the row cache before any text vote is rendered.
 */
package com.sina.wbsupergroup.card.view;

import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.card.interfaces.CardVoteCallback;
import com.sina.wbsupergroup.card.model.CardTypeVote;
import com.sina.wbsupergroup.card.model.VoteEvent;
import com.sina.wbsupergroup.card.model.VoteObject;
import com.sina.wbsupergroup.card.utils.CardVoteEventHandler;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.widget.BottomVerticalDialog;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class CardTypeVoteView extends BaseCardView implements View.OnClickListener, CardVoteCallback {
    /**
     * Height in dp of each text option row, converted to px when the row is added.
     */
    public static final int TEXT_ITEM_HEIGHT = 46;
    private TextView tvVoteContent;
    private TextView tvCreator;
    private TextView tvPartedInfo;
    private TextView tvExpireDate;

    private LinearLayout mVoteVtnContainer;
    private LinearLayout voteTextItemContainer;
    private VoteImageItemView mVoteImageItemView;

    private VoteObject mVoteObject;

    public static final long SHARE_ANIM_DURATION = 500;
    private ViewPropertyAnimator mSharePropertyAnimator;
    public static final long MIN_MS = 60 * 1000;
    //毫秒，小时
    public static final long HOUR_MS = MIN_MS * 60;
    //毫秒,天
    public static final long DAY_MS = HOUR_MS * 24;


    /**
     * Cache of up to 8 text rows, reused across binds instead of creating new views each time.
     */
    private VoteTextItemView[] mVoteTextItemViews;
    private boolean isFromEvent;

    public CardTypeVoteView(WeiboContext context) {
        super(context);
    }

    public CardTypeVoteView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initLayout() {
        View contentView = View.inflate(getContext(), R.layout.card_type_vote, null);
        tvVoteContent = (TextView) contentView.findViewById(R.id.tv_vote_content);
        mVoteVtnContainer = (LinearLayout) contentView.findViewById(R.id.btn_container);
        voteTextItemContainer = (LinearLayout) contentView.findViewById(R.id.vote_text_item_container);
        mVoteImageItemView = contentView.findViewById(R.id.vote_image_item);
        tvCreator = contentView.findViewById(R.id.tv_creator);
        tvPartedInfo = contentView.findViewById(R.id.tv_parted_info);
        tvExpireDate = contentView.findViewById(R.id.tv_expire_date);

        tvCreator.setOnClickListener(this);
        tvPartedInfo.setOnClickListener(this);
        mVoteImageItemView.setLeftVoteOnClickListener(this);
        mVoteImageItemView.setRightVoteOnClickListener(this);
        mVoteImageItemView.setCancelVoteOnClickListener(this);

        return contentView;
    }

    @Override
    public void onClick(View v) {
        // Clicks arriving before a vote is bound, or after a card without one, are ignored.
        if (mVoteObject == null) {
            return;
        }
        if (v.getId() == R.id.tv_creator) {
            CardVoteEventHandler.INSTANCE.profile(getContext(), mVoteObject.getUserId());
        } else if (v.getId() == R.id.tv_vote_left) {
            // Image votes map the left button to image item 0 and the right button to item 1.
            CardVoteEventHandler.INSTANCE.sendVote((WeiboContext) getContext(), mVoteObject, mVoteObject.getImageItem(0), this);
        } else if (v.getId() == R.id.tv_vote_right) {
            CardVoteEventHandler.INSTANCE.sendVote((WeiboContext) getContext(), mVoteObject, mVoteObject.getImageItem(1), this);
        } else if (v instanceof VoteTextItemView) {
            // On a text row: if the user has already voted and the vote is still open, a cancel
            // prompt is shown. If they have not voted and it is open, the tapped option's event is
            // sent. Once the vote has ended, nothing happens.
            if (mVoteObject.isParted() && !mVoteObject.isEnd()) {
                //投票后，再次点击任意一项，提示取消投票
                cancelVote();
            } else {
                //投票前，点击任意一项，发起投票
                if (!mVoteObject.isEnd()) {
                    CardVoteEventHandler.INSTANCE.sendVote((WeiboContext) getContext(), mVoteObject, ((VoteTextItemView) v).getVoteEvent(), this);
                }
            }
        } else if (v.getId() == R.id.bottom || v.getId() == R.id.bottom_result) {
            if (mVoteObject.isParted() && !mVoteObject.isEnd()) {
                //投票后，再次点击任意一项，提示取消投票
                cancelVote();
            }
        } else if (v.getId() == R.id.tv_parted_info) {
            CardVoteEventHandler.INSTANCE.partedInfo(getContext(), mVoteObject);

        }

    }

    /**
     * Shows a bottom sheet with a single entry; only position 0 triggers the cancel request, whose
     * outcome returns through result().
     */
    private void cancelVote() {
        List<BottomVerticalDialog.Item> list = new ArrayList<>();
        list.add(new BottomVerticalDialog.Item(getContext().getResources().getString(R.string.vote_cancel_tip)));
        BottomVerticalDialog.newBuilder(getContext())
                .addList(list, new BottomVerticalDialog.OnDialogItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            CardVoteEventHandler.INSTANCE.cancelVote((WeiboContext) getContext(), mVoteObject, CardTypeVoteView.this);
                        }
                    }
                })
                .show();
    }

    private String getCountdownString(long voteExpireDate) {
        // The expiry is in seconds, so it is scaled to milliseconds before subtracting now. Under
        // an hour shows minutes, floored at 1, so 30s left shows 1 minute. Under 50 hours shows
        // whole hours, so 49h59m shows 49. Beyond that it shows whole days, so exactly 50h shows
        // 2.
        long time = voteExpireDate * 1000 - System.currentTimeMillis();
        if (time <= 0) {
            return getResources().getString(R.string.vote_over_tip);
        } else if (time < HOUR_MS) {
            long min = Math.max(1, time / MIN_MS);
            return getResources().getString(R.string.vote_over_time_tip_min, min);
        } else if (time < 50 * HOUR_MS) {
            return getResources().getString(R.string.vote_over_time_tip_hour, time / HOUR_MS);
        } else {
            return getResources().getString(R.string.vote_over_time_tip_day, time / DAY_MS);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Any pending share animation is cancelled and dropped so it does not run on a detached
        // view.
        if (mSharePropertyAnimator != null) {
            mSharePropertyAnimator.cancel();
            mSharePropertyAnimator = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void update() {
        // A normal bind renders without the post-vote result state.
        updateVote(false);

    }

    public void updateVote(boolean isUpateResult) {
        // The vote object is re-read from the bound card on every call. A missing card clears
        // mVoteObject and leaves the views as they were.
        CardTypeVote cardTypeVote = (CardTypeVote) getPageCardInfo();
        if (cardTypeVote != null) {
            mVoteObject = cardTypeVote.getVoteObject();
        } else {
            mVoteObject = null;
        }

        if (mVoteObject != null) {
            // An empty nickname clears the creator text from the previous bind.
            if (!TextUtils.isEmpty(mVoteObject.getUserNick())) {
                tvCreator.setText(getResources().getString(R.string.vote_creator_tip, mVoteObject.getUserNick()));
            } else {
                tvCreator.setText("");
            }
            tvVoteContent.setText(mVoteObject.getContent());

            String partNum = com.sina.wbsupergroup.sdk.utils.Utils.formatCount(getContext(), mVoteObject.getPartNum());
            tvPartedInfo.setText(getResources().getString(R.string.vote_parted_info, partNum));
            // The creator sees the participant info in link blue; everyone else sees it in gray.
            if (mVoteObject.isCreator()) {
                tvPartedInfo.setTextColor(getResources().getColor(R.color.common_link_blue));
            } else {
                tvPartedInfo.setTextColor(getResources().getColor(R.color.common_gray_93));
            }
            // Ended votes skip the countdown and always show the over tip.
            if (mVoteObject.isEnd()) {
                tvExpireDate.setText(getResources().getString(R.string.vote_over_tip));
            } else {
                tvExpireDate.setText(getCountdownString(mVoteObject.getExpireDate()));

            }

            updateVoteContent(isUpateResult);
            isFromEvent = false;
        }
    }

    @Override
    public void postInit() {
        // Eight slots, matching the cap in updateVoteContent; the card also gets zero side margins
        // here.
        mVoteTextItemViews = new VoteTextItemView[8];
        setMarginValues(0, 0);
    }

    private void updateVoteContent(boolean isUpdateResult) {
        if (mVoteObject.isTextType()) {
            mVoteImageItemView.setVisibility(GONE);
            List<VoteEvent> voteList = mVoteObject.getVoteEvents();
            // At most 8 options are shown; for example, 10 events render only the first 8.
            int trueNum = Math.min(voteList.size(), 8);
            // All rows are removed and the cached ones re-added, so rows left from a bind with
            // more options disappear.
            voteTextItemContainer.removeAllViews();
            voteTextItemContainer.setVisibility(VISIBLE);
            for (int i = 0; i < trueNum; i++) {
                VoteTextItemView voteTextItemView = mVoteTextItemViews[i];
                if (voteTextItemView == null) {
                    mVoteTextItemViews[i] = new VoteTextItemView(getContext());
                    voteTextItemView = mVoteTextItemViews[i];
                }
                voteTextItemContainer.addView(voteTextItemView);
                // Layout params exist only after addView, which is why the height is set after
                // adding.
                voteTextItemView.getLayoutParams().height = DeviceInfo.convertDpToPx(TEXT_ITEM_HEIGHT);
                voteTextItemView.update(voteList.get(i), isUpdateResult);
                // Each row routes its clicks to the VoteTextItemView branch of onClick.
                voteTextItemView.setOnClickListener(this);
            }

        } else {
            voteTextItemContainer.setVisibility(GONE);
            mVoteImageItemView.setVisibility(VISIBLE);
            mVoteImageItemView.update(mVoteObject, isUpdateResult);
        }
    }


    @Override
    public void result(VoteObject voteObject) {
        if (voteObject != null) {
            mVoteObject = voteObject;
            // The vote events are refreshed before the object is stored and rendered.
            mVoteObject.updateVoteEvents();
            // The object must be written into the card first, because updateVote reloads
            // mVoteObject from the card; skipping this would re-render the old vote.
            updateStatusDB();
            // With an error message the view re-renders without the result state and shows the
            // message as a toast; without one it renders the results.
            boolean showToast = !TextUtils.isEmpty(voteObject.getErrorMsg());
            updateVote(!showToast);
            if (showToast) {
                ToastUtilsNew.showToast(Utils.getContext(), voteObject.getErrorMsg());
            }
        }

    }

    private void updateStatusDB() {
        CardTypeVote cardTypeVote = (CardTypeVote) getPageCardInfo();
        if (cardTypeVote != null) {
            cardTypeVote.setVoteObject(mVoteObject);
        }
    }
}
