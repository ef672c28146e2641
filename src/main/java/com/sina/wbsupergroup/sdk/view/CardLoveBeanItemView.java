/*
 * Renders a LoveBeanCard with a background image, an avatar, a title, content text, two buttons
 * and an optional rank-up line. initView inflates the layout into this view and keeps references
 * to its children, and update depends on those references. update fills the views from mCardInfo
 * and loads the images through ImageLoader. It also installs click handlers that each open a
 * scheme and log an action JSON; the avatar and the title share the picture scheme and the avatar
 * action.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.card.model.LoveBeanCard;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class CardLoveBeanItemView extends BaseSubCardView {

    private View rootView;
    private View cardRoot;
    private ImageView bgIV;
    private TextView titleTV;
    private RoundedImageView ivAvatar;
    private TextView containerTV;
    private TextView leftButtonTV;
    private TextView rightButtonTV;
    private LoveBeanCard mCard;
    private TextView rankDescTV;
    private ImageView rankIconIV;


    public CardLoveBeanItemView(WeiboContext context) {
        super(context);
    }

    @Override
    protected View initLayout() {
        return initView();
    }

    private View initView() {
        // The layout is attached to this view, so the lookups below search its new children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.card_love_bean_item, this, true);
        cardRoot = rootView.findViewById(R.id.card_1037_root);
        bgIV = rootView.findViewById(R.id.card_1037_bg_img);
        titleTV = rootView.findViewById(R.id.card_1037_title);
        ivAvatar = rootView.findViewById(R.id.card_1037_icon);
        containerTV = rootView.findViewById(R.id.card_1037_container_text);
        rankDescTV = rootView.findViewById(R.id.card_1037_rank_desc_text);
        leftButtonTV = rootView.findViewById(R.id.card_1037_left_button);
        rightButtonTV = rootView.findViewById(R.id.card_1037_right_button);
        rankIconIV = rootView.findViewById(R.id.card_1037_rank_icon);
        return null;
    }

    @Override
    protected void initMarginValues() {
        mCardMarginLeft = 0;
        mCardMarginRight = 0;

        mIvTriangMarginLeft = 0;
        mIvTriangMarginRight = 0;
    }

    @Override
    protected void update() {
        // Other card types leave the views and listeners from the previous update in place.
        if (null == mCardInfo || !(mCardInfo instanceof LoveBeanCard)) {
            return;
        }
        mCard = (LoveBeanCard) mCardInfo;
        titleTV.setText(mCard.getTitle());
        containerTV.setText(mCard.getContent());
        leftButtonTV.setText(mCard.getLeftButtonTitle());
        rightButtonTV.setText(mCard.getRightButtonTitle());
        // The rank line appears only when showRankUp is exactly "1". The icon appears only when
        // its URL is non-empty. Otherwise both are set to GONE, so nothing from an earlier update
        // stays visible.
        if (mCard.getShowRankUp().equals("1")) {
            rankDescTV.setVisibility(View.VISIBLE);
            rankDescTV.setText(mCard.getRankDesc());
            if (!TextUtils.isEmpty(mCard.getRankIcon())) {
                rankIconIV.setVisibility(View.VISIBLE);
                // A color placeholder fills the icon until the image arrives.
                ImageLoader.with(getContext())
                        .url(mCard.getRankIcon())
                        .placeHolder(R.color.common_ec)
                        .into(rankIconIV);
            } else {
                rankIconIV.setVisibility(View.GONE);
            }
        } else {
            rankDescTV.setVisibility(View.GONE);
            rankIconIV.setVisibility(View.GONE);
        }
        // The background has no placeholder. The avatar below shows the default avatar until its
        // image loads.
        ImageLoader.with(mContext.getActivity())
                .url(mCard.getBgImg())
                .into(bgIV);

        ImageLoader.with(mContext.getActivity())
                .url(mCard.getIvAvatar())
                .placeHolder(R.drawable.avatar_default)
                .into(ivAvatar);

        // Each listener reads mCard when tapped, so it acts on the card from the latest update. It
        // logs through the action fields of mCardInfo cast to LoveBeanCard.
        leftButtonTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtils.openScheme(mContext, mCard.getSchemeLeftButton());
                LogHelper.logJSON(Utils.getContext(), ((LoveBeanCard) mCardInfo).getActionLeftBtn());
            }
        });

        rightButtonTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtils.openScheme(mContext, mCard.getSchemeRightButton());
                LogHelper.logJSON(Utils.getContext(), ((LoveBeanCard) mCardInfo).getActionRightBtn());
            }
        });

        ivAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtils.openScheme(mContext, mCard.getSchemePic());
                LogHelper.logJSON(Utils.getContext(), ((LoveBeanCard) mCardInfo).getActionAvatar());
            }
        });

        // The title uses the avatar's picture scheme and avatar action log, so tapping the title
        // behaves the same as tapping the avatar.
        titleTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemeUtils.openScheme(mContext, mCard.getSchemePic());
                LogHelper.logJSON(Utils.getContext(), ((LoveBeanCard) mCardInfo).getActionAvatar());
            }
        });

        setVisibility(View.VISIBLE);
    }

    /**
     * The cast means a Context that is not a WeiboContext fails here with a ClassCastException.
     */
    public CardLoveBeanItemView(Context context) {
        super((WeiboContext) context);
    }

    @Override
    protected View getvCardForSubCard() {
        return this;
    }
}
