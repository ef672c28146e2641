/*
 * Serves as the abstract base for small card views that show an MblogCardInfo. Construction runs
 * init, which loads the default and alternate backgrounds, calls the subclass's initChildViews and
 * installs a click handler that routes to the card's page URL and then calls any extra listener.
 * setCardInfo keeps the previous card in lastCardInfo, reapplies the background only when
 * styleFlags changes, and then calls refreshViews so subclasses redraw. loadImage and setBitmap
 * give subclasses shared image loading, with a check for stale results, optional rounding and a
 * fallback drawable.
 */
package com.sina.wbsupergroup.pagecard.card.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.wbsupergroup.feed.R;
import com.sina.wbsupergroup.common.pagecard.PageCardListener;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.ImageSize;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.CardImageType;
import com.sina.wbsupergroup.sdk.utils.DrawableUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoadApi;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.SchemeRouter;

/**
 * 小卡片通用父类，小卡片View或布局。
 *
 */
public abstract class BaseSmallPageView extends RelativeLayout implements PageCardListener {
    protected MblogCardInfo cardInfo;   //卡片数据

    protected MblogCardInfo lastCardInfo;

    protected com.sina.wbsupergroup.foundation.image.ImageLoader imageLoader;

    /**
     * Bit flags read by updateBackground. The field starts at 1, so a setCardInfo call passing 1
     * never triggers updateBackground.
     */
    protected int styleFlags = 1;   //样式控制

    protected CardImageType imageType;

    protected boolean needRoundPic = false;//需要圆角图片

    protected String mark;  //卡片在列表中的位置

    protected View.OnClickListener extraClickListener;   //点击卡片的回调方法

    protected View.OnClickListener deleteClickListener;

    protected ImageView deleteIcon;

    protected boolean isInMsgBox = false;

    protected boolean isGroupMode = false; //是否为群模式，默认否

    protected Status status;

    public BaseSmallPageView(Context context) {
        super(context);
        init();
    }

    public BaseSmallPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public abstract int getViewType();

    @Override
    public abstract void release();

    public void setContainerId(String containerId) {
    }

    public void setActionLogExt(String actionLog) {
    }

    public void setSourceType(String type) {
    }

    public void setActLogExt(String actionLog) {
    }

    public void setButtonEnable(boolean enable) {
    };

