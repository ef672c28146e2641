/*
 * Default state view for the list. It inflates one layout holding load-error, empty and net-error
 * panels and shows one of them per IViewState call. Once a CleanRecyclerView reference is set, a
 * reload button calls its retry and relabels itself for five seconds. setSelfView lets callers
 * swap in their own empty panel.
 */
package com.sina.wbsupergroup.messagebox.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.message.R$id;
import com.sina.wbsupergroup.message.R$layout;

import java.lang.ref.WeakReference;

/**
 * 默认的状态界面
 */
public class DefaultViewState extends FrameLayout implements IViewState {
    private View    loadErrorView;
    private View    emptyView;
    private View   netErrorView;
    /**
     * Weak, so this view does not keep the list alive; CleanRecyclerView sets it right after
     * construction.
     */
    private WeakReference<CleanRecyclerView> reloadReference;
    private TextView emptyText;
    private TextView retryText;

    public DefaultViewState(@NonNull Context context) {
        this(context, null);
    }

    public DefaultViewState(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultViewState(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The layout is inflated straight into this FrameLayout, so the panels found below are its
        // children.
        inflate(getContext(), R$layout.default_view_state, this);
        loadErrorView = findViewById(R$id.load_error_layout);
        emptyView = findViewById(R$id.empty_data_layout);
        netErrorView = findViewById(R$id.net_err_layout);
        LinearLayout retryButton = (LinearLayout) findViewById(R$id.empty_button);
        retryText = (TextView) findViewById(R$id.empty_button_text);
        // Without a reference the button does nothing. Otherwise it retries, shows the loading
        // label and restores the reload label 5000 ms later, whatever the outcome.
        retryButton.setOnClickListener(v -> {
            if (reloadReference != null) {
                reloadReference.get().retry();
                retryText.setText("加载中...");
                retryText.postDelayed(() -> retryText.setText("重新加载"), 5000);
            }
        });
        emptyText = (TextView) findViewById(R$id.empty_tv);
    }

    @Override
    public void showLoading() {
        loadErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showEmpty(String type) {
        loadErrorView.setVisibility(View.GONE);
        netErrorView.setVisibility(GONE);
        emptyView.setVisibility(View.VISIBLE);
        // Known type keys map to fixed messages. Any other type, including null, leaves the text
        // blank because equals is called on the literals.
        String msg = "";
        if ("notice".equals(type)) {
            msg = "还没有收到过通知";
        } else if ("mention_status".equals(type)) {
            msg = "还没有人@过你的微博";
        } else if ("mention_cmt".equals(type)) {
            msg = "还没有人在评论中@过你";
        } else if ("comment".equals(type)) {
            msg = "还没有人评论过你的微博";
        } else if ("send_comment".equals(type)) {
            msg = "还没有我发出的评论";
        } else if ("squat".equals(type)) {
            msg = "还没有人评论你蹲的帖子";
        } else if ("attitude".equals(type)) {
            msg = "还没有人赞过你的微博";
        }
        emptyText.setText(msg);
    }

    @Override
    public void showLoadError() {
        loadErrorView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        netErrorView.setVisibility(View.GONE);
    }

    @Override
    public void showNetError() {
        // Resets the button label, so a loading label left by an earlier tap is replaced at once.
        retryText.setText("重新加载");
        netErrorView.setVisibility(View.VISIBLE);
        loadErrorView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return this;
    }

    public void setReloadReference(WeakReference<CleanRecyclerView> reference) {
        this.reloadReference = reference;
    }

    /**
     * EMPTY replaces the current empty panel with the given view, keeps the old panel's visibility
     * and lays the new one out full-size and centered. ERROR only resets the reload label, and
     * other states are ignored.
     */
    public void setSelfView(View view, VIEW_STATE viewState) {
        switch (viewState) {
            case EMPTY:
                int visibility = emptyView.getVisibility();
                int childCount = getChildCount();
                this.removeView(emptyView);
                emptyView = null;
                emptyView = view;
                emptyView.setVisibility(visibility);
                FrameLayout.LayoutParams emptyParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                emptyParam.gravity = Gravity.CENTER;
                this.addView(view, emptyParam);
                this.requestLayout();

                break;
            case ERROR:
                retryText.setText("重新加载");
                break;
            default:
                break;
        }
    }
}
