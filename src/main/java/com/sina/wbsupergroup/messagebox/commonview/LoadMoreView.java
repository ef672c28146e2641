/*
 * Default load-more row. It inflates a layout with progress, error and end-of-data views. Each
 * call shows either progress or end alone, with the error view hidden.
 */
package com.sina.wbsupergroup.messagebox.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.message.R$id;
import com.sina.wbsupergroup.message.R$layout;

/**
 * 默认的加载更多界面
 */
public class LoadMoreView extends FrameLayout implements ILoadMoreView {

    private View progressView;
    private View        endView;
    private View        errorView;

    public LoadMoreView(@NonNull Context context) {
        this(context, null);
    }

    public LoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadMoreView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflation attaches the layout to this FrameLayout, so the three lookups below search its
     * children.
     */
    private void initViews() {
        inflate(getContext(), R$layout.load_more_default_view, this);
        progressView = findViewById(R$id.layout_load_more_progress);
        errorView = findViewById(R$id.tv_load_more_error);
        endView = findViewById(R$id.tv_end_data_text);
    }

    @Override
    public void showLoading() {
        progressView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        endView.setVisibility(View.GONE);
    }

    /**
     * CleanRecyclerView.setLoadMoreEnd calls this.
     */
    @Override
    public void showEnd() {
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        endView.setVisibility(View.VISIBLE);
    }

    @Override
    public View getView() {
        // Returns itself, which CleanRecyclerView places in its load-more container.
        return this;
    }

}
