/*
 * Base RelativeLayout for flat small cards. The constructor loads themed backgrounds, lets the
 * subclass build its children, and installs a click handler that opens the card's page URL and
 * then runs an optional extra listener. Callers push data through update(cardInfo, type, ...),
 * which keeps the previous card, switches the background only when the type changes, records the
 * default image type and hands off to the subclass update(). displayPic loads images
 * asynchronously at the view's measured size, with a fallback size and optional corner rounding,
 * and plain setters store mark, source, status and log extras for subclasses.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.memory.RecyclerInterface;
import com.sina.wbsupergroup.sdk.models.ImageSize;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.CardImageType;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.SchemeUtils;

/**
 * 这是平铺的小卡片的基本视图模型。负责简单业务相关的样式。
 * 尽量避免定制化的过多UI模型，增加复杂度。
 */
public abstract class BaseSmallPageView extends RelativeLayout implements RecyclerInterface {
    /**
     * View type codes that subclasses return from getViewType(), numbered 0 to 20 in order.
     */
    public static final int VIEWTYPE_PIC_TEXT = 0;
    public static final int VIEWTYPE_OPEN = 1;
    public static final int VIEWTYPE_VIDEO = 2;
    public static final int VIEWTYPE_BLOG = 3;
    public static final int VIEWTYPE_BIG_PIC = 4;
    public static final int VIEWTYPE_TEMPLATE = 5;
    public static final int VIEWTYPE_RED_ENVELOPE = 6;
    public static final int VIEWTYPE_TREND_ADS = 7;
    public static final int VIEWTYPE_FEED_ARTICAL = 8;
    public static final int VIEWTYPE_FEED_CROWDFUNDING = 9;
    public static final int VIEWTYPE_WEEKLY_REPORT = 10;
    public static final int VIEWTYPE_SPORT_RANK_LIST = 11;
    public static final int VIEWTYPE_SILDE_SHOW = 12;
    public static final int VIEWTYPE_COMMON_CARD = 13;
    public static final int VIEWTYPE_BIG_PRINT = 14;
    public static final int VIEWTYPE_VIDEOLIVE = 15;
    public static final int VIEWTYPE_ITEM_PIC_FOR_FYUSE = 16;
    public static final int VIEWTYPE_FILM_DESC = 17;
    public static final int VIEWTYPE_PANORAMA_IMAGE = 18;
    public static final int VIEWTYPE_SCROLL_MULTI = 19;
    public static final int VIEWTYPE_STORY = 20;

    /**
     * 容器ID
     */
    protected String mContainerId;
    /**
     * 附加点击监听
     */
    protected View.OnClickListener mExtraClickListener;

    /**
     * 图片缓存目录
     */
    protected String mCacheDir;
    /**
     * 当前View的类型，决定背景样式。
     */
    protected int mType = 1;

    protected boolean mIsGroupMode = false;

    /**
     * When true, displayPic rounds the loaded bitmap's corners before showing it.
     */
    protected boolean mIsNeedRoundPic = false;
    protected boolean mIsInMsgBox = false;

    /**
     * Picks the fallback drawable in setPicBitmap; init sets Picture, and every three-argument
     * update overwrites it.
     */
    protected CardImageType mDefaultImageType;
    /**
     * 主题管理类
     */
    protected Theme mTheme;
    /**
     * 背景
     */
    private Drawable mOriBackgroundDrawable;
    /**
     * 转发背景
     */
    private Drawable mRepostBackgroundDrawable;
    /**
     * 页卡默认页面图片。
     */
    protected Drawable mPageDefaultDrawable;
    /**
     * 页面的数据
     */
    protected MblogCardInfo mCardInfo;
    /**
     * 上一次的页面数据
     */
    protected MblogCardInfo mOldCardInfo;
    /**
     * 此卡片的来源。
     */
    protected String mSourceType;
    /**
     * 页卡的Mark字段。
     */
    protected String mMark;
    /**
     * 微博类型
     */
    protected int mMblogType;
    protected String mSkinName;

    /**
     * 上层调用时候带入的Status对象，特殊情况下使用
     */
    protected Status mStatus;


    protected String mActionLogExt;

    protected String mActLogExt;

    /**
     * 删除按钮
     */
    protected ImageView mIvDelete;

    public BaseSmallPageView(Context context) {
        super(context);
        init();
    }

