/*
 * Overlays video information at the bottom of the player: a title area in feed mode, a duration
 * label and a view-count label. onBindSource fills these from the bound source. The layer shows on
 * attach and after a stop outside a definition switch, fades on start, and is dismissed on detach.
 * All labels come from the inflated controller_video_hint layout, so makeLayout must run before
 * binding for anything to be filled.
 */
package com.sina.wbsupergroup.video.view.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.sdk.video.TimeUtils;
import com.sina.wbsupergroup.sdk.video.VideoPlayerActionLayout;
import com.sina.wbsupergroup.sdk.video.VideoSource;
import com.sina.wbsupergroup.sdk.video.VideoSourceUtils;
import com.sina.wbsupergroup.sdk.video.VideoUtils;
import com.sina.wbsupergroup.video.player.core.WBMediaPlayer;
import com.sina.wbsupergroup.video.view.PlayerShapeMode;
import com.sina.wbsupergroup.video.view.VideoController;
import com.sina.wbsupergroup.video.view.VideoPlayerView;

/**
 * 视频信息控制器
 */
public class HintDisplayer extends VideoController {

    private TextView mCountView;
    private TextView mDurationView;

    //视频标题内容
    private LinearLayout mVideoTitleLayout;
    private TextView mVideoTitleText;
    /**
     * Only FEED fills the title area; other show types leave its visibility as inflated.
     */
    private VideoPlayerActionLayout.SHOWTYPE mShowtype;

    public HintDisplayer(@NonNull VideoPlayerActionLayout.SHOWTYPE showtype) {
        mShowtype = showtype;
    }


    @Override
    public View makeLayout(Context context) {
        // Inflated with a null root and no attach, so the XML root's layout attributes are not
        // turned into params here; generateLayoutParams supplies them instead.
        View v = LayoutInflater.from(context).inflate(R.layout.controller_video_hint, null, false);
        mVideoTitleLayout = (LinearLayout) v.findViewById(R.id.video_title_layout);
        mVideoTitleText = (TextView) v.findViewById(R.id.video_title_text);

        mCountView = (TextView) v.findViewById(R.id.tv_vv_count);
        mDurationView = (TextView) v.findViewById(R.id.tv_duration);
        return v;
    }

    @Override
    public void onAttachToContainer(VideoPlayerView playerView) {
        super.onAttachToContainer(playerView);
        show();
    }

    @Override
    public void onStart(WBMediaPlayer player) {
        dismissElegantly();
    }

    @Override
    public void onBindSource(VideoSource videoSource) {
        super.onBindSource(videoSource);
        // cardInfo may be null; both setters below handle that.
        MblogCardInfo cardInfo = VideoSourceUtils.parseVideoCardInfo(videoSource);
        //显示title内容区域
        if (mShowtype == VideoPlayerActionLayout.SHOWTYPE.FEED) {
            if (null != mVideoTitleLayout) {
                // The shape-mode check needs a container; without one the 2-line limit applies.
                if (mVideoContainer != null && mVideoContainer.getShapeMode() == PlayerShapeMode.SMALL_PORTRAIT_MODE) {
                    //竖屏小窗模式的视频播放器流角标视频标题继续显示3行
                    mVideoTitleText.setMaxLines(3);
                } else {
                    //正常视频流标题最多显示2行
                    mVideoTitleText.setMaxLines(2);
                }
                Status status = VideoSourceUtils.parseStatus(videoSource);
                String videoTitle = VideoUtils.getVideoTitle(status);
                // Newlines become spaces and the result is trimmed, so a whitespace-only title
                // ends up empty and hides the layout. Example: " Hi\nthere " becomes "Hi there".
                if (!TextUtils.isEmpty(videoTitle)) {
                    videoTitle = videoTitle.replaceAll("\\n", " ");
                }
                if (!TextUtils.isEmpty(videoTitle))
                    videoTitle = videoTitle.trim();
                if (!TextUtils.isEmpty(videoTitle)) {
                    mVideoTitleLayout.setVisibility(View.VISIBLE);
                    //表情正则化
                    if (null != mVideoTitleText) {
                        // Without a context the plain title is shown, without the emotion
                        // spannable.
                        if (getContext() != null) {
                            mVideoTitleText.setText(VideoUtils.getEmotionStyleContentSpannable(getContext(), status, videoTitle));
                        } else {
                            mVideoTitleText.setText(videoTitle);
                        }
                    }
                } else {
                    mVideoTitleLayout.setVisibility(View.GONE);
                }
            }
        }

        if (mCountView != null) {
            setVvCount(cardInfo);
        }
        if (mDurationView != null) {
            setVideoDuration(cardInfo);
        }
    }

    @Override
    public void onDetachFromContainer() {
        // The view is dismissed before the base detach runs.
        dismiss();
        super.onDetachFromContainer();
    }


    @Override
    public void onStop(WBMediaPlayer player) {
        if (!isDefinitionSwitching()) {
            show();
        }
    }

    @Override
    public String toString() {
        return "HintController";
    }

    /**
     * 设置视频总时长
     */
    private void setVideoDuration(MblogCardInfo cardInfo) {
        // Starts empty, so a live item, missing media or an unparsable duration clears any text
        // left from an earlier binding.
        String countString = "";

        MediaDataObject mediaDataObject = cardInfo != null ? cardInfo.getMedia() : null;
        String objectType = cardInfo != null ? cardInfo.getObjectType() : null;
        //当主题是直播，在哪里都不显示时长
        if (cardInfo != null && !"live".equals(objectType) && mediaDataObject != null) {
            try {
                String durationString = mediaDataObject.duration;
                // Duration is read as whole seconds and scaled to milliseconds for TimeUtils: "90"
                // gives 90000. A null or non-numeric string throws NumberFormatException and
                // leaves the label empty, as does zero or a negative value.
                int num = Integer.parseInt(durationString);
                if (num > 0) {
                    countString = TimeUtils.time2String(num * 1000);
                }
            } catch (NumberFormatException ignored) {
            }
        }

        mDurationView.setText(countString);
    }

    /**
     * 清空观看次数
     */
    private void setVvCount(MblogCardInfo cardInfo) {
        // The card info is not read; the count label is always emptied.
        mCountView.setText("");
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT,
                Gravity.BOTTOM);
    }
}
