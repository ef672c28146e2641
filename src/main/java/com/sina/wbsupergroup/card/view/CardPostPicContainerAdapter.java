package com.sina.wbsupergroup.card.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.gallery.GalleryDataManager;
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder;
import com.sina.wbsupergroup.sdk.models.PhotoGalleryModel;
import com.sina.wbsupergroup.vrccard.card.AlbumItemExtraClickListener;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

public class CardPostPicContainerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PhotoGalleryModel> mSubCards = new ArrayList<>();
    private int gifAutoPlay;
    private WeiboContext mWeiboContext;

    private AlbumItemExtraClickListener mAlbumItemExtraClickListener = new AlbumItemExtraClickListener() {
        @Override
        public boolean doExtraAction(String url) {
            // The url argument is read as a decimal index into mSubCards, and any other text
            // throws NumberFormatException. A deleted picture only shows a toast.
            if (mSubCards.get(Integer.parseInt(url)).isDelect()) {
                ToastUtilsNew.showToast(Utils.getContext(), R.string.deleted_pic);
                return true;
            }
            GalleryBuilder galleryBuilder = new GalleryBuilder(mWeiboContext.getActivity());
            List<PhotoGalleryModel> plist = new ArrayList<>();
            plist.addAll(mSubCards);
            // Deleted pictures are dropped from the gallery copy. The decrement re-checks the
            // entry that moved into slot i. For example, [a, b(deleted), c] becomes [a, c].
            for (int i = 0; i < plist.size(); ++i) {
                if (plist.get(i).isDelect()) {
                    plist.remove(i);
                    --i;
                }
            }
            galleryBuilder.setFrom(6)
                    .setGalleryModels(plist, GalleryDataManager.GALLERY_TYPE.WRAPPER)
                    .setShowIndex(Integer.parseInt(url)).go();
            return true;
        }
    };


    public CardPostPicContainerAdapter(final WeiboContext context) {
        mWeiboContext = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (((GalleryViewHolder) viewHolder).itemView instanceof MyPostPicItemView) {
            ((MyPostPicItemView) ((GalleryViewHolder) viewHolder).itemView).update(mSubCards.get(position), position,gifAutoPlay);
            ((MyPostPicItemView) ((GalleryViewHolder) viewHolder).itemView).setExtraClickListener(mAlbumItemExtraClickListener);
        }
    }

    @Override
    public @NonNull RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyPostPicItemView itemView;
        itemView = new MyPostPicItemView(parent.getContext());

        return new GalleryViewHolder(itemView, parent);
    }

    public void setData(List<PhotoGalleryModel> photoGalleryModels,int gifAutoPlay) {
        // A null list is ignored and the previous pictures stay. Otherwise the entries are copied
        // into this adapter's own list.
        if (photoGalleryModels != null) {
            mSubCards.clear();
            mSubCards.addAll(photoGalleryModels);
            this.gifAutoPlay = gifAutoPlay;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return mSubCards.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup parent;

        /**
         * Keeps the parent the holder was created for.
         */
        public GalleryViewHolder(View itemView, ViewGroup parent) {
            super(itemView);
            this.parent = parent;
        }
    }


}