    /**
     * init runs from this class's constructor body, before any field initializers a subclass
     * declares, so initChildViews must not depend on those fields.
     */
    protected void init() {
        getContext().getCacheDir().getAbsolutePath();
        imageType = CardImageType.Picture;
        imageLoader = com.sina.wbsupergroup.foundation.image.ImageLoader.getInstance(getContext());
        backgroundDefault = imageLoader.getDrawable(R.drawable.smallpage_ori_bg);
        backgroundAlt = imageLoader.getDrawable(R.drawable.smallpage_repost_bg);
        initChildViews();
        // On tap, the card's page URL is routed only when both the card and its URL are present,
        // with the context cast to WeiboContext. The extra listener is called afterwards whether
        // or not a URL existed.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardInfo != null && cardInfo.getPageUrl() != null) {
                    SchemeRouter.route((WeiboContext) getContext(), cardInfo.getPageUrl());
                }
                clearCardInfo();
                if (extraClickListener != null) {
                    extraClickListener.onClick(v);
                }
            }
        });
    }

    public void clearCardInfo() {
        checkPageUrl(null);
    }

    public MblogCardInfo getCardInfo() {
        return cardInfo;
    }

    public View.OnClickListener getExtraClickListener() {
        return extraClickListener;
    }

    public String getMark() {
        return mark;
    }

    /**
     * The listener is attached to deleteIcon only if that view already exists, but it is always
     * kept in deleteClickListener.
     */
    public void setDeleteOnClickListener(View.OnClickListener listener) {
        if (deleteIcon != null) {
            deleteIcon.setOnClickListener(listener);
        }
        deleteClickListener = listener;
    }

    public void setDefaultIcon() {
    }

    public void setExtraClickListener(View.OnClickListener listener) {
        extraClickListener = listener;
    }

    public void setIsGroupMode(boolean isGroupMode) {
        this.isGroupMode = isGroupMode;
    }

    public void setIsInMsgBox(boolean isInMsgBox) {
        this.isInMsgBox = isInMsgBox;
    }

    /**
     * Only the string argument is used; an empty or null string leaves the previous mark in place.
     */
    public void setMark(int position, String postion) {
        if (!TextUtils.isEmpty(postion)) {
            mark = postion;
        }
    }

    public void setNeedPicBorder(boolean needPicBorder) {
    }
    public void setNeedRoundPic(boolean needRoundPic) {
       this.needRoundPic = needRoundPic;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setCardInfo(MblogCardInfo cardInfo, int styleFlags) {
        setCardInfo(cardInfo, styleFlags, CardImageType.Picture);
    }

    /**
     * Order matters here: lastCardInfo must capture the old card before it is replaced, and
     * imageType is set before refreshViews so subclasses see the new type.
     */
    public void setCardInfo(MblogCardInfo cardInfo, int styleFlags, CardImageType imageType) {
        lastCardInfo = this.cardInfo;
        this.cardInfo = cardInfo;
        if (this.styleFlags != styleFlags) {
            this.styleFlags = styleFlags;
            updateBackground();
        }
        this.imageType = imageType;
        refreshViews();
    }

    //方法在setCardInfo中被调用
    protected abstract void refreshViews();

    protected abstract void initChildViews();

    //更新背景
    protected void updateBackground() {
        if (imageLoader == null) {
            imageLoader = com.sina.wbsupergroup.foundation.image.ImageLoader.getInstance(getContext());
        }
        // The first matching bit in the order 1, 2, 4, 0x10, 0x20 chooses the background. Flags 3
        // picks the default background because bit 1 is tested first, 0x10 clears the background,
        // and a value such as 8 matches nothing and leaves the current background in place.
        if ((styleFlags & 1) > 0) {
            setBackgroundDrawable(backgroundDefault);
        } else if ((styleFlags & 2) > 0) {
            setBackgroundDrawable(backgroundAlt);
        } else if ((styleFlags & 4) > 0) {
            setBackgroundDrawable(DrawableUtils.getCardBackground(getContext()));
        } else if ((styleFlags & 0x10) > 0) {
            setBackgroundDrawable(null);
        } else if ((styleFlags & 0x20) > 0) {
            setBackgroundDrawable(DrawableUtils.getCardBackground(getContext()));
        }
    }

    protected Drawable backgroundPressed;

    /**
     * Loaded once in init from the card resources; updateBackground uses it for flag 1, and
     * backgroundAlt for flag 2.
     */
    private Drawable backgroundDefault;

    private Drawable backgroundAlt;

    public void checkPageUrl(Bundle bundle) {
        if (cardInfo == null)
            return;
        String url = cardInfo.getPageUrl();
        TextUtils.isEmpty(url == null ? "" : url.trim());
    }

    /**
     * Loads the image of source into imageView, and does nothing when either is null or the URL is
     * empty. The request size is the view's measured size, or the size declared by source when
     * either measured dimension is still 0, as before layout.
     */
    protected void loadImage(final ImageSource source, final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if(source == null)
        {
            return;
        }
        String url = source.getUrl();
        if(TextUtils.isEmpty(url)){
            return;
        }
        int imgLoadWidth = imageView.getMeasuredWidth();
        int imgLoadHeight = imageView.getMeasuredHeight();
        if (imgLoadWidth == 0 || imgLoadHeight == 0) {
            imgLoadWidth = source.getSize().getWidth();
            imgLoadHeight = source.getSize().getHeight();
        }

        ImageLoadApi.ImageRequestBuilder imageLoadBuilder = ImageLoader.with(getContext());
        imageLoadBuilder.resize(imgLoadWidth, imgLoadHeight);
        imageLoadBuilder.load(url);
        imageLoadBuilder.listener(new ImageLoadApi.ImageLoadCallback() {
            // A failed load leaves the image view as it was.
            @Override
            public void onLoadFailed() {

            }

            @Override
            public void onLoadCompleted(String s, Bitmap bitmap) {
                // The bitmap is used only if the loaded URL still equals the current URL of
                // source, and it is ignored when null or recycled. When needRoundPic is set, it is
                // rounded with the message_item_avatar_round_radius dimension.
                if(source == null || source.getUrl() == null)
                    return;
                if(!s.equals(source.getUrl()))
                    return;
                if(bitmap != null && !bitmap.isRecycled()){
                    Bitmap roundBitmap = !needRoundPic ? bitmap : DrawableUtils.toRoundBitmap(bitmap,
                            bitmap.getWidth(), bitmap.getHeight(),
                            getResources().getDimensionPixelOffset(R.dimen.message_item_avatar_round_radius));
                    imageView.setImageBitmap(roundBitmap);
                }
            }
        });
    }
    /**
     * Shows the image type's default drawable in place of a null or recycled bitmap.
     */
    protected void setBitmap(Bitmap bitmap, ImageView iv) {
        if(bitmap == null || bitmap.isRecycled())
            iv.setImageDrawable(imageType.getDefaultDrawable(iv.getContext()));
        else
            iv.setImageBitmap(bitmap);
    }

    /**
     * What loadImage needs from an image: its URL, and its declared size, which is used only when
     * the target view has no measured size.
     */
    public interface ImageSource{
        String getUrl();
        ImageSize getSize();
    }
}
