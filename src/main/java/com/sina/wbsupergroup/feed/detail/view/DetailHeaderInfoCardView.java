/*
 * Shows a header card with an avatar, a title, an optional description and an optional common
 * button taken from an ExtendHeadInfo, and opens the model's scheme through the Router when the
 * card itself is tapped. update stores the model that onClick later reads, so taps do nothing
 * until a non-null model has been given.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.model.ExtendHeadInfo;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.ScaleMode;

public class DetailHeaderInfoCardView extends RelativeLayout implements View.OnClickListener {

    private RoundedImageView mAvatar;
    private TextView mTitleView;
    private TextView mDescView;
    private CommonButton mButton;

    private ExtendHeadInfo mModel;

    public DetailHeaderInfoCardView(Context context) {
        this(context, null);
    }

    public DetailHeaderInfoCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailHeaderInfoCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The whole card is the click target; its children are only filled in by update.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.detail_header_info_follow_card_view, this);
        mAvatar = (RoundedImageView) findViewById(R.id.detail_header_info_avatar);
        mTitleView = (TextView) findViewById(R.id.detail_header_info_title);
        mDescView = (TextView) findViewById(R.id.detail_header_info_desc);
        mButton = (CommonButton) findViewById(R.id.detail_header_info_button);

        setOnClickListener(this);
    }

    public void update(ExtendHeadInfo model) {

        // A null model hides the card and leaves mModel as it was, so a previously set scheme
        // still applies to taps.
        if (model == null) {
            this.setVisibility(GONE);
            return;
        }

        mModel = model;

        String avatarUrl = model.getIcon();
        String title = model.getTitle();
        String desc = model.getDesc();
        CommonButtonJson button = model.getButton();

        // The icon URL is loaded center-cropped into the rounded image view.
        ImageLoader.with(getContext()).url(avatarUrl)
                .scale(ScaleMode.CENTER_CROP)
                .into(mAvatar);

        mTitleView.setText(title);

        // The description and the button are set to GONE when empty or null, so they take no space
        // in the layout.
        if (!TextUtils.isEmpty(desc)) {
            mDescView.setText(desc);
            mDescView.setVisibility(VISIBLE);
        } else {
            mDescView.setVisibility(GONE);
        }

        if (button != null) {
            mButton.update(button);
            mButton.setVisibility(VISIBLE);
        } else {
            mButton.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only taps on the card itself count; nothing happens without a model or with an empty
        // scheme.
        if (v == this) {
            if (mModel != null) {
                String scheme = mModel.getScheme();
                if (!TextUtils.isEmpty(scheme)) {
                    WeiboContext weiboContext = Utils.getWBContextFromContext(getContext());
                    // With a WeiboContext the route navigates through it; otherwise
                    // navigationNormally uses the plain Context. Both pass this app's package name
                    // to the route builder.
                    if (weiboContext != null) {
                        Router.getInstance().build(Uri.parse(mModel.getScheme()))
                                .packageName(getContext().getPackageName())
                                .navigation(weiboContext);
                    } else {
                        Router.getInstance().build(Uri.parse(mModel.getScheme()))
                                .packageName(getContext().getPackageName())
                                .navigationNormally(getContext());
                    }
                    // The log event fires only after a non-empty scheme has been routed.
                    LogHelper.log(getContext(), "2917");
                }
            }
        }
    }
}
