/*
 * Full-screen topic chooser built on a DropDownTopicsView. When a topic with a container id is
 * picked, it posts a TopicPickEvent on the shared bus carrying that id and this page's pageTag,
 * then closes. Both back and pick close without a transition animation.
 */
package com.sina.wbsupergroup.feed.newfeed;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.sdk.biz.TopicPicker;
import com.sina.wbsupergroup.sdk.models.TopicItem;
import com.sina.wbsupergroup.sdk.view.DropDownTopicsView;
import com.sina.wbsupergroup.widget.listener.ViewClickListener;
import com.sina.weibo.wcfc.utils.StatusBarUtils;

/**
 * 话题选择
 */
public class TopicPickerActivity extends BaseActivity implements ViewClickListener,
        DropDownTopicsView.OnTopicClickListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DropDownTopicsView dropDownTopicsView = new DropDownTopicsView(this);
        setContentView(dropDownTopicsView);
        // Offsets the title by the status bar height so it sits below the status bar.
        dropDownTopicsView.setTitleTop(StatusBarUtils.getInstance().getStatusBarHeight(this));
        dropDownTopicsView.setCloseVisible(true);
        // The activity serves as the view's click listener and topic listener, and is attached to
        // it.
        dropDownTopicsView.setViewClickListener(this);
        dropDownTopicsView.attachActivity(this);
        dropDownTopicsView.setTopicClickListener(this);
    }

    @Override
    public boolean onBack() {
        // Returning true tells the caller the back event was handled.
        finish();
        return true;
    }

    @Override
    public boolean onTopicPicked(TopicItem topicItem) {
        // A topic without a container id is ignored: false is returned and the picker stays open.
        if(topicItem != null && !TextUtils.isEmpty(topicItem.getContainerId())) {
            BusProvider.getInstance().post(new TopicPicker.TopicPickEvent(topicItem.getContainerId(), pageTag));
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Zero enter and exit animations, applied right after finishing, remove the closing
        // transition.
        this.overridePendingTransition(0, 0);
    }
}
