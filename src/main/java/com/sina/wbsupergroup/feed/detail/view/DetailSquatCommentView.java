/*
 * Shows a detail-page row for squatting on comments: a count, a strip of up to three avatars and a
 * CommonButton. bindStatus copies the status's SquatComment icons into descIcons and draws the
 * row. When the button triggers a squat or unsquat action, the listener changes the count string
 * stored in the status by one and adds or removes an avatar at the front of descIcons before
 * redrawing. When the action finishes, a "button" object in the response replaces the button model
 * inside the status. The listener works on the status, descIcons and portraitUrl set up by
 * bindStatus, so those fields are shared between binding and button actions.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.card.supertopic.view.LinearAvatarView;
import com.sina.wbsupergroup.feed.R;
import com.sina.wbsupergroup.foundation.action.ActionManager;
import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.sdk.guide.GuideUtils;
import com.sina.wbsupergroup.sdk.models.SquatComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.WeiboParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DetailSquatCommentView extends RelativeLayout {

    private TextView squatCountView;
    private LinearAvatarView avatarView;
    private CommonButton squatButton;

    /**
     * Avatar URLs for avatarView, with the newest first; updateSquatView trims the list to at most
     * three.
     */
    private List<String> descIcons = new ArrayList<>();
    private Status status;

    /**
     * Set on entry to a triggered action so a second trigger is skipped while the update runs; it
     * is cleared once the count and avatars are updated.
     */
    private boolean isSquatting = false;
    /**
     * Current user's avatar URL. It is read on bind and again on squat if empty, and on unsquat it
     * takes the icon removed from the front.
     */
    private String portraitUrl;

    private Context context;



    public DetailSquatCommentView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Looks up the logged-in user through the AccountManager service. Any Throwable from
     * getUserInfo is swallowed, and both that case and no user give null.
     */
    private String getPortraitUrl() {
        String portraitUrl;
        final AccountManager accountService = AppCore.getInstance().getService(
                AccountManager.class);
        JsonUserInfo userInfo = null;
        try {
            userInfo = accountService.getUserInfo();
        } catch (Throwable ignore) {
        }
        if (userInfo != null) {
            portraitUrl = userInfo.getProfileImageUrl();
        } else {
            portraitUrl = null;
        }
        return portraitUrl;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_squat_comment_view_layout, this);
        avatarView = (LinearAvatarView) findViewById(R.id.linear_avartars);
        squatCountView = (TextView) findViewById(R.id.tv_squat_count);

        squatButton = (CommonButton) findViewById(R.id.bt_squat_comment);
        squatButton.setOperationListener(new ActionManager.OperationListener(){
            @Override
            public void onActionFinished(ActionModel action, boolean success, Object data, Throwable error) {
                super.onActionFinished(action, success, data, error);
                // Only a JSONObject response with a non-empty "button" string changes the model.
                // On a parse failure the trace is printed and the old button stays. The button
                // itself is not redrawn here.
                if(data != null) {
                    if(data instanceof JSONObject) {
                        String buttonString = ((JSONObject) data).optString("button");
                        if (!TextUtils.isEmpty(buttonString)) {
                            try {
                                CommonButtonJson commonButtonJson = new CommonButtonJson(buttonString);
                                status.getSquatComment().setSquatCommentButton(commonButtonJson);
                            } catch (WeiboParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onActionTriggered(ActionModel action) {
                super.onActionTriggered(action);
                // 点击后
                if(!isSquatting) {
                    isSquatting = true;

                    // Adjusting the count needs both the squat model and the action's biz model.
                    if(status.getSquatComment() == null || action.getBizModel() == null) {
                        return;
                    }

                    // The count is stored as a string: it is parsed, changed by one and written
                    // back, so "5" becomes "6" on a squat and "4" on an unsquat.
                    int number = Integer.parseInt(status.getSquatComment().getSquatNumber());
                    if("st_squat".equals(action.getBizModel().getBizType())) {
                        status.getSquatComment().setSquatNumber(String.valueOf(number + 1));
                        if (TextUtils.isEmpty(portraitUrl)) {
                            portraitUrl = getPortraitUrl();
                        }
                        // Concatenating "" stores a null URL as the text "null" instead of a null
                        // entry.
                        descIcons.add(0, portraitUrl + "");
                        updateSquatView(status.getSquatComment());
                    } else if("st_unsquat".equals(action.getBizModel().getBizType())){
                        status.getSquatComment().setSquatNumber(String.valueOf(number - 1));
                        // Unsquat removes the front icon, which is where a squat in this view
                        // places the user's avatar.
                        if(descIcons.size() > 0) {
                            portraitUrl = descIcons.remove(0);
                        }
                        updateSquatView(status.getSquatComment());
                    }
                    isSquatting = false;
                }
            }
        });
    }

    private void showGuideTip() {
        GuideUtils.showGuideView(context, squatButton, 0, 0, 24, 0);
    }

    /**
     * The portrait URL is refreshed on every bind. When there is no squat data the whole row is
     * GONE and descIcons is left as it was.
     */
    public void bindStatus(Status status) {
        this.status = status;
        portraitUrl = getPortraitUrl();
        if(status != null && status.getSquatComment() != null) {
            setVisibility(View.VISIBLE);
            SquatComment squatComment = status.getSquatComment();
            descIcons.clear();
            descIcons.addAll(squatComment.getDescIcons());
            updateSquatView(squatComment);
            squatButton.setButtonData(squatComment.getSquatCommentButton());
        } else {
            setVisibility(View.GONE);
        }
    }

    public DetailSquatCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void updateSquatView(SquatComment squatComment) {
        // A count above zero shows the avatars and the count; zero or below hides both, while the
        // button stays visible.
        if(Integer.parseInt(squatComment.getSquatNumber()) > 0) {
            avatarView.setVisibility(View.VISIBLE);
            squatCountView.setVisibility(View.VISIBLE);
        } else {
            avatarView.setVisibility(View.GONE);
            squatCountView.setVisibility(View.GONE);
        }
        // Drops entries from the end until three or fewer remain, so five icons lose the last two.
        while (this.descIcons.size() >= 4) {
            this.descIcons.remove(this.descIcons.size() - 1);
        }
        avatarView.setAvatars(this.descIcons);
        squatCountView.setText(squatComment.getSquatNumber() + "");
    }

    /**
     * 显示新手蒙层
     */
    public void showSquatGuide() {
        // The guide is anchored to squatButton, so it is shown only once the button has been
        // found.
        if(squatButton != null) {
            showGuideTip();
        }
    }
}
