/*
 * Builds, in code, the header of a recommended post cell: a tappable inner layout holding a source
 * avatar and name, plus a follow button pinned to the right. All views are created once in init,
 * which the constructors call; update(status) then binds a Status, toggling the avatar image, the
 * tap handler and the button's visibility. When the follow button reports a finished action, the
 * returned button data is written back onto the same Status, so a later update with that object
 * shows the new state.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.action.CommonAction;
import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.foundation.widget.commonbutton.utils.CommonButtonUtils;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.SchemeUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 热门微博cell定制的头部功能|标题栏；
 * 1.来源:头像
 * 2.来源name标签
 * 3.关注按钮；
 *
 */
public class RecommendMblogTitleVIew extends RelativeLayout {

    private RoundedImageView spAvatarView;
    private TextView spName;
    private RelativeLayout touchLayout;
    private Status mStatus;
    private CommonButton followBtn;

    public RecommendMblogTitleVIew(Context context) {
        this(context, null);
    }

    public RecommendMblogTitleVIew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecommendMblogTitleVIew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        touchLayout = new RelativeLayout(getContext());

        spAvatarView = new RoundedImageView(getContext());
        // The id is needed so the name can be placed RIGHT_OF the avatar.
        spAvatarView.setId(R.id.hot_feed_title_sp_avatar);
        spAvatarView.setBorderColor(Color.parseColor("#efefef"));
        spAvatarView.setBorderWidth(0.5f);
        LayoutParams params0 = new LayoutParams(DeviceInfo.convertDpToPx(32), DeviceInfo.convertDpToPx(32));
        params0.addRule(CENTER_VERTICAL);
        touchLayout.addView(spAvatarView,params0);

        spName = new TextView(getContext());
        spName.setTextColor(Color.parseColor("#333333"));
        spName.setTextSize(13f);
        spName.setSingleLine();
        LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params1.addRule(CENTER_VERTICAL);
        params1.addRule(RIGHT_OF,R.id.hot_feed_title_sp_avatar);
        params1.leftMargin = DeviceInfo.convertDpToPx(6);
        touchLayout.addView(spName,params1);

        // Added without layout params, so the inner layout takes RelativeLayout's default
        // wrap-content size; the follow button is added after it and aligned to the right edge.
        addView(touchLayout);

        //关注按钮的设置..
        followBtn = new CommonButton(getContext());

        LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params2.addRule(ALIGN_PARENT_RIGHT);
        params2.addRule(CENTER_VERTICAL);
        addView(followBtn,params2);
    }

    /**
     * 更新标题内容外，同样还包括关注按钮的处理；
     *
     * @param status
     *
     */
    public void update(final Status status){
        // The status must be non-null, since its fields are read right away.
        mStatus = status;
        if(!TextUtils.isEmpty(status.spAvatar)){
            spAvatarView.setCornerRadius(20f);
            ImageLoader.with(getContext()).url(status.spAvatar).into(spAvatarView);
        }else{
            // Clearing the image stops a reused view from showing the previous post's avatar when
            // this one has none.
            spAvatarView.setImageDrawable(null);
        }
        // The click listener is only set when a scheme is present, and cleared otherwise. A tap logs
        // "3723" and then opens spScheme.
        if (!TextUtils.isEmpty(status.spScheme)){
            touchLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject logObj = new JSONObject();
                    try{
                        logObj.put("mid", status.getId());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                    LogHelper.log(Utils.getContext(), "3723");
                    // The host context must be a WeiboContext; this cast, and the one for the
                    // statistic context below, would fail otherwise.
                    SchemeUtils.openScheme((WeiboContext)getContext(), status.spScheme);
                }
            });
        }else{
            touchLayout.setOnClickListener(null);
        }

        // The name text is always set from the status.
        spName.setText(status.spName);
        followBtn.setStatisticContext((WeiboContext) getContext());
        if(status.followButton != null){
            followBtn.setVisibility(VISIBLE);
            followBtn.setOperationListener(new CommonAction.SimpleOperationListener(){
                @Override
                public void onActionDone(ActionModel model, boolean success, Object extra, Throwable error) {
                    // The action's extra payload is converted to button data; a null result leaves
                    // the status unchanged.
                    CommonButtonJson commonButtonJson = CommonButtonUtils.getCommonButtonFromJson(extra);
                    if(commonButtonJson != null && status != null){
                        status.setFollowButton(commonButtonJson);
                    }
                }
            });
             // The listener is set before update, so it is already in place when the button is
             // bound with status.followButton.
             followBtn.update(status.followButton);
        }else{
            followBtn.setVisibility(GONE);
        }
    }

}
