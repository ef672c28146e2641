/*
 * Shows a single-title card row: a title with an optional left picture, extra text beside or below
 * it, an optional right button, an arrow or custom right icon, and a description to the left of
 * the arrow. update reads a CardTitleDesc from mCardInfo and sets sizes, padding, text, visibility
 * and the click listener from it. When the card's unread id marks a draft entry, the view
 * registers with DraftManager as a DraftObserver. Draft loads then drive a count badge (mRedPoint)
 * and an upload progress or failure label (mReadPointLeftDescTV), and notifyData reruns those
 * refreshes for certain draft states. Each draft load answers through a listener and posts its
 * view changes through a view's post.
 */
package com.sina.wbsupergroup.card.view;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.card.model.CardTitleDesc;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.draft.DraftModel;
import com.sina.wbsupergroup.draft.DraftStruct;
import com.sina.wbsupergroup.draft.manager.DraftManager;
import com.sina.wbsupergroup.draft.manager.DraftObserver;
import com.sina.wbsupergroup.draft.manager.DraftState;
import com.sina.wbsupergroup.draft.task.IDraftLoadListenerAdapter;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.WeiboContextExtKt;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.util.List;

/**
 * 单标题card
 */
public class CardTitleDescView extends BaseCardView implements DraftObserver {
    private TextView mTitleTv;
    private ImageView mArrowIcon;
    /**
     * Draft badge: it holds a number and replaces the arrow icon while it is visible.
     */
    private TextView mRedPoint;
    private CommonButton rightBtn;
    private TextView mArrowLeftDescTv;
    /**
     * Upload progress or failure label for draft cards; its post also carries both draft loaders'
     * results onto the UI thread.
     */
    private TextView mReadPointLeftDescTV;
    private TextView mTitleExtr;
    private TextView mBottomTitleDesc;
    private ImageView mLeftIcon;
    private ImageView mTitleExtrIcon;
    private CardTitleDesc mCard;
    private View singleLayout;
    private View placeHolderView;
    private List<DraftStruct> allDraftStructs;
    /**
     * Sum of progessCount over the uploading drafts, used as the 100 percent base by
     * updateDraftLeftDesc; while it is 0, the percentage text is never written.
     */
    private int dragtProgressCount = 0;

    public CardTitleDescView(WeiboContext context) {
        super(context);
    }

    public CardTitleDescView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads only drafts that are uploading, sums their progessCount, and then reruns
     * updateDraftLeftDesc so the label uses the new total.
     */
    private void getAllDeafts() {
        // Each load computes its own total and replaces the older one on the UI thread. A null or
        // empty list gives 0.
        DraftModel.getHasUploadingDraft((WeiboContext) getContext(), new IDraftLoadListenerAdapter() {
            @Override
            public void loadData(List<DraftStruct> draftStructs) {
                int total = 0;
                if (draftStructs != null && draftStructs.size() > 0) {
                    for (DraftStruct draftStruct : draftStructs) {
                        total += draftStruct.progessCount;
                    }
                }
                // total changes inside the loop, so it must be copied into a final local before
                // the posted lambda can capture it.
                final int loadedTotal = total;
                mReadPointLeftDescTV.post(() -> {
                    allDraftStructs = draftStructs;
                    dragtProgressCount = loadedTotal;
                    updateDraftLeftDesc();
                });
            }
        });
    }

    @Override
    protected void postInit() {
        super.postInit();
        setMarginValues(DeviceInfo.convertDpToPx(18), DeviceInfo.convertDpToPx(18));
    }

