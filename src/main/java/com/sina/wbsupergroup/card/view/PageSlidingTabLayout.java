/*
 * A tab bar view built on a FrameLayout: it inflates a layout holding a horizontal
 * PageSlidingTabStrip, a more-columns button, left and right shade images, an edit bar and a
 * container for a channel edit panel. The constructors only inflate and look up views.
 * init(viewPager) then creates the ChannelEditView, wires clicks, binds the pager and applies
 * colours. update(list) stores the tab model list in mChannelList, sets tab padding and alignment,
 * shows the right shade and sets the menu button. The panel's status listener swaps the tab row
 * and the edit bar and rotates the more-columns button, while the strip's scroll listener toggles
 * the shades. init must run before update, because notifyDataSetChanged calls into
 * mChannelEditView without a null check.
 */
package com.sina.wbsupergroup.card.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabEditModel;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabModelList;
import com.sina.wbsupergroup.sdk.view.PageSlidingTabStrip;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.StaticInfo;

public class PageSlidingTabLayout extends FrameLayout {

    /**
     * Possible values of mOpenSchemeMode; this class only stores the mode and returns it from
     * getOpenSchemeMode.
     */
    public static final int OPEN_SCHEME_MODE_FORWARD = 0;
    public static final int OPEN_SCHEME_MODE_BACK = 1;

    public static int SELECT_CHANNEL_REQUEST_CODE = 3;
    // 更多栏目按钮的样式，三角形，和加号
    public static int MORE_COLUMNS_TYPE_TRIANGLE = 0;
    public static int MORE_COLUMNS_TYPE_CROSS = 1;
    // 左右阴影的样式，有无分割线
    public static int SHADE_TYPE_HAVE_BAR = 0;
    public static int SHADE_TYPE_NO_BAR = 1;
    /**
     * Created in initChannelEditview during init() and null before that. The click listeners,
     * initViewPager and notifyDataSetChanged call it unguarded, so they rely on init() having run.
     */
    private IChannelEditView mChannelEditView;
    /*频道管理popupwindow*/
    protected View mPopupWindowView;
    /**
     * Host for the edit panel's view, which initChannelEditview adds at full width and wrapped
     * height.
     */
    protected FrameLayout mChannelGriviewLayout;
    private String mExtraParam;      //附带参数
    /**
     * Read once in initView from the Activity's screen width; the scroll listener subtracts this
     * view's left offset from it.
     */
    private int mScreenWidth = 0;
    // 页签底部tab距离
    private int indicatorPadding = 14;

    // 页签tab距离
    private int tabPadding = 24;

    // 是否采用默认页签底部tab距离
    private boolean defaultPadding = true;

    // 更多栏目按钮的样式类型，三角和加号
    public int mMoreColumnsType = MORE_COLUMNS_TYPE_TRIANGLE;

    // 左右阴影的样式类型
    private int mShadeType = SHADE_TYPE_HAVE_BAR;
    /**
     * Current tab model list, null until notifyDataSetChanged or the panel's onUploadChannel sets
     * it. updateMenu, the scroll listener and initColumnData all do nothing useful while it is
     * null.
     */
    private ITabModelList mChannelList;
    private View mTabsContainer;   // 这个view包含了一组页签标签的容器
    private ViewPager mContentView;

