/*
 * A vertical LinearLayout that shows one feed card. It starts with a placeholder row, and each
 * update replaces it with one of two things: a single small page view from SmallPageFactory, or,
 * for card type 5, a group of page views with divider images between them. Shared settings such as
 * mark, source type, container id, log extras and status are kept in fields and copied into each
 * page view when it is built or refreshed. Group views are reused when the old and new child cards
 * match by count and type, and rebuilt otherwise. Video detection calls go to the first
 * DetectableItem child.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.memory.RecyclerInterface;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.CardImageType;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.video.player.DetectableItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The TYPE_ constants are distinct powers of two. mType starts as TYPE_ORI and is passed unchanged
 * to every page view's update.
 */
public class MainCardView extends LinearLayout implements RecyclerInterface, DetectableItem {
    public static final int TYPE_LIST_ITEM = 4;
    public static final int TYPE_NO_BACKGROUND = 16;
    public static final int TYPE_ORI = 1;
    public static final int TYPE_REPOST = 2;
    public static final int TYPE_TEMPLATE_BACKGROUND = 32;
    public static final int TYPE_VIDEO_DETAIL = 8;

    private String mActLogExt;
    private String mActionLogExt;
    protected MblogCardInfo mCardInfo;
    private String mContainerId;
    private View.OnClickListener mDeleteOnClickListener;
    private LinearLayout mEmptyCardView;
    private ImageView mEmptyPic;
    private boolean mIsInMsgBox;
    private boolean mIsNeedRoundPic;
    private String mMark;
    private int mMblogType;
    /**
     * Holds the card info from the previous update. isPageGroupDiff compares it with the new one,
     * and setting it to null forces the next showPageGroup to rebuild.
     */
    protected MblogCardInfo mOldCardInfo;
    /**
     * Created lazily in showPageGroup. It holds the group children in layout order, page, divider,
     * page, and refreshPageGroup depends on that alternation.
     */
    private List<View> mPageViewGroup;
    private String mSkinName;
    /**
     * The page for non-group cards. It is null once a group is shown or after
     * removeAndCacheSinglePage succeeds.
     */
    private BaseSmallPageView mSmallPageView;
    private SmallPageFactory mSmallPageFactory;
    private String mSourceType;
    protected Status mStatus;
    private int mType;
    /**
     * The last clip value passed to setupClipChildren. It is compared there to skip repeat calls
     * on this view.
     */
    private boolean mClipChildren;

    /**
     * For a type 5 card, returns the first DetectableItem in the group list. Otherwise falls back
     * to the single page if it implements DetectableItem. Returns null when no card info is set.
     */
    private DetectableItem findDetectedItem() {
        if (mCardInfo == null) {
            return null;
        }
        if (mCardInfo.getType() == 5) {
            if (this.mPageViewGroup != null) {
                for (View view : mPageViewGroup) {
                    if (view instanceof DetectableItem) {
                        return (DetectableItem) view;
                    }
                }
            }
        }
        if (mSmallPageView != null) {
            if (mSmallPageView instanceof DetectableItem) {
                return (DetectableItem) mSmallPageView;
            }
        }
        return null;
    }