    @Override
    protected View initLayout() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.card_title_desc_layout, null);
        initViews(root);
        return root;
    }

    /**
     * Looks up every child view once. update later reassigns mArrowLeftDescTv and mArrowIcon, and
     * it replaces the click listener set here.
     */
    private void initViews(View root) {
        if (root == null) {
            return;
        }
        singleLayout = root.findViewById(R.id.single_layout);
        mTitleTv = (TextView) root.findViewById(R.id.card_title);
        mArrowLeftDescTv = (TextView) root.findViewById(R.id.arrow_left_desc);
        mReadPointLeftDescTV = (TextView) root.findViewById(R.id.read_point_left_desc);
        mArrowIcon = (ImageView) root.findViewById(R.id.arrow_icon);
        mTitleExtrIcon = (ImageView) root.findViewById(R.id.card_title_extr_icon);
        mRedPoint = (TextView) root.findViewById(R.id.arrow_red_point);
        mLeftIcon = (ImageView) root.findViewById(R.id.card_title_left_pic);
        mTitleExtr = (TextView) root.findViewById(R.id.card_title_extr);
        mBottomTitleDesc = (TextView) root.findViewById(R.id.txt_bottom_desc);
        placeHolderView = root.findViewById(R.id.img_place_holder);
        rightBtn = (CommonButton) root.findViewById(R.id.right_btn);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClickEvent();
            }
        });
    }

    @Override
    protected void update() {
        // The cast has no type check, so mCardInfo must be a CardTitleDesc whenever update runs.
        mCard = (CardTitleDesc) mCardInfo;
        updatePadding();
        // big_card gives a 20 dp title and a wrap-content row, high_card gives a 16 dp title and a
        // 58 dp row, and any other size gives a 16 dp title and keeps the row height from before.
        if ("big_card".equals(mCard.getCardSize())) {
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            singleLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            singleLayout.requestLayout();
        } else if ("high_card".equals(mCard.getCardSize())) {
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            singleLayout.getLayoutParams().height = SizeUtils.dp2px(58);
            singleLayout.requestLayout();
        } else {
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        // A nonzero content font overrides the size chosen above; for example, 18 gives an 18 dp
        // title even on a big_card.
        if (mCard.getContentFont() != 0) {
            mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, mCard.getContentFont());
        }
        // Content types 2 and 3 force a 30 dp row, which overrides the height set for the card
        // size.
        if (mCard.getContentType() == 2 || mCard.getContentType() == 3) {
            singleLayout.getLayoutParams().height = SizeUtils.dp2px(30);
            singleLayout.requestLayout();
        }
        String picUrl = mCard.getPic();
        // With no picture, only the icon is hidden, and the placeholder keeps whatever visibility
        // it had.
        if (TextUtils.isEmpty(picUrl)) {
            mLeftIcon.setVisibility(View.GONE);
        } else {
            // The placeholder shows while the bitmap loads, and a successful load swaps it for the
            // icon.
            placeHolderView.setVisibility(View.VISIBLE);
            ImageLoader.with(this.getContext()).url(picUrl).loadBitmapAsync(new ImageConfig.BitmapListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    mLeftIcon.setVisibility(View.VISIBLE);
                    mLeftIcon.setImageBitmap(bitmap);
                    placeHolderView.setVisibility(View.GONE);
                    // A positive icon margin, in dp, takes precedence; otherwise content types 2
                    // and 3 get a right margin of 42 raw pixels, which is not converted from dp.
                    if (mCard.getIconMarginRight() > 0) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLeftIcon.getLayoutParams();
                        layoutParams.rightMargin = DeviceInfo.convertDpToPx(mCard.getIconMarginRight());
                        mLeftIcon.setLayoutParams(layoutParams);
                    } else if (mCard.getContentType() == 2 || mCard.getContentType() == 3) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLeftIcon.getLayoutParams();
                        layoutParams.rightMargin = 42;
                        mLeftIcon.setLayoutParams(layoutParams);
                    }
                }

                // On failure only the icon is hidden, so the placeholder stays visible.
                @Override
                public void onFail() {
                    mLeftIcon.setVisibility(View.GONE);
                }

                @Override
                public void onStart(String url) {

                }
            });
        }

        // When descSpecial occurs in desc, the title is cut at its last occurrence. For example,
        // desc "Drafts 3" with descSpecial "3" shows "Drafts ", and in bottom layout showTitleExtr
        // shows the "3" in mTitleExtr.
        String mainTitle = mCard.getDesc();
        String subTitle = mCard.getDescSpecial();
        mTitleTv.setText(mainTitle);
        if (!TextUtils.isEmpty(mainTitle) && !TextUtils.isEmpty(subTitle)) {
            int descIndex = mainTitle.lastIndexOf(subTitle);
            if (descIndex != -1) {
                mTitleTv.setText(mainTitle.substring(0, descIndex));
            }
        }
        CommonButtonJson commonButtonJson = mCard.getRightButton();
        // These lookups put both fields back on the real arrow views before the swap decision
        // below.
        mArrowLeftDescTv = (TextView) findViewById(R.id.arrow_left_desc);
        mArrowIcon = (ImageView) findViewById(R.id.arrow_icon);
        if (commonButtonJson == null) {
            rightBtn.setVisibility(View.GONE);
        } else {
            rightBtn.setVisibility(VISIBLE);
            rightBtn.update(commonButtonJson);
            // Unless the content type is 3, the arrow description and arrow icon fields now point
            // at the title-extra views. The next update call restores them first.
            if (mCard.getContentType() != 3) {
                mArrowLeftDescTv = mTitleExtr;
                mArrowIcon = mTitleExtrIcon;
            }
        }
        showTitleExtr();
        if (mCard.getTitleBold()) {
            mTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            mTitleTv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        // From here on, both fields may be the title-extra views, so the arrow description can
        // overwrite the text that showTitleExtr just put in mTitleExtr.
        if (!TextUtils.isEmpty(mCard.getArrowLeftDesc())) {
            mArrowLeftDescTv.setText(mCard.getArrowLeftDesc());
            mArrowLeftDescTv.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(mCard.getArrowLeftDescColor())) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
                mArrowLeftDescTv.setTextColor(Color.parseColor(mCard.getArrowLeftDescColor()));
            }

            if (!TextUtils.isEmpty(mCard.getArrowLeftDescScheme())) {
                mArrowLeftDescTv.setOnClickListener(v -> SchemeUtils.openScheme(WeiboContextExtKt.getToWeiboContext(getContext()), mCard.getArrowLeftDescScheme()));
            }
        } else {
            mArrowLeftDescTv.setVisibility(View.GONE);
        }
        // A draft card starts three async loads: the badge, the progress total, and the label. The
        // label is refreshed twice, once right away with the old total and once from getAllDeafts
        // after the new total arrives.
        if (DraftModel.isDraft(mCard.getUnReadId())) {
            DraftManager.getInstance().add(this);
            updateDraftRedPoint();
            getAllDeafts();
            updateDraftLeftDesc();
        } else {
            // For a non-draft card, the badge is hidden and the arrow depends on displayArrow and
            // rightIcon.
            mRedPoint.setVisibility(View.GONE);
            updateArrow();
        }


        // Without a right icon, the arrow is hidden only when displayArrow is off; otherwise it
        // keeps the state set by updateArrow or the badge. A right icon replaces the arrow image
        // once loaded, and the arrow is hidden if the load fails.
        if (TextUtils.isEmpty(mCard.getRightIcon())) {
            if (!mCard.getDisplayArrow()) {
                mArrowIcon.setVisibility(View.GONE);
            }
        } else {
            ImageLoader.with(this.getContext()).url(mCard.getRightIcon()).loadBitmapAsync(new ImageConfig.BitmapListener() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    mArrowIcon.setVisibility(View.VISIBLE);
                    mArrowIcon.setImageBitmap(bitmap);
                }

                @Override
                public void onFail() {
                    mArrowIcon.setVisibility(View.GONE);
                }

                @Override
                public void onStart(String url) {

                }
            });
        }
        // Replaces the listener from initViews. With deliverTouch, a tap is forwarded to the
        // visible right button and then to the visible arrow description, which may be mTitleExtr;
        // otherwise handleClickEvent runs. The action log is sent in both cases when present.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCard.getDeliverTouch()) {
                    if (CardTitleDescView.this.rightBtn.getVisibility() == View.VISIBLE) {
                        rightBtn.performClick();
                    }

                    if (mArrowLeftDescTv.getVisibility() == View.VISIBLE) {
                        mArrowLeftDescTv.performClick();
                    }
                } else {
                    handleClickEvent();
                }

                if (mCard.getActionlog() != null) {
                    LogHelper.logJSON(mContext.getActivity(), mCard.getActionlog());
                }
            }
        });
    }

    @Override
    protected void adjustBackgroundAndPadding(PageCardInfo card) {
        super.adjustBackgroundAndPadding(card);
    }

    /**
     * In bottom layout, mTitleExtr gets descSpecial without any change to its visibility, and
     * mBottomTitleDesc shows descExtr when it is set. Otherwise the bottom text is cleared and
     * hidden, and mTitleExtr shows descExtr or is hidden when descExtr is empty.
     */
    private void showTitleExtr() {
        if (mCard.isBottomLayout()) {
            mTitleExtr.setText(mCard.getDescSpecial());
            if (TextUtils.isEmpty(mCard.getDescExtr())) {
                mBottomTitleDesc.setVisibility(View.GONE);
            } else {
                mBottomTitleDesc.setVisibility(VISIBLE);
                mBottomTitleDesc.setText(mCard.getDescExtr());
            }
        } else {
            mBottomTitleDesc.setText(null);
            mBottomTitleDesc.setVisibility(View.GONE);
            if (TextUtils.isEmpty(mCard.getDescExtr())) {
                mTitleExtr.setVisibility(View.GONE);
            } else {
                mTitleExtr.setVisibility(View.VISIBLE);
                mTitleExtr.setText(mCard.getDescExtr());
            }
        }
    }

    /**
     * displayArrow wins and sets the default bold arrow image. When it is off, the icon is hidden
     * only if there is no right icon, so a loaded right icon is left in place.
     */
    private void updateArrow() {
        if (mCard.getDisplayArrow()) {
            mArrowIcon.setImageResource(R.drawable.toolbar_rightarrow_blod);
            mArrowIcon.setVisibility(View.VISIBLE);
        } else if (TextUtils.isEmpty(mCard.getRightIcon())) {
            mArrowIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Content type 3 overrides card size with 5 dp top and bottom. Otherwise big_card gets 15 dp
     * top, high_card gets none, and any other size gets 8 dp top and 5 dp bottom; horizontal
     * padding is zero in every case.
     */
    private void updatePadding() {
        if (mCard == null) {
            return;
        }
        if (mCard.getContentType() == 3) {
            setPadding(0, DeviceInfo.convertDpToPx(5), 0, DeviceInfo.convertDpToPx(5));
        } else if ("big_card".equals(mCard.getCardSize())) {
            setPadding(0, DeviceInfo.convertDpToPx(15), 0, 0);
        } else if ("high_card".equals(mCard.getCardSize())) {
            setPadding(0, 0, 0, 0);
        } else {
            setPadding(0, DeviceInfo.convertDpToPx(8), 0, DeviceInfo.convertDpToPx(5));
        }
    }

    /**
     * States 1, 2, 6, 7, 8, 10 and 14 refresh the badge; 1, 6, 10 and 14 reload the progress
     * total; 1, 2, 6, 10 and 14 refresh the label. So 7 and 8 touch only the badge, 2 refreshes
     * the label with the old total, and any other state does nothing.
     */
    @Override
    public void notifyData(int unDraftSate) {
        LogUtils.e("CarttitleNotify      " + unDraftSate + "     ");
        if (unDraftSate == 2 ||
                unDraftSate == 1 ||
                unDraftSate == 6 ||
                unDraftSate == 7 ||
                unDraftSate == 8 ||
                unDraftSate == 10 ||
                unDraftSate == 14) {
            updateDraftRedPoint();
        }
        if (unDraftSate == 1 ||
                unDraftSate == 6 ||
                unDraftSate == 10 ||
                unDraftSate == 14) {
            getAllDeafts();
            LogUtils.e("CarttitleNotify     getAllDeafts() ");
        }
        if (unDraftSate == 2 || unDraftSate == 1 || unDraftSate == 6 || unDraftSate == 10 || unDraftSate == 14) {
            LogUtils.e("CarttitleNotify     updateDraftLeftDesc() ");
            updateDraftLeftDesc();
        }
    }

    /**
     * Loads all drafts and, on the UI thread, shows upload progress, a failure text, or nothing.
     * The label changes only when the saved draft state belongs to the logged-in user; otherwise
     * it keeps its previous state.
     */
    private void updateDraftLeftDesc() {
        DraftModel.getAllDraft((WeiboContext) getContext(), new IDraftLoadListenerAdapter() {
            @Override
            public void loadData(final List<DraftStruct> draftStructList) {
                // The login is checked here and again inside the runnable, which reads the user at
                // the moment it runs.
                if (StaticInfo.getLoginUser() == null) {
                    return;
                }
                mReadPointLeftDescTV.post(new Runnable() {
                    @Override
                    public void run() {
                        DraftState draftState = DraftModel.checkDraftState();
                        User user = StaticInfo.getLoginUser();
                        if (user == null) {
                            return;
                        }

                        if (null != draftState && draftState.getUid().equals(user.getUid())) {
                            if (draftStructList != null && draftStructList.size() > 0) {
                                int errouCount = 0;
                                int progressTotal = 0;

                                // Each uploading draft adds its remaining work, progessCount minus
                                // currentProgress. Any failed draft sets the error flag to 1
                                // instead of counting failures.
                                for (final DraftStruct draftStruct : draftStructList) {
                                    // error type 2: post failed
                                    if (draftStruct.getErrorType() == 2) {
                                        errouCount = 1;
                                    } else if (draftStruct.getUpLoading() == 1) {
                                        progressTotal += draftStruct.progessCount;
                                        if (draftStruct.currentProgress != 0) {
                                            progressTotal -= draftStruct.currentProgress;
                                        }
                                    }
                                }
                                // Example: a total of 10 from getAllDeafts with 4 remaining gives
                                // (10 - 4) * 100 / 10 = 60 in integer math, shown as 60%. If the
                                // remaining amount is not below the total, the label shows but
                                // keeps its old text.
                                if (progressTotal != 0) {
                                    mReadPointLeftDescTV.setVisibility(View.VISIBLE);
                                    if (dragtProgressCount > progressTotal) {
                                        mReadPointLeftDescTV.setText("上传进度..." + (dragtProgressCount - progressTotal) * 100 / dragtProgressCount + "%");
                                    }

                                } else if (errouCount != 0 && draftState.getFailCode() != 0) {
                                    // This branch needs no remaining progress, at least one failed
                                    // draft, and a nonzero fail code in the draft state.
                                    mReadPointLeftDescTV.setVisibility(View.VISIBLE);
                                    mReadPointLeftDescTV.setText("上传失败");
                                } else {
                                    mReadPointLeftDescTV.setVisibility(View.GONE);
                                }
                            } else {
                                mReadPointLeftDescTV.setVisibility(View.GONE);
                            }
                        }
                    }
                });

            }
        });

    }

    /**
     * Loads all drafts and sets the badge background, visibility and number, but only when the
     * saved draft state belongs to the logged-in user. A nonzero fail code with drafts present
     * picks the unread background; otherwise the read background is used. Any draft shows the
     * badge and hides the arrow, while zero drafts hides the badge and falls back to updateArrow.
     */
    private void updateDraftRedPoint() {
        DraftModel.getAllDraft((WeiboContext) getContext(), new IDraftLoadListenerAdapter() {
            @Override
            public void loadData(final List<DraftStruct> draftStructList) {
                if (StaticInfo.getLoginUser() == null) {
                    return;
                }

                mRedPoint.post(new Runnable() {
                    @Override
                    public void run() {
                        int count = 0;
                        if (draftStructList != null) {
                            count = draftStructList.size();
                        }
                        DraftState draftState = DraftModel.checkDraftState();
                        User user = StaticInfo.getLoginUser();
                        if (user == null) {
                            return;
                        }

                        if (null != draftState && draftState.getUid().equals(user.getUid())) {
                            if (draftState.getFailCode() != 0 && count > 0) {
                                mRedPoint.setBackgroundResource(R.drawable.message_drafts_icon_unread);
                                mRedPoint.setVisibility(View.VISIBLE);
                                mArrowIcon.setVisibility(View.GONE);
                            } else {
                                mRedPoint.setBackgroundResource(R.drawable.message_drafts_icon_read);
                                if (count != 0) {
                                    mRedPoint.setVisibility(View.VISIBLE);
                                    mArrowIcon.setVisibility(View.GONE);
                                } else {
                                    mRedPoint.setVisibility(View.GONE);
                                    updateArrow();
                                }
                            }
                            // The number prefers uploading drafts, then failed drafts, then the
                            // total. For example, 5 drafts with 2 uploading and 1 failed shows 2,
                            // with none uploading shows 1, and with neither shows 5. With zero
                            // drafts the old text stays, but the badge is hidden.
                            if (count > 0) {
                                int errouCount = 0;
                                int progressTotal = 0;

                                for (final DraftStruct draftStruct : draftStructList) {
                                    // error type 2: post failed
                                    if (draftStruct.getErrorType() == 2) {
                                        errouCount++;
                                    } else if (draftStruct.getUpLoading() == 1) {
                                        progressTotal++;
                                    }
                                }
                                if (progressTotal > 0) {
                                    mRedPoint.setText(progressTotal + "");
                                } else if (errouCount > 0) {
                                    mRedPoint.setText(errouCount + "");
                                } else {
                                    mRedPoint.setText(count + "");
                                }
                            }
                        }
                    }
                });

            }
        });
    }
}
