/*
 * Shows one album cell with a cover image, an album name and a photo count bound from a
 * MyGalleryItem, and opens the item's photo scheme when tapped. init inflates the layout and
 * installs the click handler once. update then rebinds the cell and stores the item that the click
 * handler and getmAlbumItem read. A tap does nothing until update has stored an item with a
 * non-empty photo scheme.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.vrccard.card.AlbumItemExtraClickListener;
import com.sina.wbsupergroup.vrccard.card.mode.MyGalleryItem;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.glide.GlideApp;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.SchemeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 相册单元格View
 */
public class MyGalleryItemView extends FrameLayout {

    /**
     * Set only by the WeiboContext constructor.
     */
    private WeiboContext mContext;
    private View rootView;
    private RoundedImageView mPhotoItemBG;
    private TextView galleryItemNameTV;
    private TextView galleryItemNumberTV;

    /**
     * Last item passed to update. It stays null until the first non-null update, and a later null
     * update keeps the old item.
     */
    private MyGalleryItem mAlbumItem;

    private AlbumItemExtraClickListener mExtraClickListener;

    public MyGalleryItemView(@NonNull WeiboContext context) {
        super(context.getActivity());
        mContext = context;
        init();
    }

    public MyGalleryItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
        // so the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.gallery_album_item_layout, this, true);
        rootView = findViewById(R.id.root_layout);
        mPhotoItemBG = (RoundedImageView) findViewById(R.id.photo_album_bg_iv);
        galleryItemNameTV = (TextView) findViewById(R.id.gallery_item_name_tv);
        galleryItemNumberTV = (TextView) findViewById(R.id.gallery_item_num_tv);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tap is ignored when no item is bound or its scheme is empty, so act_log is
                // only sent when a scheme will actually open.
                if (mAlbumItem != null && !TextUtils.isEmpty(mAlbumItem.getPhoto_scheme())) {
                    if(mAlbumItem.getAct_log() != null) {
                        JSONObject jsonActLog = null;
                        // A malformed act_log only prints the stack trace and skips logging; the
                        // scheme is still opened below.
                        try {
                            jsonActLog = new JSONObject(mAlbumItem.getAct_log());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (jsonActLog != null) {
                            LogHelper.log(getContext(), jsonActLog);
                        }
                    }
                    SchemeUtils.openSchemeWithContext(getContext(), mAlbumItem.getPhoto_scheme());
                }
            }
        });
    }

    public void update(MyGalleryItem albumItem) {
        if (albumItem == null) {
            return;
        }
        mAlbumItem = albumItem;

        // Resetting to the default head before loading keeps a reused cell from showing the
        // previous album's cover while the new one loads.
        mPhotoItemBG.setImageResource(R.drawable.photoalbum_default_head);
        mPhotoItemBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideApp.with(getContext()).asBitmap().load(albumItem.getPhoto())
                .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.photoalbum_default_head)
                .into(mPhotoItemBG);
        galleryItemNameTV.setText(albumItem.getName());
        galleryItemNumberTV.setText(albumItem.getPhoto_num());

        // The cast requires the name view's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)galleryItemNameTV.getLayoutParams();
        // Names longer than five characters get a 24dp top margin, and shorter ones 31dp. For
        // example, a six-character name sits at 24dp and a five-character name at 31dp. getText is
        // read after setText, so a null name counts as length 0.
        if(galleryItemNameTV.getText().length()>5) {
            lp.setMargins(0, DeviceInfo.convertDpToPx(24), 0, 0);
        } else {
            lp.setMargins(0, DeviceInfo.convertDpToPx(31), 0, 0);
        }

        // Setting the params again makes the changed margin apply in the next layout pass.
        galleryItemNameTV.setLayoutParams(lp);
    }

    public MyGalleryItem getmAlbumItem() {
        return mAlbumItem;
    }
}