    /**
     * Discards any existing group, then builds one group-mode page per non-null child card. A
     * divider ImageView follows every card index except the last, so three cards give five list
     * entries: page, divider, page, divider, page.
     */
    private void initPageGroup(MblogCardInfo mblogCardInfo) {
        BaseSmallPageView view;
        List<MblogCardInfo> cardInfos = mblogCardInfo.getCards();
        if (cardInfos != null && cardInfos.size() != 0) {
            removeAndCachePageGroup();
            for (int i = 0; i < cardInfos.size(); i++) {
                MblogCardInfo card = cardInfos.get(i);
                if (card != null) {
                    view = mSmallPageFactory.getSmallPageView(
                            getContext(), card.getType());

                    view.setIsGroupMode(true);
                    view.setLayoutParams(new LinearLayout.LayoutParams(
                            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                    updatePageGroupView(view, card);
                    addView(view);
                    mPageViewGroup.add(view);
                    if (i < cardInfos.size() - 1) {
                        ImageView ivDivider = new ImageView(getContext());
                        ivDivider.setBackgroundDrawable(
                                Theme.getInstance(getContext())
                                        .getDrawableFromIdentifier(R.drawable.divider_horizontal_timeline));
                        addView(ivDivider, new LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                        mPageViewGroup.add(ivDivider);
                    }
                }
            }
        } else {
            removeAndCachePageGroup();
            return;
        }
    }

    /**
     * Clears any group first. The current single page is reused only when the factory maps
     * pageType to the same view type the page already has; otherwise the old page is released and
     * a new one is created and added. Both branches push the same stored settings before calling
     * update.
     */
    private void initSmallPageView(int pageType, CardImageType pageImageType) {
        BaseSmallPageView view;
        removeAndCachePageGroup();
        int pageViewType = mSmallPageFactory.getPageViewType(pageType);
        if (mSmallPageView == null ||
                pageViewType != mSmallPageView.getViewType()) {
            removeAndCacheSinglePage();
            this.mSmallPageView = view = mSmallPageFactory.getSmallPageView(getContext(), pageType);

            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Type 31 replaces the match-parent params set just above with wrap-content width.
            if (pageType == 31) {
                view.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            view.setMark(mMblogType, mMark);
            view.setSourceType(mSourceType);
            view.setContainerId(mContainerId);
            view.setActionLogExt(mActionLogExt);
            view.setActLogExt(mActLogExt);
            view.setStatus(mStatus);
            view.setIsInMsgBox(mIsInMsgBox);
            view.setNeedRoundPic(mIsNeedRoundPic);
            if (mDeleteOnClickListener != null) {
                view.setDeleteOnClickListener(mDeleteOnClickListener);
            }
            view.update(mCardInfo, mType, pageImageType);
            addView(view);
        } else {
            mSmallPageView.setMark(mMblogType, mMark);
            // Only the reuse branch resets group mode to false.
            mSmallPageView.setIsGroupMode(false);
            mSmallPageView.setSourceType(mSourceType);
            mSmallPageView.setContainerId(mContainerId);
            mSmallPageView.setActionLogExt(mActionLogExt);
            mSmallPageView.setActLogExt(mActLogExt);
            mSmallPageView.setStatus(mStatus);
            mSmallPageView.setIsInMsgBox(mIsInMsgBox);
            mSmallPageView.setNeedRoundPic(mIsNeedRoundPic);
            if (mDeleteOnClickListener != null) {
                mSmallPageView.setDeleteOnClickListener(mDeleteOnClickListener);
            }
            mSmallPageView.update(mCardInfo, mType, pageImageType);
        }
    }

    /**
     * Returns false, meaning the group can be refreshed in place, only when both infos and both
     * child lists are non-empty, the sizes match, no index holds null and every pair has the same
     * type. For example, old types [2,11] against new [2,11] give false, while new [2,3] or a null
     * old info on the first update give true.
     */
    private boolean isPageGroupDiff(MblogCardInfo oldMblogCardInfo, MblogCardInfo newMblogCardInfo) {
        if (oldMblogCardInfo != null && newMblogCardInfo != null) {
            List<MblogCardInfo> oldCardInfos = oldMblogCardInfo.getCards();
            List<MblogCardInfo> newCardInfos = newMblogCardInfo.getCards();
            if (!CollectionUtil.isEmpty(oldCardInfos) && !CollectionUtil.isEmpty(newCardInfos)) {
                if (oldCardInfos.size() != newCardInfos.size()) {
                    return true;
                }
                for (int i = 0; i < oldCardInfos.size(); i++) {
                    MblogCardInfo oldCardInfo = oldCardInfos.get(i);
                    MblogCardInfo newCardInfo = newCardInfos.get(i);
                    if (oldCardInfo == null || newCardInfo == null) {
                        return true;
                    }
                    if (oldCardInfo.getType() != newCardInfo.getType()) {
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    private void loadInfoPageCache() {
        if (!mCardInfo.isPerload()) return;
        String infoId = mCardInfo.getPageId();
        if (TextUtils.isEmpty(infoId)) return;
    }

    /**
     * Walks the child cards while an index moves through mPageViewGroup, expecting a page at each
     * card slot and an ImageView divider after every card but the last. With two cards and entries
     * [page, divider, page], card 0 uses index 0, the divider check passes at index 1, and card 1
     * uses index 2. Any mismatch falls back to a full rebuild.
     */
    private void refreshPageGroup(MblogCardInfo mblogCardInfo) {
        List<MblogCardInfo> cardInfos = mblogCardInfo.getCards();
        if (cardInfos != null && cardInfos.size() != 0) {
            int idx = 0;
            for (int i = 0; i < cardInfos.size(); i++) {
                MblogCardInfo card = cardInfos.get(i);
                if (card != null) {
                    if (mPageViewGroup.size() <= idx) {
                        // Nulling the old info makes isPageGroupDiff return true inside
                        // showPageGroup, so it rebuilds through initPageGroup instead of coming
                        // back here.
                        mOldCardInfo = null;
                        showPageGroup();
                        return;
                    }
                    View view = mPageViewGroup.get(idx);
                    if (view instanceof BaseSmallPageView) {
                        BaseSmallPageView pageView = (BaseSmallPageView) view;
                        int pageViewType = mSmallPageFactory.getPageViewType(card.getType());
                        if (pageView.getViewType() != pageViewType) {
                            mOldCardInfo = null;
                            showPageGroup();
                            return;
                        }
                        updatePageGroupView(pageView, card);
                        if (i < cardInfos.size() - 1) {
                            idx++;
                            if (mPageViewGroup.size() <= idx) {
                                mOldCardInfo = null;
                                showPageGroup();
                                return;
                            } else if (!(mPageViewGroup.get(idx) instanceof ImageView)) {
                                mOldCardInfo = null;
                                showPageGroup();
                                return;
                            } else {
                                idx++;
                            }
                        }
                    } else {
                        mOldCardInfo = null;
                        showPageGroup();
                        return;
                    }
                }
            }
        } else {
            removeAndCachePageGroup();
            return;
        }
    }

    /**
     * Detaches every entry from this layout, calls release only on page views (dividers are just
     * removed), then empties the list. Does nothing when the list is null or empty.
     */
    private void removeAndCachePageGroup() {
        if (mPageViewGroup != null && mPageViewGroup.size() > 0) {
            for (int i = 0; i < mPageViewGroup.size(); i++) {
                if (mPageViewGroup.get(i) != null) {
                    removeView(mPageViewGroup.get(i));
                    if (mPageViewGroup.get(i) instanceof BaseSmallPageView) {
                        ((BaseSmallPageView) mPageViewGroup.get(i)).release();
                    }
                }

            }
            mPageViewGroup.clear();
        }
    }

    /**
     * Nulling the field makes the next initSmallPageView create a fresh page. If removeView or
     * release throws NullPointerException, the field keeps its old view.
     */
    private void removeAndCacheSinglePage() {
        if (mSmallPageView != null) {
            try {
                removeView(mSmallPageView);
                mSmallPageView.release();
                mSmallPageView = null;
            } catch (NullPointerException e) {
                return;
            }
        }

    }

    /**
     * A null card info or an empty child list clears the group. Otherwise the single page is
     * dropped and the group is rebuilt or refreshed, depending on isPageGroupDiff against the
     * previous card info.
     */
    private void showPageGroup() {
        if (mCardInfo == null) {
            removeAndCachePageGroup();
            return;
        } else {
            List<MblogCardInfo> cardInfos = mCardInfo.getCards();
            if (cardInfos != null && cardInfos.size() != 0) {
                removeAndCacheSinglePage();
                if (mPageViewGroup == null) {
                    mPageViewGroup = new ArrayList<>();
                }
                if (isPageGroupDiff(mOldCardInfo, mCardInfo)) {
                    initPageGroup(mCardInfo);
                } else {
                    refreshPageGroup(mCardInfo);
                }
            } else {
                removeAndCachePageGroup();
            }
        }


    }

    /**
     * A hide_padding of 1 on the parent card is written into the child card itself before the
     * child page is updated. Group pages get the two-argument update, so no image type is passed.
     */
    private void updatePageGroupView(BaseSmallPageView pageView, MblogCardInfo card) {
        pageView.setMark(mMblogType, mMark);
        pageView.setSourceType(mSourceType);
        pageView.setContainerId(mContainerId);
        pageView.setActionLogExt(mActionLogExt);
        pageView.setActLogExt(mActLogExt);
        pageView.setStatus(mStatus);
        if (mCardInfo.getHide_padding() == 1) {
            card.setHide_padding(1);
        }
        pageView.update(card, mType);
    }

    /**
     * Both constructors apply the same defaults and add the placeholder row, which stays until the
     * first update with non-null card info removes it.
     */
    public MainCardView(Context context) {
        super(context);
        mType = TYPE_ORI;
        mClipChildren = true;
        mIsNeedRoundPic = false;
        mIsInMsgBox = false;
        mSmallPageFactory = SmallPageFactory.getInstance();
        initEmptyView();
    }

    public MainCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mType = TYPE_ORI;
        mClipChildren = true;
        mIsNeedRoundPic = false;
        mIsInMsgBox = false;
        mSmallPageFactory = SmallPageFactory.getInstance();
        initEmptyView();
    }

    /**
     * Forwards to the detectable child found for the current card. Does nothing when none is
     * found.
     */
    @Override
    public void activate() {
        DetectableItem detectableItem = findDetectedItem();
        if (detectableItem != null) {
            detectableItem.activate();
        }
    }

    @Override
    public void deactivate() {
        DetectableItem detectableItem = findDetectedItem();
        if (detectableItem != null) {
            detectableItem.deactivate();
        }
    }

    @Override
    public View getDetectedView() {
        DetectableItem detectableItem = findDetectedItem();
        return detectableItem != null ? detectableItem.getDetectedView() : null;
    }

    public void hideDeleteView() {
        if (mSmallPageView == null) return;
        mSmallPageView.hideDeleteView();
    }

    /**
     * Builds the placeholder row: a loading image sized by card dimensions, with left, top and
     * bottom margins and no right margin, inside a full-width row with the original-card
     * background.
     */
    protected void initEmptyView() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundDrawable(null);
        mEmptyPic = new ImageView(getContext());
        int width = getResources().getDimensionPixelSize(com.sina.wbsupergroup.cardlist.R.dimen
                .timeline_big_card_normal_pic_width);
        int height = getResources().getDimensionPixelSize(com.sina.wbsupergroup.cardlist.R.dimen
                .timeline_big_card_normal_pic_height);
        int margin = getResources().getDimensionPixelSize(
                com.sina.wbsupergroup.cardlist.R.dimen.timeline_big_card_normal_pic_margin_left_top_bottom);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.setMargins(margin, margin, 0, margin);
        mEmptyPic.setLayoutParams(params);
        mEmptyCardView = new LinearLayout(getContext());
        mEmptyCardView.addView(mEmptyPic);
        LinearLayout.LayoutParams params1 =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mEmptyCardView.setLayoutParams(params1);
        addView(mEmptyCardView);
        // 随便设置一张图片吧。
        mEmptyPic.setImageDrawable(Theme.getInstance(getContext()).getDrawableFromIdentifier
                (com.sina.wbsupergroup.cardlist.R.drawable.timeline_image_loading));
        mEmptyCardView.setBackgroundDrawable(Theme.getInstance(getContext())
                .getDrawableFromIdentifier(com.sina.wbsupergroup.cardlist.R.drawable.main_card_ori_bg));
    }

    public void open() {
        if (mSmallPageView != null) {
            mSmallPageView.open();
        }
    }

    /**
     * Runs the same teardown as removeAndCacheAllPage, single page first, then the group.
     */
    @Override
    public void release() {
        removeAndCacheSinglePage();
        removeAndCachePageGroup();
    }

    public void removeAndCacheAllPage() {
        removeAndCacheSinglePage();
        removeAndCachePageGroup();
    }

    public void setButtonEnable(boolean enable) {
        if (mSmallPageView == null) return;
        mSmallPageView.setButtonEnable(enable);
    }

    @Override
    public void setClickable(boolean clickable) {
        super.setClickable(clickable);
        if (mSmallPageView != null) {
            mSmallPageView.setClickable(clickable);
        }
    }

    public void setDefaultIcon() {
        if (mSmallPageView == null) return;
        mSmallPageView.setDefaultIcon();
    }

    /**
     * The listener is stored so a single page created later in initSmallPageView also receives it.
     * Group pages are not given it, because updatePageGroupView does not set it.
     */
    public void setDeleteOnClickListener(View.OnClickListener clickListener) {
        if (mSmallPageView != null) {
            mSmallPageView.setDeleteOnClickListener(clickListener);
        }
        mDeleteOnClickListener = clickListener;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        if (mSmallPageView != null) {
            mSmallPageView.setFocusable(focusable);
        }
    }

    /**
     * Stored for single pages created later and forwarded to the current one. updatePageGroupView
     * does not pass it to group pages.
     */
    public void setIsInMsgBox(boolean isInMsgBox) {
        mIsInMsgBox = isInMsgBox;
        if (mSmallPageView != null) {
            mSmallPageView.setIsInMsgBox(isInMsgBox);
        }
    }

    /**
     * A null or empty mark is ignored and the previous values are kept. Otherwise, type 3 with
     * mark "abc" gives "3_abc". The value reaches page views only when they are next built or
     * refreshed.
     */
    public void setMark(int type, String _mark) {
        if (!TextUtils.isEmpty(_mark)) {
            mMblogType = type;
            mMark = type + "_" + _mark;
        }
    }

    public void setNeedPicBorder(boolean needPicBorder) {
        if (mSmallPageView == null) return;
        mSmallPageView.setNeedPicBorder(needPicBorder);
    }

    public void setNeedRoundPic(boolean isNeedRoundPic) {
        mIsNeedRoundPic = isNeedRoundPic;
        if (mSmallPageView == null) return;
        mSmallPageView.setNeedRoundPic(isNeedRoundPic);
    }

    /**
     * Goes to the single page when one exists, otherwise to this layout. The listener is not
     * stored, so a page created later does not receive it.
     */
    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        if (mSmallPageView != null) mSmallPageView.setOnClickListener(onClickListener);
        else super.setOnClickListener(onClickListener);
    }

    /**
     * Only disabling has an effect: it removes the single page's click listener. Passing true
     * changes nothing.
     */
    public void setSmallPageClickable(boolean clickable) {
        if (!clickable) {
            if (mSmallPageView != null) mSmallPageView.setOnClickListener(null);
        }
    }

    /**
     * Applies clipChildren and clipToPadding to parent and then to each ancestor, stopping at a
     * null parent, a ListView or a non-ViewGroup parent. The early return makes update's call with
     * this and true a no-op once clipping is already on. Note that mClipChildren is updated before
     * the ListView check, so it changes even when no ancestor is touched.
     */
    public void setupClipChildren(ViewGroup parent, boolean clipChildren,
                                  MBlogListItemView.OnClickInterceptedListener muttiTabClickedListener) {
        if (mClipChildren == clipChildren && parent == this) {
            return;
        }
        mClipChildren = clipChildren;
        if (parent == null || parent instanceof ListView) {
            return;
        }
        if (parent instanceof MBlogListItemView) {
            MBlogListItemView itemView = (MBlogListItemView) parent;
            // An MBlogListItemView ancestor gets the interception listener only while clipping is
            // off, and has it cleared when clipping is turned back on.
            itemView.setClickInterceptedListener(clipChildren ? null : muttiTabClickedListener);
        }
        parent.setClipChildren(clipChildren);
        parent.setClipToPadding(clipChildren);
        if (parent.getParent() != null && parent.getParent() instanceof ViewGroup) {
            setupClipChildren((ViewGroup) parent.getParent(), clipChildren, muttiTabClickedListener);
        }
    }

    public void update(MblogCardInfo cardInfo, int infoType) {
        update(cardInfo, infoType, CardImageType.Picture);
    }

    public void updateVideoCard(MblogCardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }
        // group card: look for the first video card
        if (cardInfo.getType() == 5) {
            for (MblogCardInfo info : cardInfo.getCards()) {
                if (info.getType() == 11) {
                    break;
                }
            }
        }
    }

    /**
     * Converts the integer image type with CardImageType.ofValue before delegating.
     */
    public void update(MblogCardInfo cardInfo, int infoType, int cardInfoImageType) {
        update(cardInfo, infoType, CardImageType.ofValue(cardInfoImageType));
    }

    /**
     * The previous info must be saved before mCardInfo is replaced, or isPageGroupDiff would
     * compare the new card with itself. A null cardInfo returns after clearing mCardInfo, leaving
     * the existing views in place while findDetectedItem returns null.
     */
    private void update(MblogCardInfo cardInfo, int infoType, CardImageType cardInfoImageType) {
        setupClipChildren(this, true, null);
        mOldCardInfo = mCardInfo;
        mCardInfo = cardInfo;
        if (mType != infoType) {
            mType = infoType;
        }
        if (cardInfo == null) return;
        removeView(mEmptyCardView);
        int pageType = mCardInfo.getType();
        // Type 5 is a group card: its pages are stacked with the padding of this layout set to
        // zero. Every other type goes through a single page view.
        if (pageType == 5) {
            showPageGroup();
            setPadding(0, 0, 0, 0);
        } else {
            initSmallPageView(pageType, cardInfoImageType);
        }
        loadInfoPageCache();
    }

    public MblogCardInfo getCardInfo() {
        return mCardInfo;
    }

    public String getMark() {
        return mMark;
    }

    /**
     * The setters from here on only store their values. Page views pick them up at the next
     * update, through initSmallPageView or updatePageGroupView.
     */
    public void setContainerId(String containerId) {
        mContainerId = containerId;
    }

    public void setSourceType(String sourceType) {
        mSourceType = sourceType;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }
}
