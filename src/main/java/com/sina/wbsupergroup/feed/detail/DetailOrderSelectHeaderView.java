/*
 * Header view with a collapsible panel of comment-order options. setFloorCommentListener builds
 * one TextView per filter from the root comment's filter group, each followed by a 1px divider,
 * and marks the option flagged as default. showOrhideOrderView toggles the panel by animating its
 * height between 0 and 146dp over 200ms. On every expand it re-marks the option that matches the
 * "detail_order" preference and notifies the state listener. Clicking an option moves the check
 * mark to it and reports its param to the floor listener. setSelectStateListener must be called
 * before the first toggle, because the listener is invoked without a null check.
 */
package com.sina.wbsupergroup.feed.detail;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorCommentHeaderView;
import com.sina.wbsupergroup.feed.detail.model.RootCommentObject;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.utils.SharePrefManager;

import java.util.ArrayList;
import java.util.List;

public class DetailOrderSelectHeaderView extends LinearLayout {

    /**
     * Set before the animation starts, so a second toggle during the animation reverses direction.
     */
    private boolean isExpend;
    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;
    private LinearLayout linOrderView;
    private Drawable mOrderSelectDrawable;
    private List<TextView> mCurrentOrderFilterTvs;
    private OnOrderSelectStateChangeListener mOrderSelectListener;
    private FloorCommentHeaderView.OnFilterSelectedListener mFloorListener;

    public DetailOrderSelectHeaderView(Context context) {
        super(context);
        initView();
    }

    public DetailOrderSelectHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailOrderSelectHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void collapse() {
        collapseAnimator.start();
        // The listener gets 1 on collapse and 0 on expand, and isShow is true in both cases.
        mOrderSelectListener.onChanged(true, 1);
    }

    private void expend() {
        // The selection is re-read from the preference before animating, so the check mark shows
        // the stored order each time the panel opens.
        updateOrderSelectStateBySharePref();
        expandAnimator.start();
        mOrderSelectListener.onChanged(true, 0);
    }

