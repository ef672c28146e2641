/*
 * Renders a CardPostPicContainer card as a grid of pictures. initLayout inflates the card layout
 * and keeps its CardPostPicContainerRecyclerView. update reads mCardInfo, removes the decoration
 * from the previous update, and installs a new three-column vertical grid with a new decoration.
 * It then hands the gallery items and gif_auto_play to the grid. Card margins are set separately
 * in initMarginValues.
 */
package com.sina.wbsupergroup.card.view;

import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.card.model.CardPostPicContainer;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class CardPostPicContainerView extends BaseCardView {
    private CardPostPicContainerRecyclerView rv;
    private CardPostPicContainer mCard;

    public CardPostPicContainerView(WeiboContext context) {
        super(context);
    }

    public CardPostPicContainerView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void postInit() {
        super.postInit();

    }

    @Override
    protected View initLayout() {
        View mRoot = LayoutInflater.from(getContext()).inflate(R.layout.card_post_pic_container_layout, null);
        rv = (CardPostPicContainerRecyclerView) mRoot.findViewById(R.id.recycler_view);
        return mRoot;
    }

    /**
     * Holds the decoration added by the last update, so the next update can remove it before
     * adding another.
     */
    private RecyclerView.ItemDecoration itemDecoration;

    @Override
    protected void update() {
        // Any other card type leaves the grid exactly as the previous card left it.
        if (mCardInfo != null && mCardInfo instanceof CardPostPicContainer) {
            mCard = (CardPostPicContainer) mCardInfo;

            // Without this removal, every rebind of a reused view would stack one more decoration
            // on the grid.
            if (itemDecoration != null) {
                rv.removeItemDecoration(itemDecoration);
                itemDecoration = null;
            }
            // An empty list or a null first item skips the setup, so the old layout manager and
            // data stay in place, now without a decoration.
            if (mCard.getGalleryItems() != null && mCard.getGalleryItems().size() > 0 && mCard.getGalleryItems().get(0) != null) {
                GridLayoutManager mGridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);
                rv.setLayoutManager(mGridLayoutManager);
                rv.setNestedScrollingEnabled(false);

                itemDecoration = new HorizontalDecoration(18, 6);
                rv.addItemDecoration(itemDecoration);

                rv.setData(mCard.galleryItems, mCard.gif_auto_play);
            }
        }
    }

    class HorizontalDecoration extends RecyclerView.ItemDecoration {
        private int lineSpace;
        private int leftSpaceForFirst;

        public HorizontalDecoration(int leftSpaceForFirst, int lineSpace) {
            super();
            this.lineSpace = lineSpace;
            this.leftSpaceForFirst = leftSpaceForFirst;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            parent.getChildAdapterPosition(view);
        }
    }

    @Override
    protected void initMarginValues() {
        // Both side margins are 18 dp converted to pixels, and the triangle margins are zero.
        mCardMarginLeft = DeviceInfo.convertDpToPx(18);
        mCardMarginRight = DeviceInfo.convertDpToPx(18);
        mIvTriangMarginLeft = 0;
        mIvTriangMarginRight = 0;
    }
}
