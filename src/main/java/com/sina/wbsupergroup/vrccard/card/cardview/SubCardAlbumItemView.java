/*
 * Embeds an AlbumItemView in a sub-card: initLayout creates the album view from the base class's
 * context, initMarginValues sets all side margins to zero, and update forwards the card's
 * AlbumItem after tagging the card with the picture's spic id. update relies on initLayout having
 * already created albumItemView.
 */
package com.sina.wbsupergroup.vrccard.card.cardview;

import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.card.model.SubCardAlbumItem;
import com.sina.wbsupergroup.sdk.view.BaseSubCardView;
import com.sina.weibo.wcff.WeiboContext;

public class SubCardAlbumItemView extends BaseSubCardView {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Null until initLayout runs, so getAlbumItemView returns null before that.
     */
    private AlbumItemView albumItemView;

    public SubCardAlbumItemView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubCardAlbumItemView(WeiboContext context) {
        super(context);
    }

    public AlbumItemView getAlbumItemView() {
        return albumItemView;
    }

    @Override
    public View initLayout() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,
                false, 14636, new Class[]{},
                View.class);
        if (result.isSupported) {
            // A Robust patch that claims this method supplies the root view itself, leaving
            // albumItemView unassigned.
            return (View) result.result;
        }
        albumItemView = new AlbumItemView(mContext);
        return albumItemView;
    }

    @Override
    public void initMarginValues() {
        mCardMarginLeft = 0;
        mCardMarginRight = 0;
        mIvTriangMarginLeft = 0;
        mIvTriangMarginRight = 0;
    }

    @Override
    public void update() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,
                false, 14637, new Class[]{},
                Void.TYPE).isSupported) {
            return;
        }
        // Card data of any other type is ignored and the album view keeps its previous contents.
        if (mCardInfo instanceof SubCardAlbumItem) {
            if (mCardInfo != null) {
                SubCardAlbumItem subCardAlbumItem = (SubCardAlbumItem) mCardInfo;
                // The tag id is set from the spic id before the item is handed to AlbumItemView.
                subCardAlbumItem.setTagId(subCardAlbumItem.getAlbumItem().getSgGalleryInfo().getExtendModel().getSpic_id());
                albumItemView.update(subCardAlbumItem.getAlbumItem());
            }

        }
    }
}