    public BaseSmallPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 根据TYPE改变背景样式。
     * 如果在转发上稍有不同，我们可以在此改变背景。
     */
    protected void adjustBackgroudByType() {
        if (mTheme == null) {
            mTheme = Theme.getInstance(getContext());
        }
        // mType is read as bit flags checked in a fixed order, so the first matching branch wins:
        // type 3 (bits 1 and 2) gets the original background, type 2 the repost one, and a value
        // with none of bits 1, 2, 4, 0x10 or 0x20, such as 8, leaves the background unchanged.
        if ((mType & 1) > 0) {
            setBackgroundDrawable(mOriBackgroundDrawable);
        } else if ((mType & 2) > 0) {
            setBackgroundDrawable(mRepostBackgroundDrawable);
        } else if ((mType & 4) > 0) {
            setBackgroundDrawable(Utils.getListBackground(getContext()));
        } else if ((mType & 0x10) > 0) {
            setBackgroundDrawable(null);
        } else if ((mType & 0x20) > 0) {
            setBackgroundDrawable(Utils.getListBackground(getContext()));
        }
    }

    /**
     * 基本初始化
     */
    protected void init() {
        mCacheDir = getContext().getCacheDir().getAbsolutePath();
        mDefaultImageType = CardImageType.Picture;
        mTheme = Theme.getInstance(getContext());
        mOriBackgroundDrawable = mTheme.getDrawableFromIdentifier(R.drawable.smallpage_ori_bg);
        mRepostBackgroundDrawable = mTheme.getDrawableFromIdentifier(R.drawable.smallpage_repost_bg);
        // initViews() runs inside the constructor chain, before any subclass field initializer or
        // subclass constructor body, so subclass code there cannot rely on the subclass's own
        // initialized fields.
        initViews();
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCardInfo != null && mCardInfo.getPageUrl() != null) {
                    // The cast requires the view's Context to be a WeiboContext; any other Context
                    // makes a click throw ClassCastException.
                    WeiboContext context = (WeiboContext) getContext();
                    SchemeUtils.openScheme(context, mCardInfo.getPageUrl());
                }
                // open() runs after the scheme is opened and before the extra listener, and it
                // runs even when the card has no URL.
                open();

