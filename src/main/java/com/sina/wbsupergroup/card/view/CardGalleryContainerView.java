/*
 * Card that shows CardGalleryContainer items in a horizontally scrolling list. initLayout inflates
 * the layout into this view and finds the recycler. update() reinstalls the layout manager and a
 * spacing decoration, then passes the items on. HorizontalDecoration puts 18dp before the first
 * item, 6dp before each later item, and 18dp after the last one.
 */
package com.sina.wbsupergroup.card.view;

import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.card.model.CardGalleryContainer;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class CardGalleryContainerView extends BaseCardView{
    private CardGalleryContainerRecyclerView rv;

    private CardGalleryContainer mCard;
    private RecyclerView.ItemDecoration itemDecoration;

    public CardGalleryContainerView(WeiboContext context) {
        super(context);
    }

    public CardGalleryContainerView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected View initLayout() {
        LayoutInflater from = LayoutInflater.from(getContext());
        // Inflated straight into this view, so initLayout returns null.
        View main = from.inflate(R.layout.card_gallery_container_layout,this,true);
        rv = main.findViewById(R.id.recycler_view);
        return null;
    }

    @Override
    protected void initMarginValues() {
        // All four base margin fields are overridden with zero.
        mCardMarginLeft = 0;
        mCardMarginRight = 0;
        mIvTriangMarginLeft = 0;
        mIvTriangMarginRight = 0;
    }

    @Override
    protected void update() {
        // A missing or differently typed card leaves the list unchanged.
        if (mCardInfo == null || !(mCardInfo instanceof CardGalleryContainer)) {
            return;
        }
        mCard = (CardGalleryContainer) mCardInfo;

        // The old decoration is removed first so that offsets do not stack across repeated
        // updates.
        if (itemDecoration != null){
            rv.removeItemDecoration(itemDecoration);
            itemDecoration = null;
        }

        // Needs a non-empty list with a non-null first item. Otherwise no decoration is added and
        // the adapter keeps its previous items.
        if (mCard.getGalleryItems() != null && mCard.getGalleryItems().size() > 0
                && mCard.getGalleryItems().get(0) != null){

            // This layout manager replaces the one set when the recycler was constructed.
            rv.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL,false));
            // The arguments are in dp and are converted to pixels in getItemOffsets.
            itemDecoration = new HorizontalDecoration(18,18,6);
            rv.addItemDecoration(itemDecoration);
            rv.setData(mCard.getGalleryItems());
        }
    }

    @Override
    protected View getvCardForSubCard() {
        return this;
    }

    @Override
    protected void postInit() {
        super.postInit();
    }

    class HorizontalDecoration extends RecyclerView.ItemDecoration {

        private int right_space_for_end;
        private int lineSpace;
        private int left_space_for_first;

        public HorizontalDecoration(int left_space_for_first,int right_space_for_end, int space) {
            this.right_space_for_end = right_space_for_end;
            this.lineSpace = space;
            this.left_space_for_first = left_space_for_first;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // A view with no adapter position (-1) falls through to the middle-item case.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0) {
                // A lone item is both first and last, so it gets both the left and the right edge
                // space. With 3 items at 3x density, the left offsets are 54, 18 and 18 px, and
                // only the last item gets a 54 px right offset.
                outRect.set(DeviceInfo.convertDpToPx(left_space_for_first), 0, position == parent.getAdapter().getItemCount() - 1 ? DeviceInfo.convertDpToPx(right_space_for_end) : 0, 0);
            } else if (position == parent.getAdapter().getItemCount() - 1){
                //最后一个 额外加右边距
                outRect.set(DeviceInfo.convertDpToPx(lineSpace), 0, DeviceInfo.convertDpToPx(right_space_for_end), 0);
            }else {
                outRect.set(DeviceInfo.convertDpToPx(lineSpace), 0, 0, 0);
            }
        }
    }
}
