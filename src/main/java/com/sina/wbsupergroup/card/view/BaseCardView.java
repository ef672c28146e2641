/*
 * Base for list card views. It holds the bound PageCardInfo, builds its content view on the first
 * update, applies margins and picks a background with or without a pressed state.
 * update(PageCardInfo) is the entry point: it takes the card's update card, runs the one-time init
 * (margins, content view, postInit), reapplies the margins, shows the content, lets the subclass
 * fill it through update() and then sets the background. A click runs a local handler if one is
 * set; otherwise it opens the card's scheme, logs its action log and, when the scheme asks for it,
 * saves a per-user history entry in SharedPreferences.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.wbsupergroup.card.CardListDataSetObserver;
import com.sina.wbsupergroup.card.CardViewSupport;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.WeiboContextExtKt;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCardView extends RelativeLayout {

    /**
     * Sentinel for setMarginValues that means "leave this side unchanged".
     */
    protected final static int INVALID_VALUE = Integer.MIN_VALUE;
    private static final String TAG = "BaseCardView";

    /**
     * View ids. The content view gets VCARDID and is laid out to the left of the view whose id is
     * VSRIGHTICONSID.
     */
    protected final int VCARDID = 1;
    protected final int VSRIGHTICONSID = 3;
    protected final int IVTYPEMARKID = 5;

    protected WeiboContext mContext;
    protected PageCardInfo mCardInfo;
    protected View vCard;
    private RelativeLayout.LayoutParams mCardContentViewParams;
    protected CardLocalClickHandler mLocalClickHandler;
    protected CardExtraClickHandler mExtraClickHandler;
    protected CardViewSupport.LocalType mLocalType;


    protected int mCardMarginLeft;
    protected int mCardMarginRight;
    protected int mIvTriangMarginLeft;
    protected int mIvTriangMarginRight;
    protected int mCardMarginBottom;
    protected int mCardMarginTop;
    protected CardViewSupport.BackgroundType mBackgroundType = CardViewSupport.BackgroundType.LIST;
    protected CardViewSupport.BackgroundType mRealBackgroundType;
    protected CardListDataSetObserver cardListDataSetObserver;
    protected boolean mAdhesive;
    /**
     * Stays true until init has run once from update; later updates skip building the content
     * view.
     */
    private boolean isInit = true;

    // 为true时由卡片自身根据scheme决定背景是否带点击态，否则由外部控制。
    // hasState记录当前背景是否已带点击态，避免重复设置statelist
    private boolean mIsNeedControlClick = true;
    private boolean hasState = false;

    protected int mPosition;

    public BaseCardView(WeiboContext context, AttributeSet attributeSet) {
        // The view's Android context is the activity taken from the WeiboContext. mContext keeps
        // the WeiboContext itself, which is used for opening schemes.
        super(context.getActivity(), attributeSet);
        mContext = context;
    }

    public BaseCardView(WeiboContext context) {
        super(context.getActivity());
        mContext = context;
    }

    public static BaseCardView getBaseCardView(WeiboContext context, PageCardInfo cardInfo) {

        // Returns null for a null card info; otherwise CardFactory picks the view class by the
        // card type.
        if (cardInfo == null) {
            return null;
        }
        int blockType = cardInfo.getCardType();

        return CardFactory.getInstance().getBaseCardView(context, cardInfo, blockType);
    }


    private void init() {
        // Margins must be set before initCardView, which copies them into the layout params.
        // postInit runs after the content view exists.
        initMarginValues();
        initCardView();
        postInit();
        isInit = false;
    }

    protected void postInit() {
    }

    private void initParamsMargin() {

        // Needs mCardContentViewParams, which initCardView creates, so setMarginValues and update
        // only work once init has run.
        mCardContentViewParams.leftMargin = mCardMarginLeft;
        mCardContentViewParams.rightMargin = mCardMarginRight;
        mCardContentViewParams.topMargin = mCardMarginTop;
        mCardContentViewParams.bottomMargin = mCardMarginBottom;
    }


    private void addData(String content) {
        // Without a logged-in user, nothing is stored.
        if (getUser() == null) {
            return;
        }
        List<String> data = readFromSP(getUser().getUid());
        // Moves an existing entry to the front instead of adding a duplicate.
        if (data.contains(content)) {
            data.remove(content);
        }
        data.add(0, content);
        // A full list has 21 entries after the insert, and removing index 20 drops the oldest. For
        // example, 20 stored entries plus a new "d" keeps "d" and the 19 newest old ones.
        if (data.size() > 20) {
            data.remove(20);
        }
        writeToSP(getUser().getUid(), data);
    }

    private User getUser() {
        return StaticInfo.getUser();
    }

    public String getHistoryContent() {
        return "";
    }

    private List<String> readFromSP(String key) {
        if (getContext() == null) {
            return new ArrayList<>();
        }
        // Each user id names its own preferences file, and the history is stored there as a JSON
        // array under the key "s_h".
        SharedPreferences sp = getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        List<String> data = new ArrayList<>();
        String historyStr = sp.getString("s_h", null);
        // A missing or empty value gives an empty list instead of parsing.
        if (TextUtils.isEmpty(historyStr)) {
            return data;
        }
        Gson gson = new Gson();
        data = gson.fromJson(historyStr, new TypeToken<List<String>>() {
        }.getType());

        return data;
    }

    private void writeToSP(String key, List<String> data) {
        if (key == null || data == null || data.size() < 0) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        SharedPreferences sp = getContext().getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        editor.putString("s_h", gson.toJson(data));
        editor.apply();
    }

    public void onSelectedInViewPager() {
    }

    public void onReleaseInViewPager() {
    }


    public PageCardInfo getPageCardInfo() {
        return mCardInfo;
    }

    public void release() {
    }

    public void setLocalType(CardViewSupport.LocalType localType) {
        mLocalType = localType;
    }

    public void handleClickEvent() {
        if (mLocalClickHandler != null) {
            mLocalClickHandler.handleClickEvent();
        } else {
            openCardScheme();
        }
    }

    protected RelativeLayout.LayoutParams initCardLayoutParams() {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        // LEFT_OF id 3 keeps the content left of a right-icon view with that id, when the card has
        // one.
        layoutParams.addRule(RelativeLayout.LEFT_OF, VSRIGHTICONSID);
        return layoutParams;
    }

    /**
     * creates the card content view via initLayout and adds it to this layout;
     */
    public void initCardView() {
        mCardContentViewParams = initCardLayoutParams();

        vCard = initLayout();
        // initLayout may return null. The id and addView are then skipped, and vCard becomes a
        // placeholder from getvCardForSubCard that is never added to this layout, so showCardView
        // still has a view to set visible.
        if (vCard != null) {
            vCard.setId(VCARDID);
        }

        // Margins go into the params before addView, so the first layout pass already uses them.
        initParamsMargin();
        if (vCard != null) {
            addView(vCard, mCardContentViewParams);
        } else {
            vCard = getvCardForSubCard();
        }
    }

    /**
     * if card is sub card view, this method need to be overrided.
     */
    protected View getvCardForSubCard() {
        return new View(getContext());
    }

    protected abstract View initLayout();


    /**
     * 设置默认的 margin left 与 margin right
     */
    protected void initMarginValues() {
        mCardMarginLeft = getResources().getDimensionPixelSize(R.dimen.card_normal_margin_left);
        mCardMarginRight = getResources().getDimensionPixelSize(R.dimen.card_normal_margin_right);
        mCardMarginBottom = 0;
        mCardMarginTop = 0;
    }

    public void openCardScheme() {
        // Reads the bound mCardInfo, so it needs a card set before a click.
        openCardScheme(mCardInfo.getScheme(), mCardInfo.getActionlog());
    }

    public void openCardScheme(String scheme, String actionLog) {
        JSONObject json = null;

        // An action log that is not valid JSON is ignored and nothing is logged; a valid one is
        // logged under its "code" value.
        if (!TextUtils.isEmpty(actionLog)) {
            try {
                json = new JSONObject(actionLog);
            } catch (JSONException e) {
            }
        }

        if (json != null) {
            LogHelper.log(Utils.getContext(), json.optString("code"), json);
        }

        if (!TextUtils.isEmpty(scheme)) {
            Uri uri = Uri.parse(scheme);


            // A non-hierarchical URI such as "mailto:a@b" ends the method here, so neither the
            // history step nor the extra handler runs.
            if (!uri.isHierarchical()) {
                return;
            }
            String host = uri.getHost();
            String enableHistory = uri.getQueryParameter("enable_history");

            // A scheme with enable_history=1 saves getHistoryContent(), which is the empty string
            // unless a subclass overrides it.
            if (!TextUtils.isEmpty(enableHistory) && "1".equals(enableHistory)) {
                addData(getHistoryContent());
            }

            // A hierarchical scheme with no host, such as "/path", returns here after the history
            // step, without opening anything and without the extra handler.
            if (TextUtils.isEmpty(host)) {
                return;
            }
            // Falls back to a WeiboContext derived from the view's context when mContext is null.
            SchemeUtils.openScheme(mContext == null ? WeiboContextExtKt.getToWeiboContext(getContext()) : mContext, scheme);
        }

        // Runs after a scheme was opened or when the scheme is empty, always with extraFrom 0.
        if (mExtraClickHandler != null) {
            mExtraClickHandler.handleExtraWork(this, 0);
        }

    }

    protected final void setMarginValues(int leftMargin, int rightMargin) {

        if (leftMargin != INVALID_VALUE) {
            mCardMarginLeft = leftMargin;
        }
        if (rightMargin != INVALID_VALUE) {
            mCardMarginRight = rightMargin;
        }

        initParamsMargin();
    }

    public void update(PageCardInfo cardInfo) {
        // The card actually shown is the one from getUpdateCard. When that is null, the view is
        // left as it was, including its first-time init.
        PageCardInfo pageCardInfo = cardInfo.getUpdateCard();
        if (pageCardInfo == null) {
            return;
        }
        setCardInfo(pageCardInfo);
        if (isInit) {
            init();
        }
        initParamsMargin();
        showCardView();
        update();
        // The background is worked out from the cardInfo passed in, while mCardInfo now holds its
        // update card.
        adjustBackgroundAndPadding(cardInfo);
    }

    public void update(PageCardInfo cardInfo, int position) {
        mPosition = position;
        update(cardInfo);
    }

    public void setCardInfo(PageCardInfo cardInfo) {
        mCardInfo = cardInfo;
    }

    protected abstract void update();

    public void showCardView() {
        // vCard is set by initCardView, so this needs init to have run.
        vCard.setVisibility(View.VISIBLE);
    }

    public interface CardLocalClickHandler {
        void handleClickEvent();
    }

    public void setBackgroundType(CardViewSupport.BackgroundType type) {
        mBackgroundType = type;
    }

    public void setAdhesive(boolean adhesive) {
        mAdhesive = adhesive;
    }



    public interface CardExtraClickHandler {
        void handleExtraWork(BaseCardView baseCardView, int extraFrom);
    }

    protected void adjustBackgroundAndPadding(PageCardInfo cardInfo) {
        CardViewSupport.BackgroundType realType;
        // A local type set through setLocalType takes precedence over mBackgroundType.
        if (mLocalType == null) {
            realType = cardInfo.getBackgroundType(mBackgroundType, mAdhesive);
        } else {
            realType = cardInfo.getBackgroundType(mLocalType, mAdhesive);
        }
        // Example: the type is unchanged, the card had a scheme before (hasState true) and now has
        // none, so the else branch switches to the no-state drawable. A rebind with the same type
        // and the same scheme presence sets nothing.
        if (mRealBackgroundType != realType) {
            mRealBackgroundType = realType;
            adjustBackground();
        } else {
            boolean has = cardInfo != null
                    && !TextUtils.isEmpty(cardInfo.getScheme());
            if (has != hasState) {
                adjustBackground();
            }
        }

    }

    protected void adjustBackground() {
        if (mIsNeedControlClick) {
            // With control on, a card without a scheme gets the no-state drawable. With control
            // off, the pressed-state drawable is always used.
            if (mCardInfo == null || TextUtils.isEmpty(mCardInfo.getScheme())) {
                adjustBgWithoutAct();
                return;
            }
        }
        hasState = true;
        Drawable drawable = CardViewSupport.getDrawable(getContext(), mRealBackgroundType);
        setBackgroundDrawable(drawable);

    }

    protected void adjustBgWithoutAct() {
        hasState = false;
        Drawable drawable = CardViewSupport.getNoStateDrawable(getContext(), mRealBackgroundType);
        setBackgroundDrawable(drawable);
    }

    public void setCardOnClickListener(OnClickListener OnClickListener) {
        setOnClickListener(OnClickListener);
    }

    public void registerDataSetObserver(CardListDataSetObserver cardListDataSetObserver) {
        this.cardListDataSetObserver = cardListDataSetObserver;
    }

    public void setIsNeedControlClick(boolean isNeedControlClick) {
        mIsNeedControlClick = isNeedControlClick;
    }
}
