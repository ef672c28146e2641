/*
 * Shows a feed card as a vertical LinearLayout, holding either one small-page view for a single
 * card or, for a card of type 5, a stack of sub-card views with divider images between them.
 * setCardInfo goes through bindCardInfo, which removes the loading placeholder and then takes the
 * group path (rebuildCards, then addCards or updateCards) or the single path (bindSmallPage). The
 * two layouts exclude each other: each path first removes the views of the other. Settings such as
 * mark, source type, container id, log extras and status are kept in fields and copied into each
 * child when it is bound, so they must be set before setCardInfo to reach the children. Video
 * detection and release are delegated to whichever children are present.
 */
package com.sina.wbsupergroup.pagecard.card.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sina.wbsupergroup.common.pagecard.PageCardListener;
import com.sina.wbsupergroup.feed.R;
import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.wbsupergroup.foundation.image.ImageLoader;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.pagecard.factory.CardViewFactory;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.CardImageType;
import com.sina.wbsupergroup.sdk.utils.ListUtils;
import com.sina.wbsupergroup.video.detect.VideoDetector;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MainCardView extends LinearLayout implements PageCardListener, VideoDetector {

    /**
     * Display mode passed on to every bound child; it starts at 1 and is replaced by the value
     * given to each setCardInfo call.
     */
    private int displayMode = 1;
    private BaseSmallPageView smallPageView;
    /**
     * Card bound before the current one; cardsChanged compares it with the new card to decide
     * whether the group's views can be reused.
     */
    protected MblogCardInfo lastCardInfo;
    protected MblogCardInfo cardInfo;
    protected Status status;
    /**
     * Holds the combined "markType_mark" string built by setMark, not the raw mark.
     */
    private String mark;
    private int markType;
    private String sourceType;
    private String containerId;
    private String actLogExt;
    private String actionLogExt;
    /**
     * Group-mode children in display order: sub-card views alternating with divider ImageViews,
     * e.g. three cards give [card, divider, card, divider, card]; updateCards depends on this
     * alternation.
     */
    private List<View> childViews;
    private boolean clipChildren = true;
    private boolean needRoundPic = false;
    private boolean inMsgBox = false;
    /**
     * Placeholder row with a loading image, built in initViews and removed the first time a
     * non-null card is bound.
     */
    private LinearLayout picContainer;
    private ImageView picView;
    /**
     * Kept so that a small-page view created later still receives the delete listener.
     */
    private OnClickListener deleteOnClickListener;

    private CardViewFactory viewFactory = CardViewFactory.getInstance();

    public MainCardView(Context context) {
        super(context);
        initViews();
    }


    public MainCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void clearAll() {
        removeSmallPageView();
        removeCardViews();
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    /**
     * Binds the card with the Picture image type; a null card is recorded as current and leaves
     * the existing views as they are.
     */
    public void setCardInfo(MblogCardInfo card, int dm) {
        bindCardInfo(card, dm, CardImageType.Picture);
    }

    public void checkCards(MblogCardInfo card) {
        if (card == null) {
            return;
        }
        if (card.getType() == 5) {
            // walks the sub cards up to the first one of type 11
            Iterator<MblogCardInfo> iterator = card.getCards().iterator();
            while (iterator.hasNext() && iterator.next().getType() != 11) {
            }
        }
    }

    /**
     * Clip children is turned back on for this view and its ancestors; if it is already on,
     * setupClipChildren returns at once.
     */
    private void bindCardInfo(MblogCardInfo card, int dm, CardImageType cardImageType) {
        setupClipChildren(this, true, null);

        // The previous card is saved before it is overwritten, so cardsChanged can compare old and
        // new sub-card lists.
        lastCardInfo = cardInfo;
        cardInfo = card;
        if (displayMode != dm) {
            displayMode = dm;
        }
        if (cardInfo == null) {
            return;
        }

        removeView(picContainer);
        int cardType = cardInfo.getType();
        if (cardType == 5) {
            rebuildCards();
            // Group cards are shown without this layout's own padding.
            setPadding(0, 0, 0, 0);
        } else {
            bindSmallPage(cardType, cardImageType);
        }
        checkPreload();
    }

    /**
     * For a group card, the first child that implements VideoDetector wins, in display order;
     * otherwise the single small-page view is used if it is a detector.
     */
    private VideoDetector findVideoView() {
        if (cardInfo == null) {
            return null;
        }
        if (cardInfo.getType() == 5) {
            if (childViews != null) {
                for (View itemView : childViews) {
                    if (itemView instanceof VideoDetector) {
                        return (VideoDetector) itemView;
                    }
                }
            }
        }
        if (smallPageView != null && smallPageView instanceof VideoDetector) {
            return (VideoDetector) smallPageView;
        }
        return null;
    }

    /**
     * Reuses the current small-page view when the factory maps the new card type to the same view
     * type; otherwise the old one is released and a new one is created and added.
     */
    private void bindSmallPage(int cardType, CardImageType cardImageType) {
        removeCardViews();
        int viewType = viewFactory.getViewType(cardType);
        if (smallPageView == null || viewType != smallPageView.getViewType()) {
            removeSmallPageView();
            smallPageView = viewFactory.createView(getContext(), cardType);
            smallPageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Type 31 is laid out with wrapped width instead of full width.
            if (cardType == 31) {
                smallPageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            smallPageView.setMark(markType, mark);
            smallPageView.setSourceType(sourceType);
            smallPageView.setContainerId(containerId);
            smallPageView.setActionLogExt(actionLogExt);
            smallPageView.setActLogExt(actLogExt);
            smallPageView.setStatus(status);
            smallPageView.setIsInMsgBox(inMsgBox);
            smallPageView.setNeedRoundPic(needRoundPic);
            // The listener is only applied when one was given, so on a reused view an earlier
            // listener stays in place.
            if (null != deleteOnClickListener) {
                smallPageView.setDeleteOnClickListener(deleteOnClickListener);
            }
            smallPageView.setCardInfo(cardInfo, displayMode, cardImageType);
            addView(smallPageView);
        } else {
            smallPageView.setMark(markType, mark);
            // A reused view may still carry group-mode state, so it is reset here; a newly created
            // view never has it set.
            smallPageView.setIsGroupMode(false);
            smallPageView.setSourceType(sourceType);
            smallPageView.setContainerId(containerId);
            smallPageView.setActionLogExt(actionLogExt);
            smallPageView.setActLogExt(actLogExt);
            smallPageView.setStatus(status);
            smallPageView.setIsInMsgBox(inMsgBox);
            smallPageView.setNeedRoundPic(needRoundPic);
            if (null != deleteOnClickListener) {
                smallPageView.setDeleteOnClickListener(deleteOnClickListener);
            }
            smallPageView.setCardInfo(cardInfo, displayMode, cardImageType);
        }

    }

    private void checkPreload() {
        if (!cardInfo.isPerload()) {
            return;
        }
        if (TextUtils.isEmpty(cardInfo.getPageId())) {

        }

    }


    /**
     * Clears the group when the card has no sub-cards; otherwise it drops the single small-page
     * view and rebuilds or rebinds the sub-cards.
     */
    private void rebuildCards() {
        if (cardInfo == null) {
            removeCardViews();
            return;
        }
        List<MblogCardInfo> cards = cardInfo.getCards();
        if (cards == null || cards.size() == 0) {
            removeCardViews();
        } else {
            removeSmallPageView();
            if (childViews == null) {
                childViews = new ArrayList<View>();
            }
            // Views are recreated only when the card count or sequence of types changed; otherwise
            // the existing views are bound to the new data.
            if (cardsChanged(lastCardInfo, cardInfo)) {
                addCards(cardInfo);
            } else {
                updateCards(cardInfo);
            }
        }
    }

    /**
     * Returns true when either card or either sub-card list is missing or empty, the sizes differ,
     * any entry is null, or the types at any position differ. For example, types [1,2] followed by
     * [1,2] gives false, and [1,2] followed by [2,1] gives true.
     */
    private boolean cardsChanged(MblogCardInfo lastCardInfo, MblogCardInfo cardInfo) {
        if (lastCardInfo == null || cardInfo == null) {
            return true;
        }
        List<MblogCardInfo> oldCards = lastCardInfo.getCards();
        List<MblogCardInfo> newCards = cardInfo.getCards();
        if (ListUtils.isEmpty(oldCards) || ListUtils.isEmpty(newCards)) {
            return true;
        }
        if (oldCards.size() != newCards.size()) {
            return true;
        }
        for (int i = 0; i < oldCards.size(); i++) {
            MblogCardInfo oldCard = oldCards.get(i);
            MblogCardInfo newCard = newCards.get(i);
            if (oldCard == null || newCard == null) {
                return true;
            }
            if (oldCard.getType() != newCard.getType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes all existing group children, then adds a view for each non-null sub-card and a
     * divider after each card that is not last in the list.
     */
    private void addCards(MblogCardInfo cardInfo) {
        List<MblogCardInfo> baseList = cardInfo.getCards();
        if (baseList == null || baseList.size() == 0) {
            removeCardViews();
        } else {
            removeCardViews();
            for (int i = 0; i < baseList.size(); i++) {
                MblogCardInfo c = baseList.get(i);
                if (c != null) {
                    BaseSmallPageView spv = viewFactory.createView(getContext(), c.getType());
                    // Group mode is set before binding, so the child renders its card as part of a
                    // group.
                    spv.setIsGroupMode(true);
                    spv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    bindCardView(spv, c);
                    addView(spv);
                    childViews.add(spv);

                    // divider between two sub cards
                    if (i < baseList.size() - 1) {
                        ImageView iv = new ImageView(getContext());
                        Drawable dRectLine = ImageLoader.getInstance(getContext())
                                .getDrawable(com.sina.wbsupergroup.foundation.R.drawable.divider_horizontal_timeline);
                        iv.setBackgroundDrawable(dRectLine);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        addView(iv, lp);
                        childViews.add(iv);
                    }
                }
            }
        }
    }

    /**
     * Copies the parent's stored settings into a sub-card view, then binds the sub-card with the
     * current display mode.
     */
    private void bindCardView(BaseSmallPageView spv, MblogCardInfo c) {
        spv.setMark(markType, mark);
        spv.setSourceType(sourceType);
        spv.setContainerId(containerId);
        spv.setActionLogExt(actionLogExt);
        spv.setActLogExt(actLogExt);
        spv.setStatus(status);
        // A parent card with hide_padding 1 forces the same flag onto the sub-card object before
        // it is bound; the sub-card data itself is changed.
        if (cardInfo.getHide_padding() == 1) {
            c.setHide_padding(1);
        }
        spv.setCardInfo(c, displayMode);
    }

    /**
     * Rebinds existing views in place by walking childViews two slots per card: card view, then
     * divider (none after the last card). With three cards the index moves 0 bind, 1 divider, 2
     * bind, 3 divider, 4 bind.
     */
    private void updateCards(MblogCardInfo cardInfo) {
        List<MblogCardInfo> baseList = cardInfo.getCards();
        if (baseList == null || baseList.size() == 0) {
            removeCardViews();
        } else {
            int viewIndex = 0;
            for (int i = 0; i < baseList.size(); i++) {
                MblogCardInfo c = baseList.get(i);
                if (c != null) {
                    if (childViews.size() <= viewIndex) {
                        // Clearing lastCardInfo makes cardsChanged return true, so rebuildCards
                        // recreates all views through addCards instead of coming back here.
                        lastCardInfo = null;
                        rebuildCards();
                        return;
                    }
                    View subView = childViews.get(viewIndex);
                    if (!(subView instanceof BaseSmallPageView)) {
                        lastCardInfo = null;
                        rebuildCards();
                        return;
                    }
                    BaseSmallPageView view = (BaseSmallPageView) subView;
                    // The factory view type is checked as well as the card type, because the
                    // current view must be able to show the new sub-card.
                    if (view.getViewType() != viewFactory.getViewType(c.getType())) {
                        lastCardInfo = null;
                        rebuildCards();
                        return;
                    }
                    bindCardView(view, c);

                    if (i < baseList.size() - 1) {
                        viewIndex++;
                        if (childViews.size() <= viewIndex) {
                            lastCardInfo = null;
                            rebuildCards();
                            return;
                        }
                        subView = childViews.get(viewIndex);
                        if (!(subView instanceof ImageView)) {
                            lastCardInfo = null;
                            rebuildCards();
                            return;
                        }
                        viewIndex++;
                    }
                }
            }
        }
    }

    /**
     * An empty or null mark leaves both fields unchanged; otherwise type 2 with mark "abc" is
     * stored as "2_abc".
     */
    public void setMark(int markType, String mark) {
        if (!TextUtils.isEmpty(mark)) {
            this.markType = markType;
            this.mark = markType + "_" + mark;
        }
    }

    public String getMark() {
        return mark;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public View getDetectedView() {
        // Returns the detected view of the first video-capable child, or null when no child can
        // play video.
        VideoDetector view = findVideoView();
        if (view != null) {
            return view.getDetectedView();
        }
        return null;
    }

    public MblogCardInfo getCardInfo() {
        return cardInfo;
    }

    @Override
    public void release() {
        // Releases and removes both the single view and all group children, the same as clearAll.
        removeSmallPageView();
        removeCardViews();
    }

    /**
     * Detaches and releases the single small-page view and clears the field, so the next
     * single-card bind creates a new view.
     */
    private void removeSmallPageView() {
        if (smallPageView != null) {
            try {
                removeView(smallPageView);
                smallPageView.release();
                smallPageView = null;
            } catch (NullPointerException e) {

            }

        }
    }

    /**
     * Sets up the vertical layout and the placeholder: a fixed-size loading image with left, top
     * and bottom margins, inside a full-width container with its own background.
     */
    protected void initViews() {
        setOrientation(VERTICAL);
        setBackgroundDrawable(null);
        {
            picView = new ImageView(getContext());
            int width = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_normal_pic_width);
            int height = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_normal_pic_height);
            int margin = getResources().getDimensionPixelSize(R.dimen.timeline_big_card_normal_pic_margin_left_top_bottom);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            lp.setMargins(margin, margin, 0, margin);
            picView.setLayoutParams(lp);

            picContainer = new LinearLayout(getContext());
            picContainer.addView(picView);
            {
                LinearLayout.LayoutParams lpLayout = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                picContainer.setLayoutParams(lpLayout);
            }
            addView(picContainer);
        }
        picView.setImageDrawable(ImageLoader.getInstance(getContext()).getDrawable(R.drawable.timeline_image_loading));
        {
            picContainer.setBackgroundDrawable(ImageLoader.getInstance(getContext()).getDrawable(R.drawable.main_card_ori_bg));
        }
    }

    /**
     * Removes every group child from the layout, releases the sub-card views (dividers are only
     * removed) and empties the list so that index-based reuse starts from scratch.
     */
    private void removeCardViews() {
        if (null != childViews && childViews.size() > 0) {
            for (int i = 0; i < childViews.size(); i++) {
                if (childViews.get(i) != null) {
                    removeView(childViews.get(i));
                    if (childViews.get(i) instanceof BaseSmallPageView) {
                        ((BaseSmallPageView) childViews.get(i)).release();
                    }
                }
            }

            childViews.clear();
        }
    }

    /**
     * Applies only to the current small-page view; the value is not stored, so a view created
     * later does not get it.
     */
    public void setNeedPicBorder(boolean isNeedPicBorder) {
        if (smallPageView == null) {
            return;
        }

        smallPageView.setNeedPicBorder(isNeedPicBorder);
    }

    /**
     * Stored as well as applied, so a small-page view created later also gets the message-box
     * flag.
     */
    public void setIsInMsgBox(boolean in) {
        inMsgBox = in;
        if (smallPageView == null) {
            return;
        }
        smallPageView.setIsInMsgBox(in);
    }

    /**
     * Stored as well as applied, like the message-box flag, so later small-page views pick it up.
     */
    public void setNeedRoundPic(boolean need) {
        needRoundPic = need;
        if (smallPageView == null) {
            return;
        }
        smallPageView.setNeedRoundPic(need);
    }


    /**
     * The listener goes to the current view if there is one, and is also stored for small-page
     * views created later.
     */
    public void setDeleteOnClickListener(OnClickListener listener) {
        if (null != smallPageView) {
            smallPageView.setDeleteOnClickListener(listener);
        }
        this.deleteOnClickListener = listener;
    }

    /**
     * Affects only the current small-page view and is not kept for later ones.
     */
    public void setDefaultIcon() {
        if (smallPageView == null) {
            return;
        }

        smallPageView.setDefaultIcon();
    }

    /**
     * Passes focusability on to the current small-page view; group children do not get it.
     */
    @Override
    public void setFocusable(boolean isFocusable){
        super.setFocusable(isFocusable);
        if (smallPageView != null) {
            smallPageView.setFocusable(isFocusable);
        }

    }

    @Override
    public void setClickable(boolean isClickable){
        super.setClickable(isClickable);
        if (smallPageView != null) {
            smallPageView.setClickable(isClickable);
        }

    }

    /**
     * With a single small-page view the listener goes to that view and not to this layout; in
     * group mode or before any bind it is set on this layout.
     */
    @Override
    public void setOnClickListener(OnClickListener l){
        if (smallPageView != null) {
            smallPageView.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }

    /**
     * Passed only to the current small-page view and not stored.
     */
    public void setButtonEnable(boolean enable){
        if (smallPageView == null) {
            return;
        }
        smallPageView.setButtonEnable(enable);
    }

    /**
     * Walks up from v, setting clipChildren and clipToPadding on each ancestor, and stops at a
     * null parent, a parent that is not a ViewGroup, or a ListView. When clipping is turned off,
     * list item views get the intercept listener; when it is turned on, the listener is cleared.
     * The clipChildren field records the last value and ends the call early when this view already
     * has it.
     */
    public void setupClipChildren(ViewGroup v, boolean clip, MBlogListItemView.ClickInterceptedListener l) {
        if (clipChildren == clip && v == this) {
            return;
        }
        clipChildren = clip;
        if (v == null || v instanceof ListView) {
            return;
        }
        if (v instanceof MBlogListItemView) {
            ((MBlogListItemView) v).setClickInterceptedListener(clip ? null : l);
        }
        v.setClipChildren(clip);
        v.setClipToPadding(clip);
        if (v.getParent() == null || !(v.getParent() instanceof ViewGroup)) {
            return;
        }
        setupClipChildren((ViewGroup) v.getParent(), clip, l);
    }

    /**
     * Only turning clicks off does anything: false clears the small-page view's click listener,
     * and true leaves it unchanged.
     */
    public void setSmallPageClickable(boolean clickable) {
        if (!clickable && smallPageView != null) {
            smallPageView.setOnClickListener(null);
        }
    }

    /**
     * Only stored here; the status reaches children when they are next bound.
     */
    public void setStatus(Status status) {
        this.status = status;
    }
}
