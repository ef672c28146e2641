/*
 * Renders the personal header of an immersive page: avatar, name, two counters with labels, and an
 * optional alert row. updateHeaderUI accepts only cards of the mine type and hides the header
 * otherwise. It compares each field against the previously bound card so only changed views are
 * rewritten, then stores the new card. The header click opens the stored card's scheme and the
 * alert row opens the last alert scheme; the remaining ImmersiveHeadView hooks do nothing here.
 */
package com.sina.wbsupergroup.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.card.supertopic.view.ImmersiveHeadView;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;
import com.sina.wbsupergroup.sdk.model.MineHeadData;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.IAvatarUrlInterface;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class MineHeaderView extends FrameLayout implements ImmersiveHeadView {
    private TextView userName;
    private WeiboContext context;
    private TextView leftNum_mine;
    private TextView leftText_mine;
    private TextView rightNum_mine;
    private TextView rightText_mine;
    private TextView stableText;
    /**
     * The last bound card. It is null until a mine card arrives, which makes the first update
     * write every field and keeps header clicks inert.
     */
    private MineHeadData wrapperData = null;
    private WBAvatarView userAvatarView;
    private View mine_ly_header;
    private LinearLayout lyBindPhone;
    private TextView bindPhone;
    /**
     * Set only when an alert is shown; a click does nothing while it is still null.
     */
    private String bindPhoneScheme;

    public MineHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public MineHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineHeaderView(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MineHeaderView(@NonNull WeiboContext context) {
        this(context.getActivity());
        // Assigned after the delegated constructor has already inflated the layout, so init cannot
        // use it.
        this.context = context;
    }

    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.immersive_mine_header_view_layout, this);
        mine_ly_header = root.findViewById(R.id.mine_ly_header);
        mine_ly_header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any mine card is bound there is no scheme to open.
                if (wrapperData == null) {
                    return;
                }
                // Logs the click under a fixed action code before navigating.
                LogHelper.log(getContext(), "2896");
                SchemeUtils.openSchemeWithContext(getContext(), wrapperData.getScheme());
            }
        });

        userAvatarView = root.findViewById(R.id.user_avatar);
        userName = root.findViewById(R.id.me_title);
        leftNum_mine = root.findViewById(R.id.me_des_1);
        leftText_mine = root.findViewById(R.id.me_des_2);
        stableText = root.findViewById(R.id.me_des_3);
        rightNum_mine = root.findViewById(R.id.me_des_4);
        rightText_mine = root.findViewById(R.id.me_des_5);
        // Starts hidden until updateHeaderUI receives a mine card.
        mine_ly_header.setVisibility(GONE);
        bindPhone = root.findViewById(R.id.tv_bind_phone);
        lyBindPhone = root.findViewById(R.id.ly_bind_phone);
        lyBindPhone.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bindPhoneScheme == null) {
                    return;
                }
                SchemeUtils.openSchemeWithContext(getContext(), bindPhoneScheme);
            }
        });
    }

    @Override
    public void updateHeaderUI(ImmersiveHeadCard headcard) {
        // data type 3 marks the "mine" header card
        if (headcard == null || headcard.getData_type() != 3) {
            mine_ly_header.setVisibility(GONE);
            return;
        }
        // The data type check above is what permits this cast.
        MineHeadData headerData = (MineHeadData) headcard;
        mine_ly_header.setVisibility(VISIBLE);
        // Each block compares against the previous card. For example, if only the right number
        // moved from 10 to 11, just that view is rewritten.
        if (wrapperData == null || !wrapperData.getProfile_image_url().equals(headerData.getProfile_image_url())) {
            JsonUserInfo userInfo = headerData.getJsonUserInfo();
            userAvatarView.displayAvatarImage(userInfo, IAvatarUrlInterface.AvatarUrlType.LARGE);
            userAvatarView.showAvatarV(userInfo);
        }

        if (wrapperData == null || !wrapperData.getName().equals(headerData.getName())) {
            userName.setText(headerData.getName());
        }

        if (wrapperData == null || wrapperData.getLeft_num() != headerData.getLeft_num()) {
            leftNum_mine.setText(String.valueOf(headerData.getLeft_num()));
        }

        // Text fields are compared with equals on the previous card's value, so that value must be
        // non-null.
        if (wrapperData == null || !wrapperData.getLeft_text().equals(headerData.getLeft_text())) {
            leftText_mine.setText(headerData.getLeft_text());
        }

        if (wrapperData == null || wrapperData.getRight_num() != headerData.getRight_num()) {
            rightNum_mine.setText(String.valueOf(headerData.getRight_num()));
        }

        if (wrapperData == null || !wrapperData.getRight_text().equals(headerData.getRight_text())) {
            rightText_mine.setText(headerData.getRight_text());
        }

        if (wrapperData == null || !wrapperData.getRight_text().equals(headerData.getRight_text())) {
            rightText_mine.setText(headerData.getRight_text());
        }

        // The fixed divider text is rewritten on every accepted card.
        stableText.setText("|");

        // The alert row needs both text and scheme, and is hidden if either is missing. The
        // previous scheme is kept but cannot be clicked while the row is gone.
        if (headerData.getAlertText() == null || headerData.getAlertScheme() == null) {
            lyBindPhone.setVisibility(GONE);
        } else {
            lyBindPhone.setVisibility(VISIBLE);
            bindPhoneScheme = headerData.getAlertScheme();
            bindPhone.setText(headerData.getAlertText());
        }

        // Stored last, so every comparison above ran against the previous card.
        wrapperData = headerData;
    }

    @Override
    public void updateTopicImage(String imageUrl) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRelease() {
    }

    @Override
    public void setLoadingVisibility(int visibility) {

    }
}