    private void initAnimator() {
        float startValue = SizeUtils.dp2px(146);
        // Both animators span the same 0 to 146dp range regardless of how many options exist; the
        // update listeners write each frame's value into linOrderView's layout height.
        collapseAnimator = ValueAnimator.ofFloat(startValue, 0);
        expandAnimator = ValueAnimator.ofFloat(0, startValue);
        expandAnimator.setDuration(200);
        collapseAnimator.setDuration(200);

        expandAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setViewHeight(linOrderView, (int) value);
        });

        collapseAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            setViewHeight(linOrderView, (int) value);
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        mCurrentOrderFilterTvs = new ArrayList<>();
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.detailweibo_orderselect_layout, this);
        linOrderView = rootView.findViewById(R.id.middletably_expend_root);
        //加载已经选择图片
        mOrderSelectDrawable = getResources().getDrawable(R.drawable.selected_icon_detail);
        // setCompoundDrawables draws with the drawable's own bounds, so without these bounds the
        // check mark would not appear.
        mOrderSelectDrawable.setBounds(0, 0, mOrderSelectDrawable.getMinimumWidth(), mOrderSelectDrawable.getMinimumHeight());
        // The panel starts collapsed at height 0.
        setViewHeight(linOrderView, 0);
        initAnimator();
        // The option list is still empty here, so this call changes nothing until options are
        // built.
        updateOrderSelectStateBySharePref();
    }

    private void setViewHeight(View view, int height) {
        if (view == null) {
            return;
        }

        // Only a null view is skipped; the view must already have layout params.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.requestLayout();
    }

    private void updateOrderSelectStateBySharePref() {
        SharePrefManager sharePrefManager = SharePrefManager.getDefaultInstance(getContext());
        //通过SharedPreference获取排序规则
        String defaultOrder = sharePrefManager.getString("detail_order", "is_asc=0");
        String[] defaultOrders = defaultOrder.split("=");

        if (defaultOrders == null || defaultOrders.length != 2) {
            return;
        }

        for (TextView textView : mCurrentOrderFilterTvs) {
            boolean isContinue = textView == null || textView.getVisibility() != View.VISIBLE;
            if (isContinue) {
                continue;
            }

            Object tag = textView.getTag();
            if (TextUtils.isEmpty(((String) tag))) {
                continue;
            }

            String[] tags = ((String) tag).split("=");

            // Both key and value must match: a tag of "is_asc=1" against the default "is_asc=0"
            // has a matching key but is skipped on the value.
            if (tags == null || tags.length != 2 || !tags[0].equals(defaultOrders[0])) {
                continue;
            }

            if (tags[1].equals(defaultOrders[1])) {
                updateOrderSelectStateByView(textView);
            }
        }
    }

    /**
     * 更新选择样式
     */
    private void updateOrderSelectStateByView(View selectedView) {
        if (selectedView == null) {
            return;
        }

        // All marks are cleared first, so at most one option shows the check mark; the selected
        // view must be a TextView because of the cast below.
        for (TextView textView : mCurrentOrderFilterTvs) {
            textView.setCompoundDrawables(null, null, null, null);
        }

        ((TextView) selectedView).setCompoundDrawables(null, null, mOrderSelectDrawable, null);
    }

    //隐藏排序切换按钮
    public void hideOrderView() {
        // Does nothing unless the panel is expanded. A running expand is cancelled so its update
        // listener stops setting the height while the collapse runs.
        if (isExpend) {
            isExpend = false;
            if (expandAnimator.isRunning()) {
                expandAnimator.cancel();
            }
            collapse();
        }
    }

    //设置楼层数据
    public void setFloorCommentListener(FloorCommentHeaderView.OnFilterSelectedListener listener,
                                        Object item) {
        // A null listener returns before any state is touched, leaving the previously built
        // options in place.
        if (listener == null) {
            return;
        }

        this.mFloorListener = listener;
        // Items that are not FloorCommentViewData only replace the stored listener and leave the
        // options unchanged.
        if (item instanceof FloorCommentViewData) {
            RootCommentObject object = (RootCommentObject) ((FloorCommentViewData) item).getExtData();
            // A missing or empty filter group hides the whole header with the panel collapsed.
            if (object == null || object.getFilterGroup() == null ||
                    object.getFilterGroup().size() == 0) {
                setViewHeight(linOrderView, 0);
                setVisibility(View.GONE);
                return;
            }

            if (object.getFilterGroup().size() > 0) {
                List<RootCommentObject.FilterInfo> filterInfos = object.getFilterGroup();
                // Both the list and the layout are cleared, so repeated calls rebuild the options
                // instead of appending to them.
                mCurrentOrderFilterTvs.clear();
                linOrderView.removeAllViews();
                //初始化tab标签
                for (RootCommentObject.FilterInfo info : filterInfos) {
                    TextView textView = new TextView(getContext());
                    textView.setText(info.getTitle());
                    textView.setTag(info.getParam());
                    textView.setTextColor(getContext().getResources().getColor(R.color.common_gray_33));
                    textView.setTextSize(15);
                    textView.setPadding(SizeUtils.dp2px(14), 0, SizeUtils.dp2px(22), 0);
                    textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    textView.setOnClickListener(new OrderOnClickListener());

                    // Options are marked before being added to the list, so each mark clears only
                    // earlier options; if several filters are default, the last one wins.
                    if (info.isDefault()) {
                        updateOrderSelectStateByView(textView);
                    }

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            SizeUtils.dp2px(48));
                    params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    linOrderView.addView(textView, params);
                    mCurrentOrderFilterTvs.add(textView);

                    View decorate = new View(getContext());
                    decorate.setBackgroundResource(R.color.order_divider_color);
                    LinearLayout.LayoutParams decorateParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            1);
                    linOrderView.addView(decorate, decorateParams);
                }
            }
        }
    }

    //显示隐藏排序按钮
    public void showOrhideOrderView() {
        // The toggle is ignored until at least one option has been built.
        if (mCurrentOrderFilterTvs == null || mCurrentOrderFilterTvs.size() <= 0) {
            return;
        }

        if (isExpend) {
            hideOrderView();
        } else {
            isExpend = true;
            //如果动画在执行,先暂停动画
            if (collapseAnimator.isRunning()) {
                collapseAnimator.cancel();
            }
            expend();
        }
    }

    public void setSelectStateListener(OnOrderSelectStateChangeListener listener) {
        this.mOrderSelectListener = listener;
    }

    class OrderOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The reported FilterInfo carries only the clicked option's tag as its param. Clicking
            // neither collapses the panel nor writes the preference.
            RootCommentObject.FilterInfo filterInfo = new RootCommentObject.FilterInfo();

            updateOrderSelectStateByView(v);

            filterInfo.setParam((String) v.getTag());

            if (mFloorListener != null) {
                mFloorListener.onSelected(filterInfo);
            }
        }
    }

    public interface OnOrderSelectStateChangeListener {
        void onChanged(boolean isShow, int height);
    }
}
