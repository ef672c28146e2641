/*
 * Shows one photo-album entry: a rounded background picture with the uploader's avatar, name and
 * download count laid over it. Either constructor inflates the layout and wires the click handlers
 * in init; update then stores an AlbumItem and loads its original picture through Glide, as an
 * animated GIF or a bitmap depending on the URL suffix. Clicking the card logs the item, lets an
 * optional AlbumItemExtraClickListener claim the click, or else opens the gallery, while clicking
 * the avatar or name opens the uploader's profile. The handlers read mAlbumItem, which stays null
 * until update is called with a non-null item.
 */
package com.sina.wbsupergroup.vrccard.card.cardview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.j.i;
import com.bumptech.glide.request.k.b_2;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.gallery.GalleryDataManager;
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder;
import com.sina.wbsupergroup.foundation.items.utils.AvatarUtils;
import com.sina.wbsupergroup.foundation.items.view.AvatarView;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.vrccard.card.AlbumItemExtraClickListener;
import com.sina.wbsupergroup.vrccard.card.mode.AlbumItem;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.glide.GlideApp;
import com.sina.weibo.wcff.image.glide.transformation.RoundedCornersTransformation;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumItemView extends FrameLayout {

    /**
     * Robust hot-patch hook: each PatchProxy.proxy call below passes its own method number, and
     * when a patch claims that method the original body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * view
     */
    private RoundedImageView mPhotoItemBG;
    private AvatarView mUserPicIV;
    private TextView mUserNameTV;
    private View mBottomBgView;
    private TextView mDownloadedNumberTV;

    /**
     * 填充数据
     */
    private AlbumItem mAlbumItem;
    /**
     * Optional; consulted before the gallery opens and may consume the click.
     */
    private AlbumItemExtraClickListener mExtraClickListener;

    /**
     * Set only by the WeiboContext constructor; the Activity taken from it is used for Glide,
     * logging, the gallery and scheme calls.
     */
    private WeiboContext mContext;


    public AlbumItemView(@NonNull WeiboContext context) {
        super(context.getActivity());
        mContext = context;
        init();
    }

    /**
     * This constructor does not assign mContext, which update and the click handlers read.
     */
    public AlbumItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        if (PatchProxy.proxy(new Object[]{}, this,
                changeQuickRedirect, false, 14625, new Class[]{},
                Void.TYPE).isSupported) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Passing true attaches the inflated layout to this view, so the findViewById calls below
        // find its children.
        inflater.inflate(R.layout.vr_photo_album_item_layout, this, true);
        mPhotoItemBG = findViewById(R.id.photo_album_bg_iv);
        mUserPicIV = findViewById(R.id.photo_album_user_pic_iv);
        mUserNameTV = findViewById(R.id.photo_album_user_name_tv);
        mBottomBgView = findViewById(R.id.photo_album_bottom_bg);
        mDownloadedNumberTV = findViewById(R.id.photo_album_downloaded_num_tv);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this,
                        changeQuickRedirect, false, 14629, new Class[]{View.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                // A click before update, or on an item whose gallery info is flagged deleted, only
                // shows a toast and does nothing else.
                if (mAlbumItem == null || mAlbumItem.getSgGalleryInfo().isDelect()) {
                    ToastUtils.showShortToast(R.string.deleted_pic);
                } else {
                    // act_log is a JSON string; if it fails to parse, the stack trace is printed
                    // and logging is skipped, but the click still goes on.
                    if (mAlbumItem.getAct_log() != null) {
                        JSONObject logJson = null;
                        try {
                            logJson = new JSONObject(mAlbumItem.getAct_log());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (logJson != null) {
                            LogHelper.log(mContext.getActivity(), logJson);
                        }

                    }

                    if (mExtraClickListener != null) {
                        // The listener receives the picture's spic id; returning true consumes the
                        // click so the gallery below does not open.
                        boolean handle = mExtraClickListener.doExtraAction(mAlbumItem.getSgGalleryInfo().getExtendModel().getSpic_id());
                        if (handle) {
                            return;
                        }
                    }



                    // The gallery opens only when the item has a non-empty scheme, with a
                    // one-element list holding this item's gallery info and a source value of 6.
                    if (mAlbumItem != null && !TextUtils.isEmpty(mAlbumItem.getScheme())) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("album", mAlbumItem);
                        List list = new ArrayList<>();
                        list.add(mAlbumItem.getSgGalleryInfo());
                        new GalleryBuilder(mContext.getActivity()).setFrom(6).setGalleryModels(list, GalleryDataManager.GALLERY_TYPE.WRAPPER).go();
                    }



                }
            }
        });

        mUserPicIV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this,
                        changeQuickRedirect, false, 14630, new Class[]{View.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                onClickUserListener();
            }
        });

        mUserNameTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this,
                        changeQuickRedirect, false, 14631, new Class[]{View.class},
                        Void.TYPE).isSupported) {
                    return;
                }
                onClickUserListener();
            }
        });
    }

    /**
     * 点击用户的监听
     */
    private void onClickUserListener() {
        if (PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect,
                false, 14626, new Class[]{},
                Void.TYPE).isSupported) {
            return;
        }
        if (mAlbumItem.getSgGalleryInfo() != null && mAlbumItem.getSgGalleryInfo().getExtendModel() != null) {
            String scheme = "wbchaohua://userinfo?user_domain=" + mAlbumItem.getSgGalleryInfo().getExtendModel().getUser().getId();
            SchemeUtils.openScheme(mContext, scheme);
        }

        // Logged even when no profile link was opened.
        LogHelper.log(mContext.getActivity(), "4039");
    }

    /**
     * Returns the item from the last non-null update, or null before any.
     */
    public AlbumItem getmAlbumItem() {
        return mAlbumItem;
    }

    public void setExtraClickListener(AlbumItemExtraClickListener extraClickListener) {
        mExtraClickListener = extraClickListener;
    }

    /**
     * Stores the item, starts loading its original picture and fills the avatar, name and download
     * count; a null item returns at once and leaves the previous contents shown. The text and
     * avatar are filled right away, while the picture arrives later in a Glide target callback.
     */
    public void update(AlbumItem albumItem) {
        if (PatchProxy.proxy(new Object[]{albumItem}, this, changeQuickRedirect,
                false, 14627, new Class[]{AlbumItem.class},
                Void.TYPE).isSupported) {
            return;
        }
        if (albumItem == null) {
            return;
        }

        this.mAlbumItem = albumItem;
        //图片
        final String picUrl = albumItem.getSgGalleryInfo().getPic_info().getOriginal().getUrl();
        // The suffix test ignores case and has no dot: a URL ending in .GIF lowers to .gif and
        // takes the animated branch, while photo.jpg takes the bitmap branch.
        if (picUrl.toLowerCase().endsWith("gif")) {
            // The GIF is drawn with corners rounded to 6 dp converted to pixels, and the overlay
            // views become visible only once the GIF has loaded.
            GlideApp.with(mContext.getActivity()).asGif().load_5(albumItem.getSgGalleryInfo().getPic_info().getOriginal().getUrl())
                            .transform(new RoundedCornersTransformation(mContext.getActivity(), SizeUtils.dp2px(6), 0))

                            .diskCacheStrategy(h.d).into(new i<GifDrawable>() {
                                @Override
                                public void onResourceReady(@NonNull GifDrawable resource, @Nullable b_2<? super GifDrawable> transition) {
                                    if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect,
                                            false, 14632, new Class[]{GifDrawable.class, b_2.class},
                                            Void.TYPE).isSupported) {
                                        return;
                                    }
                                    mDownloadedNumberTV.setVisibility(View.VISIBLE);
                                    mUserNameTV.setVisibility(View.VISIBLE);
                                    mUserPicIV.setVisibility(View.VISIBLE);
                                    mBottomBgView.setVisibility(View.VISIBLE);
                                    mPhotoItemBG.setImageDrawable(resource);
                                    // A gif_auto_play of 0 sets the drawable without starting its
                                    // animation; any other value starts it.
                                    if (mAlbumItem.getGif_auto_play() != 0) {
                                        resource.start();
                                    }
                                }
                            });

        } else {
            // For static pictures the overlay is shown at once, before the bitmap arrives, and the
            // picture is center-cropped to fill the image view.
            mDownloadedNumberTV.setVisibility(View.VISIBLE);
            mUserNameTV.setVisibility(View.VISIBLE);
            mUserPicIV.setVisibility(View.VISIBLE);
            mBottomBgView.setVisibility(View.VISIBLE);
            mPhotoItemBG.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideApp.with(mContext.getActivity()).asBitmap().load_5(albumItem.getSgGalleryInfo().getPic_info().getOriginal().getUrl())
                    .diskCacheStrategy(h.a)
                    .into(new i<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable b_2<? super Bitmap> transition) {
                            if (PatchProxy.proxy(new Object[]{resource, transition}, this, changeQuickRedirect,
                                    false, 14634, new Class[]{Bitmap.class, b_2.class},
                                    Void.TYPE).isSupported) {
                                return;
                            }

                            // No transformation is requested in this branch, unlike the GIF
                            // branch.
                            mPhotoItemBG.setImageBitmap(resource);
                        }
                    });
        }


        // 用户头像
        mUserPicIV.update(albumItem.getSgGalleryInfo().getExtendModel().getUser().getProfileImageUrl(), AvatarUtils.getLevelFromJsonUserInfo(albumItem.getSgGalleryInfo().getExtendModel().getUser()));
        // Name and download count come from the same uploader data as the avatar above; these
        // chains assume gallery info, extend model and user are all present.
        mUserNameTV.setText(albumItem.getSgGalleryInfo().getExtendModel().getUser().getScreenName());
        mDownloadedNumberTV.setText(albumItem.getSgGalleryInfo().getExtendModel().getDownload_count());
    }


}
