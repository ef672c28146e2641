/*
 * Renders one airborne card as a tappable row with an avatar, a name and a description. initLayout
 * inflates the row layout into this view and keeps references to its child views, and update
 * depends on those references. update reads an AirborneCard from mCardInfo and fills the avatar,
 * the texts and the colors chosen by the card's style. It then installs a click handler that opens
 * the card's scheme and logs its action log.
 */
package com.sina.wbsupergroup.sdk.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sina.wbsupergroup.card.model.AirborneCard;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.wcfc.utils.SizeExtKt;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.IAvatarUrlInterface;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class CardAirborneItemView extends BaseSubCardView {

    private WBAvatarView avatarView;
    private TextView nameTv;
    private TextView descTv;
    private AirborneCard mCard;

    public CardAirborneItemView(WeiboContext context) {
        super(context);
    }

    @Override
    protected View initLayout() {
        // Inflating with attachToRoot set to true adds the layout's views as children of this
        // view, so the lookups below search the new children.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.card_airborne_item, this, true);
        avatarView = convertView.findViewById(R.id.airborne_icon);
        nameTv = convertView.findViewById(R.id.airborne_name);
        descTv = convertView.findViewById(R.id.airborne_desc);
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
        // Any other card type leaves the views with whatever they showed before, and no click
        // handler is installed.
        if (mCardInfo == null || !(mCardInfo instanceof AirborneCard)) {
            return;
        }
        mCard = (AirborneCard) mCardInfo;

        avatarView.displayAvatarImage(mCard.getUserInfo(), IAvatarUrlInterface.AvatarUrlType.LARGE);
        avatarView.showAvatarV(mCard.getUserInfo());
        // The V badge size of 16dp and the border width of 1dp are converted to pixels, so they
        // scale with screen density.
        avatarView.setAvatarVSize(SizeExtKt.getDp2px(16));
        avatarView.setAvatarBorderWidth(SizeExtKt.getDp2px(1));
        // Only the style "highlight" gets the online color on both the avatar border and the
        // description. "normal" and any other style get a transparent border and gray text.
        if (mCard.getStyle().equals("highlight")) {
            avatarView.setAvatarBorderColor(getContext().getResources().getColor(R.color.card_user_state_online));
            descTv.setTextColor(getContext().getResources().getColor(R.color.card_user_state_online));
        } else if (mCard.getStyle().equals("normal")) {
            avatarView.setAvatarBorderColor(getContext().getResources().getColor(R.color.transparent));
            descTv.setTextColor(getContext().getResources().getColor(R.color.common_gray_93));
        } else {
            avatarView.setAvatarBorderColor(getContext().getResources().getColor(R.color.transparent));
            descTv.setTextColor(getContext().getResources().getColor(R.color.common_gray_93));
        }
        descTv.setText(mCard.getDesc());
        nameTv.setText(mCard.getTitle());
        // The lambda reads mCard when the tap happens, so it always acts on the card from the
        // latest update. Each update replaces the previous listener.
        setOnClickListener(v -> {
            SchemeUtils.openScheme(mContext, mCard.getScheme());
            LogHelper.logJSON(Utils.getContext(), mCardInfo.getActionlog());
        });
        setVisibility(View.VISIBLE);
    }

    @Override
    protected View getvCardForSubCard() {
        return this;
    }

    /**
     * The cast means a Context that is not a WeiboContext fails here with a ClassCastException.
     */
    public CardAirborneItemView(Context context) {
        super((WeiboContext) context);
    }
}