                if (mExtraClickListener != null) {
                    mExtraClickListener.onClick(v);
                }
            }
        });
    }

    public void open() {
        openWithOptionBundle(null);
    }

    /**
     * 打开目标链接
     *
     * @param optionBundle 可选参数
     */
    public void openWithOptionBundle(Bundle optionBundle) {
        if (mCardInfo == null) {
            return;
        }
        String scheme = mCardInfo.getPageUrl();
        if (scheme != null) {
            scheme = scheme.trim();
        }
    }

    /**
     * A null or already recycled bitmap falls back to the default drawable of mDefaultImageType,
     * because a recycled bitmap cannot be drawn.
     */
    protected void setPicBitmap(Bitmap bmp, ImageView picView) {
        if (bmp != null && !bmp.isRecycled()) {
            picView.setImageBitmap(bmp);
        } else {
            Drawable defaultDrawable = mDefaultImageType.getDefaultDrawable(picView.getContext());
            picView.setImageDrawable(defaultDrawable);
        }
    }

    protected void displayPic(final DisplayImage pic, final ImageView picView) {
        if (picView == null || pic == null) {
            return;
        }

        String path = pic.getPic();
        if (TextUtils.isEmpty(path)) {
            return;
        }

        // The measured size is used as the decode target; before the first layout pass it is 0, so
        // the model's size is used instead, e.g. an unmeasured view with a 300x200 picSize loads
        // at 300x200.
        int width = picView.getMeasuredWidth();
        int height = picView.getMeasuredHeight();
        if (width == 0 || height == 0) {
            width = pic.getPicSize().getWidth();
            height = pic.getPicSize().getHeight();
        }
        ImageLoader.with(getContext()).override(width, height).url(path)
                .loadBitmapAsync(new ImageConfig.BitmapListener() {

                    @Override
                    public void onStart(String url) {
                        // The placeholder mPageDefaultDrawable is shown while the load is in
                        // flight.
                        picView.setImageDrawable(mPageDefaultDrawable);
                    }

                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        // The bitmap is applied only if its URL still equals what pic reports now
                        // and the bitmap is usable, so a result for a different picture is
                        // dropped.
                        if (pic != null && pic.getPic() != null && url.equals(pic.getPic()) &&
                                bitmap != null && !bitmap.isRecycled()) {
                            Bitmap roundedBitmap = bitmap;
                            if (mIsNeedRoundPic) {
                                // Rounding keeps the bitmap's own size and uses the message item
                                // avatar corner radius from resources.
                                roundedBitmap = Utils.roundedBitmap(bitmap, bitmap.getWidth(),
                                        bitmap.getHeight(), getResources()
                                                .getDimensionPixelOffset(
                                                        R.dimen.message_item_avatar_round_radius));
                            }
                            picView.setImageBitmap(roundedBitmap);
                        }
                    }

                    // A failed load leaves the ImageView as it is.
                    @Override
                    public void onFail() {
                    }
                });
    }

    public MblogCardInfo getCardInfo() {
        return mCardInfo;
    }

    /**
     * Shortcut that uses Picture as the default image type.
     */
    public void update(MblogCardInfo cardInfo, int type) {
        update(cardInfo, type, CardImageType.Picture);
    }

    /**
     * 刷新此View。重新设定背景，并绘制此Card模型
     *
     * @param cardInfo
     * @param type
     */
    public void update(MblogCardInfo cardInfo, int type, CardImageType defaultPicType) {
        // The previous card is moved into mOldCardInfo before being replaced, so it is still
        // readable during the subclass update().
        mOldCardInfo = mCardInfo;
        mCardInfo = cardInfo;
        // The background is reset only on a type change; since mType starts at 1, a first update
        // with type 1 leaves the background as init left it.
        if (mType != type) {
            mType = type;
            adjustBackgroudByType();
        }
        /**
         * 默认是直接初始化默认图片，用于设置一些特殊的默认图片。
         */
        mDefaultImageType = defaultPicType;
        // The subclass update() runs last, after card, type and default image type are all set.
        update();
    }

    protected abstract void update();

    /**
     * 返回当前的View类型。
     */

    public abstract int getViewType();

    /**
     * 需要初始化所有的视图。防止每次刷新的时候都要
     * 添加视图到Group中。
     */
    protected abstract void initViews();

    /**
     * 设置默认图标，由子类实现。
     */
    public void setDefaultIcon() {
    }

    public void setContainerId(String containerId) {
        mContainerId = containerId;
    }

    public void setExtraClickListener(OnClickListener listener) {
        mExtraClickListener = listener;
    }

    /**
     * An empty or null mark is ignored entirely, leaving both the previous type and the previous
     * mark in place.
     */
    public void setMark(int type, String mark) {
        if (!TextUtils.isEmpty(mark)) {
            mMblogType = type;
            mMark = mark;
        }
    }

    public View.OnClickListener getExtraClickListener() {
        return mExtraClickListener;
    }

    public String getMark() {
        return mMark;
    }

    public void setIsGroupMode(boolean isGroupMode) {
        mIsGroupMode = isGroupMode;
    }

    @Override
    public abstract void release();

    protected abstract void refreshThemeCache();

    public void setNeedRoundPic(boolean needRoundPic) {
        mIsNeedRoundPic = needRoundPic;
    }

    public void setNeedPicBorder(boolean needPicBorder) {
        //for sub class
    }

    /**
     * The listener is stored even when mIvDelete is null, and is attached to mIvDelete only if
     * that view already exists.
     */
    public void setDeleteOnClickListener(final OnClickListener listener) {
        if (mIvDelete != null) {
            mIvDelete.setOnClickListener(listener);
        }
        mDeleteOnClickListener = listener;
    }

    protected OnClickListener mDeleteOnClickListener;

    public void hideDeleteView() {
        if (mIvDelete != null) {
            mIvDelete.setVisibility(View.GONE);
        }
    }

    public void setIsInMsgBox(boolean isInMsgBox) {
        mIsInMsgBox = isInMsgBox;
    }

    public void setSourceType(String sourceType) {
        this.mSourceType = sourceType;
    }

    public void setStatus(Status status) {
        this.mStatus = status;
    }

    /**
     * Image model read by displayPic: a URL plus a fallback size used when the target view has not
     * been measured yet.
     */
    public interface DisplayImage {
        String getPic();
        ImageSize getPicSize();
    }

    public void setButtonEnable(boolean buttonEnable) {
        //implemented in subclass
    }

    public void setActionLogExt(String actionLogExt) {
        mActionLogExt = actionLogExt;
    }

    public void setActLogExt(String actlogExt) {
        mActLogExt = actlogExt;
    }
}
