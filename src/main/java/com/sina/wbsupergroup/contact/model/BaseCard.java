/*
 * Base model for a list card read from the JSON fields id, type, cells and extras, which turns
 * itself into a virtual-layout LayoutHelper for display. Subclasses build the helper in
 * convertLayoutHelper from the one kept earlier, and getLayoutHelper then applies the card style's
 * background color and background image before optionally caching the result for the next call.
 * The background image is drawn by a bind listener that loads the style's URL into the layout
 * view; the unbind listener does nothing.
 */
package com.sina.wbsupergroup.contact.model;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.Range;
import com.alibaba.android.vlayout.layout.BaseLayoutHelper;
import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.foundation.card.CardModel;
import com.sina.wbsupergroup.foundation.models.BaseCell;
import com.sina.wbsupergroup.foundation.view.cellview.Style;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;
import com.sina.weibo.wcff.image.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseCard implements CardModel, Serializable {

    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_LINEAR = 1;
    public static final int TYPE_GRID = 2;
    public static final int TYPE_BANNER = 3;
    public static final int TYPE_STAGGERED = 4;

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "Card";

    private static final long serialVersionUID = -6071986117689911431L;

    @SerializedName("id")
    public String id;

    @SerializedName("type")
    public int type;

    @SerializedName("cells")
    public List<BaseCell> cells;

    @SerializedName("extras")
    public ExtraJSONObject extras;

    /**
     * Transient fields are skipped by Java serialization, and since the constructor is not rerun
     * on deserialization they come back as null and false, so a restored card starts with no
     * cached helper and does not keep the next one.
     */
    public transient Range<Integer> range;

    public transient LayoutHelper mLayoutHelper;
    public transient boolean mRetainLayout;//是否保留layoutHelper

    public BaseCard() {
        cells = new ArrayList<>();
        extras = new ExtraJSONObject();
        mLayoutHelper = null;
        mRetainLayout = true;
    }

    public List<BaseCell> getCells() {
        return cells;
    }

    public final LayoutHelper getLayoutHelper() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2662, new Class[0], LayoutHelper.class);
        if (result.isSupported) {
            return (LayoutHelper) result.result;
        }
        // The cached helper is handed to the subclass, which may reuse or replace it; on the first
        // call it is null.
        LayoutHelper helper = convertLayoutHelper(mLayoutHelper);
        Style style = provideStyle();
        if (style != null && helper != null && helper instanceof BaseLayoutHelper) {
            BaseLayoutHelper layoutHelper = (BaseLayoutHelper) helper;
            layoutHelper.setBgColor(style.getBgColorInt());
            // Clearing both listeners when there is no image URL matters for a reused helper,
            // which would otherwise keep loading an earlier style's background.
            if (TextUtils.isEmpty(style.bgImgUrl)) {
                layoutHelper.setLayoutViewBindListener((BaseLayoutHelper.LayoutViewBindListener) null);
                layoutHelper.setLayoutViewUnBindListener((BaseLayoutHelper.LayoutViewUnBindListener) null);
            } else {
                layoutHelper.setLayoutViewBindListener(new CardBgImageDrawer(style));
                layoutHelper.setLayoutViewUnBindListener(new EmptyCardBgDrawer(style));
            }
        }
        // Only with retention on is the styled helper cached for the next convertLayoutHelper
        // call.
        if (mRetainLayout) {
            mLayoutHelper = helper;
        }
        return helper;
    }

    public abstract LayoutHelper convertLayoutHelper(LayoutHelper layoutHelper);

    public abstract int getCardType();


    private static class CardBgImageDrawer implements BaseLayoutHelper.LayoutViewBindListener {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Style style;

        public CardBgImageDrawer(Style style) {
            this.style = style;
        }

        @Override
        public void onBind(View view, final BaseLayoutHelper layoutHelper) {
            if (PatchProxy.proxy(new Object[]{view, layoutHelper}, this, changeQuickRedirect, false, 2663,
                    new Class[]{View.class, BaseLayoutHelper.class}, void.class).isSupported) {
                return;
            }
            // Only an ImageView layout view gets the image; other view types and empty URLs are
            // left untouched.
            if (this.style != null && !TextUtils.isEmpty(this.style.bgImgUrl) && view instanceof ImageView) {
                ImageLoader.with(view.getContext()).load(style.bgImgUrl).into((ImageView) view);
            }
        }
    }

    private static class EmptyCardBgDrawer implements BaseLayoutHelper.LayoutViewUnBindListener {

        private Style style;

        public EmptyCardBgDrawer(Style style) {
            this.style = style;
        }

        @Override
        public void onUnbind(View view, BaseLayoutHelper layoutHelper) {
        }
    }
}
