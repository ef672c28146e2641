/*
 * Shows a gallery card as one row of album photo tiles and opens a full-screen gallery when a tile
 * is tapped. initLayout builds one AlbumItemView per photo of the card attached at layout time,
 * and update later binds photos to those views by index and hides any extra ones. The tap listener
 * gathers the photos of every gallery card in the same parent group into one list and opens the
 * gallery at the tapped picture's position.
 */
package com.sina.wbsupergroup.card.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sina.wbsupergroup.card.model.CardGalleryMeituContainer;
import com.sina.wbsupergroup.card.model.CardGroup;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.foundation.gallery.GalleryDataManager;
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder;
import com.sina.wbsupergroup.sdk.models.PhotoGalleryModel;
import com.sina.wbsupergroup.vrccard.card.AlbumItemExtraClickListener;
import com.sina.wbsupergroup.vrccard.card.mode.AlbumItem;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class CardGalleryMeituView extends BaseCardView {

    private List<AlbumItem> photos;
    private int screenWidth;
    private CardGalleryMeituContainer mCard;
    private List<AlbumItemView> albumItemViews = new ArrayList<AlbumItemView>();

    public CardGalleryMeituView(WeiboContext context) {
        super(context);
        // The screen width minus 100 px is the base for tile height, which initLayout divides by
        // each photo's column count; for example, a 1080 px screen gives 980, and a column count
        // of 3 gives tiles 326 px tall.
        screenWidth = DisplayUtils.getScreenWidth(context.getActivity()) - 100;
        setIsNeedControlClick(false);
    }

    @Override
    protected View initLayout() {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        // The row gets one view per photo of this card only; update indexes these views by photo
        // position, so a card bound later must not carry more photos than the one present here.
        CardGalleryMeituContainer card = (CardGalleryMeituContainer) getPageCardInfo();
        if (card == null) {
            return layout;
        }
        photos = card.getPhotos();
        if (photos != null) {
            for (int i = 0; i < photos.size(); i++) {
                AlbumItemView albumItemView = new AlbumItemView(getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / photos.get(i).getColumn());
                // Equal weights share the row width evenly among the tiles.
                layoutParams.weight = 1;
                layoutParams.setMargins(SizeUtils.dp2px(2), SizeUtils.dp2px(2), SizeUtils.dp2px(2),
                        SizeUtils.dp2px(2));//lefttoprightbottom
                layout.addView(albumItemView, layoutParams);
                albumItemViews.add(albumItemView);
                albumItemView.setExtraClickListener(mAlbumItemExtraClickListener);
            }
        }
        // With a single photo, an invisible filler tile half the base width tall is added so the
        // one real tile takes half the row instead of all of it; INVISIBLE keeps the filler's
        // space where GONE would not.
        if (photos != null && photos.size() == 1) {
            FrameLayout albumItemView = new AlbumItemView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, screenWidth / 2);
            layoutParams.weight = 1;
            layoutParams.setMargins(SizeUtils.dp2px(2), SizeUtils.dp2px(2), SizeUtils.dp2px(2),
                    SizeUtils.dp2px(2));//lefttoprightbottom
            layout.addView(albumItemView, layoutParams);

            albumItemView.setVisibility(View.INVISIBLE);
            // Adding the filler to the list lets update's trailing loop keep it hidden.
            albumItemViews.add((AlbumItemView) albumItemView);
        }
        return layout;
    }

    /**
     * 融合左右间距，三角位置
     */
    @Override
    protected void initMarginValues() {
        mCardMarginLeft = DeviceInfo.convertDpToPx(18);
        mCardMarginRight = DeviceInfo.convertDpToPx(18);
        mIvTriangMarginLeft = 0;
        mIvTriangMarginRight = 0;
    }

    @Override
    protected void update() {
        PageCardInfo mCardInfo = this.mCardInfo;
        // Any other card type leaves the tiles as they are.
        if (mCardInfo == null || !(mCardInfo instanceof CardGalleryMeituContainer)) {
            return;
        }
        mCard = (CardGalleryMeituContainer) mCardInfo;
        // An empty list, a null list or a null first photo returns before any view is touched, so
        // the previous binding stays on screen.
        if (mCard.getPhotos() == null || mCard.getPhotos().size() <= 0 || mCard.getPhotos().get(0) == null) {
            return;
        }
        for (int i = 0; i < mCard.getPhotos().size(); i++) {
            albumItemViews.get(i).setVisibility(View.VISIBLE);
            albumItemViews.get(i).update(mCard.getPhotos().get(i));
        }

        // Views past the photo count are hidden; for example, one photo with two views (the real
        // tile and the filler) hides index 1.
        if (mCard.getPhotos().size() < albumItemViews.size()) {
            for (int i = albumItemViews.size() - 1; i > mCard.getPhotos().size() - 1; i--) {
                albumItemViews.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void postInit() {
        super.postInit();
    }

    private AlbumItemExtraClickListener mAlbumItemExtraClickListener = new AlbumItemExtraClickListener() {
        @Override
        public boolean doExtraAction(String spic_id) {
            GalleryBuilder galleryBuilder = new GalleryBuilder(mContext.getActivity());
            List<PhotoGalleryModel> pictureList = new ArrayList<>();
            // With no parent group the list stays empty, so the gallery opens with no pictures and
            // index -1.
            CardGroup cardGroup = mCard.getParentCard();
            List<PageCardInfo> cardInfoList = new ArrayList<>();
            if (cardGroup != null) {
                cardInfoList.addAll(cardGroup.getCardsList());
            }
            int index = -1;
            int count = 0;
            for (PageCardInfo cardInfo : cardInfoList) {
                if (cardInfo instanceof CardGalleryMeituContainer) {
                    CardGalleryMeituContainer cardGalleryMeituContainer = (CardGalleryMeituContainer) cardInfo;
                    List<AlbumItem> itemList = cardGalleryMeituContainer.photos;
                    if (itemList == null) {
                        continue;
                    }
                    for (AlbumItem item : itemList) {
                        // The index is the number of non-deleted pictures before the first item
                        // whose id matches. Deleted items can match but are never added or
                        // counted; for example, with A deleted and B and C kept, tapping C gives
                        // count 1 at C, so index 1 points at C in the list [B, C].
                        if (index < 0 && spic_id != null && !TextUtils.isEmpty(spic_id)
                                && spic_id.equals(item.getSgGalleryInfo().getExtendModel().getSpic_id())) {
                            index = count;
                        }
                        if (!item.getSgGalleryInfo().isDelect()) {
                            pictureList.add(item.getSgGalleryInfo());
                            count++;
                        }
                    }
                }
            }

            // The index stays -1 when no picture id matches the tapped one.
            galleryBuilder.setFrom(6)
                    .setGalleryModels(pictureList, GalleryDataManager.GALLERY_TYPE.WRAPPER)
                    .setShowIndex(index)
                    .go();
            return true;
        }
    };
}