    /**
     * Width available to the tab bar, recomputed on each scroll as mScreenWidth minus getLeft().
     * For example, a 1080 px screen with the view at left 0 gives 1080. shadeShowOrHide reads this
     * value.
     */
    private int mWitdh;
    // 更多栏目按钮和左右阴影
    private ImageView shade_left, shade_right, button_more_columns;
    // 左右阴影的显示判断，如果页签栏可滑动，则两边需要阴影，如果不可滑动，则不需要阴影
    private boolean mNeedcontrol;
    private LinearLayout mTopLayout;
    private PageSlidingTabStrip mPageSlidingTabStrip;
    private View divider;
    private View btnBack;
    private View blankView;
    private TextView mEditButton;
    private RelativeLayout rl_column;
    private View mEditBar;
    private TextView mUserChannlText;
    /**
     * Receives panel show and dismiss callbacks from windowStatusChangeListener; setActionlistener
     * also forwards it to the edit view.
     */
    private OnActionListener actionlistener;
    // 页签开启scheme的方式
    public int mOpenSchemeMode = OPEN_SCHEME_MODE_FORWARD;
    /**
     * Installed on the edit view by initChannelEditview. openPanel and closePanel mirror each
     * other: the cross button rotates 0 to 45 degrees and back, the triangle 0 to -180 and back,
     * each over 200 ms, and the tab row and edit bar swap visibility. For any other
     * mMoreColumnsType value the rotation is skipped but the visibility swap still happens.
     */
    public ChannelEditView.OnPopupWindowStatusChangeListener windowStatusChangeListener = new ChannelEditView.OnPopupWindowStatusChangeListener() {

        @Override
        public void closePanel() {
            if (null != actionlistener) {
                actionlistener.onPanelDissmiss();
            }
            if (mMoreColumnsType == MORE_COLUMNS_TYPE_CROSS) {
                moreColumnsAnimation(45, 0, 200);
            } else if (mMoreColumnsType == MORE_COLUMNS_TYPE_TRIANGLE) {
                moreColumnsAnimation(-180, 0, 200);
            }
            rl_column.setVisibility(VISIBLE);
            mEditBar.setVisibility(GONE);
        }

        @Override
        public void onEditStateChange(boolean isEdit) {
            // The edit button label reflects the edit state: the finish string while editing, the
            // title-right string otherwise.
            if (isEdit) {
                mEditButton.setText(mContext.getResources().getString(R.string.title_button_finish));
            } else {
                mEditButton.setText(mContext.getResources().getString(R.string.theme_title_right));
            }
        }

        @Override
        public void onUploadChannel(ITabModelList mTabList) {
            // The edited list replaces mChannelList before the upload is queued, so the background
            // task reads the new order.
            mChannelList = mTabList;
            uploadChannel();
        }

        @Override
        public boolean openMenuScheme() {
            // Returns true only after opening a non-empty menu scheme, so the caller can fall back
            // when the list carries no scheme; TextUtils.isEmpty treats null as empty.
            if (!TextUtils.isEmpty(mChannelList.getMenu_scheme())) {
                SchemeUtils.openSchemeWithContext(mContext, mChannelList.getMenu_scheme());
                return true;
            }
            return false;
        }

        @Override
        public void openPanel() {
            if (null != actionlistener) {
                actionlistener.onPanelShow();
            }
            if (mMoreColumnsType == MORE_COLUMNS_TYPE_CROSS) {
                moreColumnsAnimation(0, 45, 200);
            } else if (mMoreColumnsType == MORE_COLUMNS_TYPE_TRIANGLE) {
                moreColumnsAnimation(0, -180, 200);
            }
            mEditBar.setVisibility(VISIBLE);
            rl_column.setVisibility(GONE);
        }
    };
    // 页签栏图片
    int schemeDrawable;
    int noSchemeDrawable;
    private View mView;
    private Context mContext;
    /**
     * l is the strip's new horizontal scroll offset. The listener runs only once a list is set and
     * mNeedcontrol (the list's show_menu flag) is true.
     */
    private PageSlidingTabStrip.OnScrollChangedListener onScrollChangedListener = new PageSlidingTabStrip.OnScrollChangedListener() {

        @Override
        public void onScrollChange(int l, int t, int oldl, int oldt) {
            if (mChannelList == null) {
                return;
            }
            if (!mNeedcontrol) {
                return;
            }

            // Recomputed on each scroll because the view's left offset can change after layout.
            mWitdh = mScreenWidth - getLeft();
            shadeShowOrHide();
            // The cast requires an Activity context. The null checks guard views that the inflated
            // layout might lack.
            if (((Activity) mContext).isFinishing() || mTabsContainer == null || shade_left == null || shade_right == null || button_more_columns == null || rl_column == null) {
                return;
            }
            // If all tabs fit in the available width, both shades are hidden. The branches below
            // still run, though, and can show them again.
            if (mTabsContainer.getWidth() <= mWitdh) {
                shade_left.setVisibility(View.GONE);
                shade_right.setVisibility(View.GONE);
            }

            // At offset 0 the first tab is fully in view, so only the right shade is shown.
            if (l == 0) {
                shade_left.setVisibility(View.GONE);
                shade_right.setVisibility(View.VISIBLE);
                return;
            }
            // mTabsContainer里所有页签的宽度加上更多栏目的宽度，等于屏幕宽度时，只显示左侧阴影
            if (mTabsContainer.getWidth() - l + button_more_columns.getWidth() + rl_column.getLeft() == mWitdh) {
                shade_left.setVisibility(View.VISIBLE);
                shade_right.setVisibility(View.GONE);
            } else {
                shade_left.setVisibility(View.VISIBLE);
                shade_right.setVisibility(View.VISIBLE);
            }
        }
    };
    private boolean isVisible;

    public PageSlidingTabLayout(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public PageSlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public PageSlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initView();
    }

    /**
     * With more than four tabs, the strip is left-aligned with the compact tab and indicator
     * paddings from resources. With one to four tabs, it is centred with the long paddings. A null
     * or empty list keeps the previous values (initially 24 and 14 raw pixels) and the previous
     * alignment, but the paddings are still pushed to the strip. For example, five tabs selects
     * ALIGN_PARENT_LEFT.
     */
    private void initColumnData() {
        if (mChannelList != null && mChannelList.getMainModelList() != null) {
            /*排列方式兼容*/
            RelativeLayout.LayoutParams tabLayoutParams = (RelativeLayout.LayoutParams) mPageSlidingTabStrip.getLayoutParams();
            if (mChannelList.getMainModelList().size() > 4) {
                tabPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.pagesliging_tablayout_tab_padding);
                indicatorPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.pagesliging_tablayout_indicator_padding);
                // 当页签数量大于4个的时候，更改PageSlidingTabStrip的排列方式，靠左
                tabLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                mPageSlidingTabStrip.setLayoutParams(tabLayoutParams);
            } else if (mChannelList.getMainModelList().size() > 0) {
                tabPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.pagesliging_tablayout_tab_long_padding);
                indicatorPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.pagesliging_tablayout_indicator_long_padding);
                //反之页签栏自身让其居中显示
                tabLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
                tabLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                mPageSlidingTabStrip.setLayoutParams(tabLayoutParams);
            }
        }
        mPageSlidingTabStrip.updateTabPadding(tabPadding, indicatorPadding);


    }

    // 初始化左右阴影
    private void initLeftAndRightShade() {
        // HAVE_BAR sets fixed widths of 16 dp and 24 dp. NO_BAR passes -2, the value of
        // LayoutParams.WRAP_CONTENT, which setLeftAndRightShadeWidth applies because it is
        // non-zero. Any other type leaves the shades unchanged.
        if (mShadeType == SHADE_TYPE_HAVE_BAR) {
            setLeftAndRightShadeDrawable(SizeUtils.dp2px(16), R.drawable.discover_icon_fadeout_left, SizeUtils.dp2px(24), R.drawable.discover_icon_fadeout_right);
        } else if (mShadeType == SHADE_TYPE_NO_BAR) {
            setLeftAndRightShadeDrawable(-2, R.drawable.discover_icon_fadeout_left, -2, R.drawable.hotweibo_slide_btransition_right);
        }
    }

    // 初始化更多栏目图片
    private void initMoreColumnsDrawable(String scheme) {
        // First the icon pair is chosen by type. A non-empty scheme then shows the first icon (the
        // same add icon for both types), while an empty scheme shows the type-specific one. For an
        // unknown type, the previous pair is used, which is 0 before any call.
        if (mMoreColumnsType == MORE_COLUMNS_TYPE_TRIANGLE) {
            setMoreColumnsDrawable(R.drawable.discover_icon_add, R.drawable.timeline_icon_more);
        } else if (mMoreColumnsType == MORE_COLUMNS_TYPE_CROSS) {
            setMoreColumnsDrawable(R.drawable.discover_icon_add, R.drawable.hotweibo_slide_add);
        }
        if (!TextUtils.isEmpty(scheme)) {
            button_more_columns.setImageDrawable(ExtKt.toDrawable(schemeDrawable, getContext()));
        } else {
            button_more_columns.setImageDrawable(ExtKt.toDrawable(noSchemeDrawable, getContext()));
        }
    }

    // 初始化页签栏皮肤
    private void initSkin() {
        // Colours are applied once from init(), after the views are wired.
        mTopLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mEditButton.setTextColor(ExtKt.toColor(R.color.common_yellow, getContext()));
        mEditButton.setBackgroundDrawable(ExtKt.toDrawable(R.drawable.hotweibo_sort_edit, getContext()));
        mUserChannlText.setTextColor(ExtKt.toColor(R.color.main_content_retweet_text_color, getContext()));
        findViewById(R.id.divider).setBackgroundColor(ExtKt.toColor(R.color.common_line, getContext()));
    }

    private void initViewListener() {
        // Both buttons delegate to mChannelEditView: one toggles edit mode, the other opens or
        // closes the panel anchored to the button. The panel's listener then updates this view.
        mEditButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mChannelEditView.switchEditState();
            }
        });

        button_more_columns.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                mChannelEditView.switchPopupView(view);
            }

        });
    }

    private void moreColumnsAnimation(float fromDegrees, float toDegrees, long duration) {
        // Animates the ImageView's rotation property with an accelerating curve. Each call starts
        // from the given angle rather than the current one.
        ObjectAnimator animator = ObjectAnimator.ofFloat(button_more_columns, "rotation", fromDegrees, toDegrees).setDuration(duration);

        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
    }

    /**
     * Called from update() after notifyDataSetChanged, so it reads the newly stored list. With
     * show_menu false the button is hidden and its icon is left unchanged.
     */
    private void updateMenu() {
        if (mChannelList == null) {
            return;
        }
        if (!mChannelList.isShow_menu()) {
            button_more_columns.setVisibility(GONE);
        } else {
            button_more_columns.setVisibility(VISIBLE);
            // 给更多栏目按钮加载图片
            initMoreColumnsDrawable(mChannelList.getMenu_scheme());
        }
    }

    /**
     * Volatile because it is written on the calling thread and on the task's background and
     * post-execute threads.
     */
    private volatile boolean isUpdateStart = false;

    private void uploadChannel() {
        // The flag is set here before the task is queued, so later calls are skipped until it finishes.
        if (isUpdateStart) {
            return;
        }
        isUpdateStart = true;
        // The login user is read once, when the task is created.
        UploadChannelTask updateChannelTask = new UploadChannelTask(getContext(),
                StaticInfo.getLoginUser());
        ConcurrentManager.getInsance().execute(updateChannelTask);
    }

    /**
     * Runs on ConcurrentManager's executor. doInBackground reads the id of each ITabEditModel
     * entry and skips other entries. The isUpdateStart flag is cleared in onPostExecute and also
     * in the catch block.
     */
    private class UploadChannelTask extends ExtendedAsyncTask<String, String, Void> {
        private Context mContext;
        private User mUser;

        public UploadChannelTask(Context context, User user) {
            mContext = context;
            mUser = user;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                isUpdateStart = true;
                if (mChannelList == null || mChannelList.getMainModelList() == null) {
                    return null;
                }
                ITabEditModel tabModel;
                StringBuilder builder = new StringBuilder();
                // Stops one short of the end, so every id appended here is followed by a comma.
                // For ids a, b, c, the builder holds "a,b,", and the last entry is handled after
                // the loop.
                for (int i = 0; i < mChannelList.getMainModelList().size() - 1; i++) {
                    if (mChannelList.getMainModelList().get(i) instanceof ITabEditModel) {
                        tabModel = (ITabEditModel) mChannelList.getMainModelList().get(i);
                        builder.append(tabModel.getId()).append(",");
                    }
                }
                if (mChannelList.getMainModelList().size() > 0 && mChannelList.getMainModelList().get(mChannelList.getMainModelList().size() - 1) instanceof ITabEditModel) {
                    ((ITabEditModel) mChannelList.getMainModelList().get(mChannelList.getMainModelList().size() - 1)).getId();
                }

            } catch (Exception e) {
                isUpdateStart = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Clearing the flag lets the next uploadChannel call queue a new task.
            isUpdateStart = false;
        }
    }

    /**
     * Scrolls only while the tab row is visible; openPanel hides rl_column, so this does nothing
     * while the panel is open.
     */
    public void selectTab(int position) {
        if (rl_column == null) {
            return;
        }
        if (rl_column.getVisibility() == View.VISIBLE) {
            mPageSlidingTabStrip.scrollToChild(position);
        }
    }

    /**
     * Call after init() for the edit view to receive the listener too. Before init, only the
     * callbacks routed through this class use it.
     */
    public void setActionlistener(OnActionListener listener) {
        actionlistener = listener;
        if (mChannelEditView != null) {
            mChannelEditView.setActionListener(listener);
        }
    }

    public void setActiveColor(int selected, int normal) {
        mPageSlidingTabStrip.enableActiveColor();
        mPageSlidingTabStrip.setActiveColor(selected, normal);
    }

    /**
     * 切换频道编辑View样式
     *
     * @param styleType
     */
    public void setEditViewStyleType(int styleType) {
        if (mChannelEditView != null)
            mChannelEditView.setStyleType(styleType);
    }

    /**
     * 设置指示标颜色
     *
     * @param resId
     */
    public void setIndicatorColorResource(int resId) {
        mPageSlidingTabStrip.setIndicatorColorResource(resId);
        invalidate();
    }

    /**
     * 设置指示标颜色并更新样式
     *
     * @param value
     */
    public void setIndicatorColors(int[] value) {
        // Unlike setNewIndicatorColors, this also calls updateNewIndicatorStyle so the new colours
        // take effect at once.
        mPageSlidingTabStrip.setNewIndicatorColors(value);
        mPageSlidingTabStrip.updateNewIndicatorStyle();
        invalidate();
    }

    /**
     * 设置指示标高度
     *
     * @param height
     */
    public void setIndicatorHeight(int height) {
        mPageSlidingTabStrip.setIndicatorHeight(height);
        invalidate();
    }

    /**
     * 设置指示标左右padding
     *
     * @param indicatorPadding
     */
    public void setIndicatorPadding(int indicatorPadding) {
        // The style setters below change the strip and then call updateTabStyles so the existing
        // tabs are restyled.
        mPageSlidingTabStrip.setIndicatorPadding(indicatorPadding);
        mPageSlidingTabStrip.updateTabStyles();
    }

    /**
     * 设置左右阴影的类型
     *
     * @param type
     */
    public void setLeftAndRightShadeType(int type) {
        // Takes effect immediately by resizing the shades and swapping their images.
        mShadeType = type;
        initLeftAndRightShade();
    }

    /**
     * 设置指示标颜色
     *
     * @param colors
     */
    public void setNewIndicatorColors(int[] colors) {
        mPageSlidingTabStrip.setNewIndicatorColors(colors);
        invalidate();
    }

    public void setOnTabTouchListener(PageSlidingTabStrip.OnTabTouchListener listener) {
        if (mPageSlidingTabStrip != null)
            mPageSlidingTabStrip.setOnTabTouchListener(listener);
    }

    public void setTabClickListener(PageSlidingTabStrip.TabClickListener listener) {
        if (mPageSlidingTabStrip != null)
            mPageSlidingTabStrip.setTabClickListener(listener);
    }

    /**
     * 设置tab左右padding
     *
     * @param paddingLeftRight
     */
    public void setTabPaddingLeftRight(int paddingLeftRight) {
        mPageSlidingTabStrip.setTabPaddingLeftRight(paddingLeftRight);
        mPageSlidingTabStrip.updateTabStyles();
    }

    /**
     * 设置tab字体颜色，selectedTextColor(选中), normalTextColor(未选中)
     *
     * @param selectedTextColor
     * @param normalTextColor
     */
    public void setTabTextActiveColor(int selectedTextColor, int normalTextColor) {
        mPageSlidingTabStrip.enableActiveColor();
        mPageSlidingTabStrip.setTabTextActiveColor(selectedTextColor, normalTextColor);
        mPageSlidingTabStrip.updateTabStyles();
    }

    /**
     * 设置tab文字颜色
     *
     * @param val
     */
    public void setTextColor(int val) {
        mPageSlidingTabStrip.setTextColor(val);
        mPageSlidingTabStrip.updateTabStyles();
    }

    /**
     * 设置tab文字颜色resId
     *
     * @param resId
     */
    public void setTextColorResource(int resId) {

        mPageSlidingTabStrip.setTextColorResource(resId);
        mPageSlidingTabStrip.updateTabStyles();
    }

    /**
     * 设置tab文字大小
     *
     * @param val
     */
    public void setTextSize(int val) {
        mPageSlidingTabStrip.setTextSize(val);
        mPageSlidingTabStrip.updateTabStyles();
    }

    /**
     * 设置字体
     *
     * @param typeface
     * @param style
     */
    public void setTypeface(Typeface typeface, int style) {
        mPageSlidingTabStrip.setTypeface(typeface, style);
        mPageSlidingTabStrip.updateTabStyles();
    }

    public void setUnderlineHeight(int height) {
        if (mPageSlidingTabStrip != null)
            mPageSlidingTabStrip.setUnderlineHeight(height);
    }

    public void enableActiveColor() {
        mPageSlidingTabStrip.enableActiveColor();
    }

    public PageSlidingTabStrip getPageSlidingTabStrip() {
        return mPageSlidingTabStrip;
    }

    /**
     * measure(0, 0) uses UNSPECIFIED specs for both axes, so getMeasuredWidth is the content's
     * natural width. The last if/else chain decides the right shade: visible at left 0, hidden
     * when getRight() equals measured width minus mWitdh, and visible otherwise.
     */
    public void shadeShowOrHide() {
        if (((Activity) mContext).isFinishing() || (mTabsContainer == null)) {
            return;
        }
        measure(0, 0);
        if (mWitdh >= getMeasuredWidth()) {
            shade_right.setVisibility(View.GONE);
        }
        if (getLeft() == 0) {
            shade_right.setVisibility(View.VISIBLE);
        } else if (getRight() == getMeasuredWidth() - mWitdh) {
            shade_right.setVisibility((View.GONE));
        } else {
            shade_right.setVisibility(View.VISIBLE);
        }

    }

    /**
     * When shown, the blank view is INVISIBLE rather than GONE, so it keeps its space next to the
     * back button; when hidden, both are removed from layout.
     */
    public void showBack(boolean isShow) {
        if (btnBack != null) {
            btnBack.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        if (blankView != null) {
            blankView.setVisibility(isShow ? View.INVISIBLE : View.GONE);
        }
    }

    public void showDivider(boolean isShow) {
        if (divider != null) {
            divider.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * A null list leaves the bar's state unchanged, but the top layout is still made visible.
     */
    public void update(ITabModelList channelList) {
        notifyDataSetChanged(channelList);
        updateMenu();
        mTopLayout.setVisibility(View.VISIBLE);

    }

    private void setLeftAndRightShadeDrawable(int left, int right) {
        shade_left.setImageDrawable(ExtKt.toDrawable(left, getContext()));
        shade_right.setImageDrawable(ExtKt.toDrawable(right, getContext()));

    }

    /**
     * Widths are applied before images. A width of 0 keeps the current width.
     */
    private void setLeftAndRightShadeDrawable(int leftWidth, int left, int rightWidth, int right) {
        setLeftAndRightShadeWidth(leftWidth, rightWidth);
        setLeftAndRightShadeDrawable(left, right);
    }

    /**
     * Zero means "leave as is". Any other value, including -2 for wrap content, is written into
     * the RelativeLayout params.
     */
    private void setLeftAndRightShadeWidth(int left, int right) {
        if (left != 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shade_left.getLayoutParams();
            params.width = left;
            shade_left.setLayoutParams(params);
        }
        if (right != 0) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shade_right.getLayoutParams();
            params.width = right;
            shade_right.setLayoutParams(params);
        }

    }

    /**
     * The first argument is used when the list has a non-empty menu scheme, the second when it
     * does not.
     */
    private void setMoreColumnsDrawable(int poDiscoverBg, int playtureClose) {
        schemeDrawable = poDiscoverBg;
        noSchemeDrawable = playtureClose;
    }

    public void dismissPanel() {
        if (null != mChannelEditView) {
            mChannelEditView.dismissPanel();
        }
    }

    public boolean isShowPanel() {
        return null == mChannelEditView ? false : mChannelEditView.isShowPanel();
    }

    /**
     * Consumes the back press only to close an open panel. It returns false when the panel is
     * closed or init() has not run.
     */
    public boolean onBackPressed() {
        if (isShowPanel()) {
            dismissPanel();
            return true;
        }
        return false;
    }

    /**
     * Order matters: the edit view must exist before listeners are wired and the pager is bound,
     * and initSkin styles views that are already present.
     */
    public void init(ViewPager viewPager) {
        mContentView = viewPager;
        initChannelEditview();
        initViewListener();
        initViewPager();
        initSkin();
    }

    // 子类可重写，返回布局id
    protected int layoutResId() {
        return R.layout.fragment_page_sliding_tab_layout;
    }

    /**
     * A subclass that overrides this must still set mChannelEditView and install
     * windowStatusChangeListener, or the panel callbacks and the later unguarded calls break.
     */
    protected void initChannelEditview() {
        mChannelEditView = new ChannelEditView(mContext);
        mPopupWindowView = mChannelEditView.initChannelEditView();
        mChannelGriviewLayout.addView(mPopupWindowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mChannelEditView.setWindowChangeListener(windowStatusChangeListener);
    }

    /**
     * Called from each constructor, so a subclass override of layoutResId runs before that
     * subclass's own fields are initialised. Inflating with this as the root attaches the layout
     * directly to this FrameLayout. The cast near the end requires an Activity context.
     */
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(layoutResId(), this);
        btnBack = mView.findViewById(R.id.button_left);
        blankView = mView.findViewById(R.id.blank_view);
        divider = mView.findViewById(R.id.v_divider);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = getContext();
                // Only an Activity context is finished; any other context leaves the click with no
                // effect.
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        });
        mPageSlidingTabStrip = (PageSlidingTabStrip) mView.findViewById(R.id.hroizontalscoll);
        mTopLayout = (LinearLayout) mView.findViewById(R.id.mylayout);
        rl_column = (RelativeLayout) mView.findViewById(R.id.rl_column);
        mEditBar = mView.findViewById(R.id.edit_bar);
        mUserChannlText = (TextView) mView.findViewById(R.id.selectitle);
        mEditButton = (TextView) mView.findViewById(R.id.editbutton);
        button_more_columns = (ImageView) mView.findViewById(R.id.button_more_columns);
        shade_left = (ImageView) mView.findViewById(R.id.shade_left);
        shade_right = (ImageView) mView.findViewById(R.id.shade_right);
        mChannelGriviewLayout = (FrameLayout) mView.findViewById(R.id.channel_layout);
        // The container reference is taken once, so the scroll listener and shadeShowOrHide
        // measure the same tab row.
        mTabsContainer = mPageSlidingTabStrip.getTabsContainer();
        mScreenWidth = DisplayUtils.getScreenWidth((Activity) mContext);
    }

    /**
     * mContentView must already be set, and mChannelEditView created, which init() ensures.
     */
    protected void initViewPager() {
        mPageSlidingTabStrip.setViewPager(mContentView);
        mChannelEditView.setViewPager(mContentView);
        mPageSlidingTabStrip.setOnScrollChangedListener(onScrollChangedListener);
    }

    /**
     * Null input returns early and keeps the previous list.
     */
    protected void notifyDataSetChanged(ITabModelList channelList) {
        if (channelList == null) {
            return;
        }
        mChannelList = channelList;
        if (defaultPadding) {
            initColumnData();
        }
        // This assigns and tests at once: mNeedcontrol takes the show_menu flag, which also gates
        // the scroll listener. A false value does not hide a right shade that is already visible.
        if (mNeedcontrol = mChannelList.isShow_menu()) {
            shade_right.setVisibility(View.VISIBLE);
        }
        mPageSlidingTabStrip.notifyDataSetChanged();
        mChannelEditView.notifyDataSetChanged(channelList);
    }

    //点击更多页签时候回调监听
    public interface OnActionListener {

        void onEditStateChange(boolean isEdit);

        void onPanelShow();

        void onPanelDissmiss();

        void onChannelUpdate(ITabModelList channelModels, String type, int from, int to);

    }

    public int getOpenSchemeMode() {
        return mOpenSchemeMode;
    }

    /**
     * Pass false before update() to skip initColumnData, keeping paddings and alignment set
     * through the other setters.
     */
    public void setDefaultPadding(boolean defaultPadding) {
        this.defaultPadding = defaultPadding;
    }

    public void setExtParam(String extraParam) {
        mExtraParam = extraParam;
    }

    /**
     * Takes effect at the next updateMenu and the next panel open or close; the current icon is
     * not changed here.
     */
    public void setMoreColumnsDrawableType(int moreColumnsType) {
        mMoreColumnsType = moreColumnsType;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageSlidingTabStrip.setOnPageChangeListener(listener);
    }

    public void setOpenSchemeMode(int openSchemeMode) {
        mOpenSchemeMode = openSchemeMode;
    }

}
