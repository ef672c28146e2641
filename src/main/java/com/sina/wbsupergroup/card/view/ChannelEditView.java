/*
 * Builds a slide-down panel for editing which channels appear as tabs of a ViewPager. One grid
 * holds the main list and the other holds the remaining channels. A tap in edit mode flies a
 * snapshot of the item to the end of the other grid, then moves the item between the adapters;
 * outside edit mode, a tap on the main grid closes the panel and shows that page. Closing the
 * panel or leaving edit mode reports changes to the action listener as delete, add or sort, by
 * comparing the main list size with the count recorded at the last data load. Call
 * initChannelEditView first, setStyleType before notifyDataSetChanged, and setViewPager and
 * notifyDataSetChanged before the panel is toggled; the Context must be an Activity because the
 * move animation draws on its window.
 */
package com.sina.wbsupergroup.card.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.adapter.DragAdapter;
import com.sina.wbsupergroup.sdk.adapter.OtherAdapter;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabEditModel;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabModelList;
import com.sina.wbsupergroup.sdk.view.DragGrid;
import com.sina.wbsupergroup.sdk.view.OtherGridView;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcfc.utils.SizeUtils;

public class ChannelEditView implements AdapterView.OnItemClickListener, IChannelEditView {

    /**
     * Change types passed to onChannelUpdate; closePanel and switchEditState choose one by
     * comparing lastCount with the current main list size.
     */
    public static final String TYPE_DELETE = "delete";

    public static final String TYPE_ADD = "add";

    public static final String TYPE_SORT = "sort";

    private DragGrid userGridView;

    private OtherGridView otherGridView;

    /**
     * Handed to both adapters only when initAdapter builds them, so a later setStyleType takes
     * effect at the next notifyDataSetChanged.
     */
    public int mStyleType = TYPE_DRAG_ADAPTER_STYLE_NEW;

    private DragAdapter userAdapter;

    private OtherAdapter otherAdapter;

    private PageSlidingTabLayout.OnActionListener mActionlistener;

    /**
     * While true, a tap on the main grid moves the item instead of switching pages.
     */
    private boolean isEditState = false;

    /**
     * Set as soon as the panel starts opening or closing, before its slide animation ends.
     */
    private boolean isVisible;

    /**
     * True from the start to the end of a move animation, and onItemClick ignores taps meanwhile;
     * it is still false during the 50 ms wait before the animation starts.
     */
    boolean isMove = false;

    private Context mContext;

    private View mRootView;

    private View mPopupWindowView;

    private TextView mOtherChannelText;

    /**
     * Hidden once the panel has slid in, and shown again as soon as the panel starts to close.
     */
    private ViewPager mContentView;

    private ITabModelList mChannelList;

    private OnPopupWindowStatusChangeListener mWindowChangeListener;

    /**
     * True while the panel slides in or out; switchPopupView ignores toggles meanwhile.
     */
    private boolean isMoving = false;

    /**
     * Main list size taken at the last initAdapter; reporting a change does not update it, so
     * every later report compares against the same baseline.
     */
    private int lastCount = 0;

    private Animation mTranslateInAnim;

    private Animation mTranslateOutAnim;

    public ChannelEditView(Context context) {
        this.mContext = context;
    }

    /**
     * 点击ITEM移动动画
     *
     * @param startPosition
     * @param itemView
     * @param startLocation
     * @param endLocation
     * @param channel
     * @param clickGridView 点击的GridView
     */
    private void MoveAnim(final int startPosition, View itemView, int[] startLocation,
                          int[] endLocation, final ITabEditModel channel, GridView clickGridView) {
        int[] initLocation = new int[2];
        // 获取传递过来的VIEW坐标
        itemView.getLocationInWindow(initLocation);
        // 得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        // The snapshot goes into an overlay added to the window's decor view, so it can cross both
        // grids; onAnimationEnd removes the overlay again.
        final View mMoveView = getMoveView(moveViewGroup, itemView, initLocation);
        // 创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0],
                startLocation[1], endLocation[1]);
        // The four-float constructor takes absolute pixel deltas, so with start (40, 300) and end
        // (200, 700) the snapshot is drawn shifted by 40, 300 from its layout spot and glides to
        // 200, 700 over 300 ms.
        moveAnimation.setDuration(300L);// 动画时间
        // 动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);// 动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        // Attached right after startAnimation but before the first animation frame is drawn, so
        // onAnimationStart still fires.
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
                if (clickGridView instanceof DragGrid) {
                    // Only marks the position in the source adapter; the marked item leaves its
                    // list later, through remove() in completeMove.
                    userAdapter.setRemove(startPosition);
                } else {
                    otherAdapter.setRemove(startPosition);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Snapshot and overlay are both taken off the decor view before the adapters are
                // updated.
                moveViewGroup.removeView(mMoveView);
                if (moveViewGroup.getParent() instanceof ViewGroup) {
                    ((ViewGroup) moveViewGroup.getParent()).removeView(moveViewGroup);
                }
                // 判断点击的是DragGrid还是OtherGridView
                completeMove(clickGridView instanceof DragGrid);
                isMove = false;
            }
        });
    }

    /**
     * Ends a move out of the main grid (fromUserGrid) or the other grid, whose item setRemove has
     * marked: the destination shows its new item and the marked one leaves its source list.
     */
    private void completeMove(boolean fromUserGrid) {
        if (fromUserGrid) {
            // Reverses the setVisible(false) that onItemClick made before addItem, then redraws
            // the destination grid.
            otherAdapter.setVisible(true);
            otherAdapter.notifyDataSetChanged();
            userAdapter.remove();
            // After a move into the other grid it has at least one item, so its label is shown.
            if (otherAdapter.getChannnelLst() != null && otherAdapter.getChannnelLst().size() != 0) {
                mOtherChannelText.setVisibility(View.VISIBLE);
            }
        } else {
            userAdapter.setVisible(true);
            userAdapter.notifyDataSetChanged();
            otherAdapter.remove();
            // Checked after remove(), so moving out the last remaining item hides the label; a
            // null list leaves the label as it was.
            if (otherAdapter.getChannnelLst() != null && otherAdapter.getChannnelLst().size() == 0) {
                mOtherChannelText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only the main grid's adapter gets the edit flag; each listener is told only if it is set.
     */
    private void changeEditState(boolean editState) {
        isEditState = editState;
        userAdapter.setEditState(isEditState);
        userAdapter.notifyDataSetChanged();
        if (mActionlistener != null) {
            mActionlistener.onEditStateChange(editState);
        }
        if (mWindowChangeListener != null) {
            mWindowChangeListener.onEditStateChange(editState);
        }
    }

    private void closePanel() {
        if (mWindowChangeListener != null) {
            mWindowChangeListener.closePanel();
        }
        // The pager must come back before the slide-out starts, because the end of the slide-in
        // hid it.
        mContentView.setVisibility(View.VISIBLE);
        mPopupWindowView.startAnimation(mTranslateOutAnim);
        changeEditState(false);
        isVisible = false;
        // Nothing is reported or uploaded without an action listener. Example: with lastCount 8, a
        // main list of 7 gives TYPE_DELETE, 9 gives TYPE_ADD, and 8 gives TYPE_SORT.
        if (mActionlistener != null && userAdapter.isListChanged()) {
            if (mWindowChangeListener != null) {
                mWindowChangeListener.onUploadChannel(mChannelList);
            }
            if (lastCount > mChannelList.getMainModelList().size()) {
                mActionlistener.onChannelUpdate(mChannelList, TYPE_DELETE,
                        userAdapter.getCurrentSelectItem(), mContentView.getCurrentItem());
            } else if (lastCount < mChannelList.getMainModelList().size()) {
                mActionlistener.onChannelUpdate(mChannelList, TYPE_ADD,
                        userAdapter.getCurrentSelectItem(), mContentView.getCurrentItem());
            } else {
                mActionlistener.onChannelUpdate(mChannelList, TYPE_SORT,
                        userAdapter.getCurrentSelectItem(), mContentView.getCurrentItem());
            }
        }
    }

    /**
     * Slides the panel down from one full own height above its place, over 200 ms; at the end the
     * pager is hidden so only the panel shows.
     */
    private Animation createTranslateInAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(200);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMoving = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isMoving = false;
                mPopupWindowView.setVisibility(View.VISIBLE);
                mContentView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return translateAnimation;
    }

    /**
     * Slides the panel up by its own height over 200 ms, then sets it GONE.
     */
    private Animation createTranslateOutAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.f);
        translateAnimation.setDuration(200);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                isMoving = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isMoving = false;
                mPopupWindowView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return translateAnimation;
    }

    /**
     * @param viewGroup
     * @param view
     * @param initLocation
     * @return 获取移动的VIEW，放入对应ViewGroup布局容器
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        // Places the view at the given coordinates through LinearLayout margins inside the
        // overlay.
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * @return 创建动画层
     */
    private ViewGroup getMoveViewGroup() {
        // window中最顶层的view
        ViewGroup moveViewGroup = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        // A new full-size layer is made for every move; the lookup above casts mContext to
        // Activity and throws for any other Context.
        LinearLayout moveLinearLayout = new LinearLayout(mContext);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    /**
     * Returns page 0 while no ViewPager is set.
     */
    private int getPageCurrentItem() {
        int currentItem = 0;
        if (mContentView != null) {
            currentItem = mContentView.getCurrentItem();
        }
        return currentItem;
    }

    /**
     * 点击GridView Item视图
     */
    private ImageView getView(View view) {
        // The old cache is dropped so the snapshot shows the view as it is now, and the bitmap is
        // taken before caching is switched off again.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this.mContext);
        iv.setImageBitmap(cache);
        return (iv);
    }

    private void initAdapter() {
        userAdapter = null;
        otherAdapter = null;
        // Fresh adapters are built on every data load, with the pager's current page marked as
        // selected in the main grid.
        userAdapter = new DragAdapter(mContext, mChannelList.getMainModelList());
        userAdapter.setType(mStyleType);
        userAdapter.setCurrentSelectItem(getPageCurrentItem());
        userGridView.setAdapter(userAdapter);
        otherAdapter = new OtherAdapter(mContext, mChannelList.getSubModelList());
        otherAdapter.setType(mStyleType);
        otherGridView.setAdapter(otherAdapter);
        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
        // Besides switchEditState, a long press here is the only way into edit mode.
        userGridView.setLongClickListener(new DragGrid.LongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                changeEditState(true);
            }
        });
        // With a null main list, lastCount keeps the value from the previous load.
        if (mChannelList.getMainModelList() != null) {
            lastCount = mChannelList.getMainModelList().size();
        }
    }


    private void initSkin() {
        mOtherChannelText.setTextColor(ExtKt.toColor(R.color.main_content_retweet_text_color, mContext));
        mOtherChannelText.setBackgroundDrawable(ExtKt.toDrawable(R.drawable.timeline_retweet_background, mContext));
        // Only the left padding is replaced, with 12 dp; the other sides keep their values.
        mOtherChannelText.setPadding(SizeUtils.dp2px(12),
                mOtherChannelText.getPaddingTop(),
                mOtherChannelText.getPaddingRight(),
                mOtherChannelText.getPaddingBottom());
        mPopupWindowView.setBackgroundColor(ExtKt.toColor(R.color.main_feed_card_background_color, mContext));
        // Runs only once the adapters exist: an empty other list hides the label, and a null or
        // non-empty one shows it.
        if (otherAdapter != null) {
            if (otherAdapter.getChannnelLst() != null && otherAdapter.getChannnelLst().size() == 0) {
                mOtherChannelText.setVisibility(View.GONE);
            } else {
                mOtherChannelText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void openPanel() {
        // The panel always opens out of edit mode.
        changeEditState(false);
        if (mWindowChangeListener != null) {
            mWindowChangeListener.openPanel();
        }
        userAdapter.setCurrentSelectItem(mContentView.getCurrentItem());
        mPopupWindowView.startAnimation(mTranslateInAnim);
        // Made visible at once so the slide-in can be seen; isMoving still blocks toggles until
        // the animation ends.
        mPopupWindowView.setVisibility(View.VISIBLE);
        isVisible = true;
        otherAdapter.notifyDataSetChanged();
    }

    @Override
    public View initChannelEditView() {
        // Inflated with no parent, so the caller attaches the returned root; the other methods
        // rely on the views found here.
        mRootView = ((LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.page_tab_select_channel_layout, null, false);
        mPopupWindowView = mRootView.findViewById(R.id.ll_popup_window);
        mOtherChannelText = (TextView) mPopupWindowView.findViewById(R.id.more_category_text);
        userGridView = (DragGrid) mPopupWindowView.findViewById(R.id.userGridView);
        otherGridView = (OtherGridView) mPopupWindowView.findViewById(R.id.otherGridView);
        mTranslateInAnim = createTranslateInAnim();
        mTranslateOutAnim = createTranslateOutAnim();
        return mRootView;
    }

    @Override
    public void notifyDataSetChanged(ITabModelList channelList) {
        // initChannelEditView must have run first. Each call rebuilds both adapters and resets the
        // lastCount baseline.
        this.mChannelList = channelList;
        userGridView.setMustShowCount(mChannelList.getMushShowCount());
        initAdapter();
        initSkin();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (isMove) {
            return;
        }
        // In the main grid, a tap in edit mode sends a removable item to the end of the other
        // grid; outside edit mode it opens that page.
        if (parent.getId() == R.id.userGridView) {
            final ImageView moveImageView = getView(view);
            if (moveImageView != null) {
                if (isEditState) {
                    final ITabEditModel channel = userAdapter.getItem(position);// 获取点击的频道内容
                    // Items whose mustShow is true stay in the main grid.
                    if (channel != null && !channel.mustShow()) {
                        TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                        final int[] startLocation = new int[2];
                        // The start point is read now, before addItem changes any layout.
                        newTextView.getLocationInWindow(startLocation);
                        @SuppressWarnings("unchecked")
                        final ITabEditModel channelTemp = ((DragAdapter) parent.getAdapter())
                                .getItem(position);
                        // The other adapter is set invisible before the append and made visible
                        // again in completeMove.
                        otherAdapter.setVisible(false);
                        // 添加到最后一个
                        otherAdapter.addItem(channelTemp);
                        // Waits 50 ms so the grid can lay out the item just appended by addItem.
                        // Only then can the last visible child give the window coordinates of the
                        // drop target. If locating it throws, the move is completed without an
                        // animation.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    // 获取终点的坐标
                                    otherGridView.getChildAt(otherGridView.getLastVisiblePosition())
                                            .getLocationInWindow(endLocation);
                                    MoveAnim(position, moveImageView, startLocation, endLocation, channelTemp,
                                            userGridView);
                                } catch (Exception e) {
                                    // Complete the move without the animation.
                                    userAdapter.setRemove(position);
                                    completeMove(true);
                                }
                            }
                        }, 50L);
                    }
                } else {
                    poinToTab(position);
                }
            }
        } else if (parent.getId() == R.id.otherGridView) {
            // In the other grid, a tap moves the item to the end of the main grid; this path
            // checks neither isEditState nor mustShow.
            final ImageView moveImageView = getView(view);
            if (moveImageView != null) {
                TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                final int[] startLocation = new int[2];
                newTextView.getLocationInWindow(startLocation);
                final ITabEditModel channel = otherAdapter.getItem(position);
                userAdapter.setVisible(false);
                // 添加到最后一个
                userAdapter.addItem(channel);
                // The same 50 ms wait as above, here before finding the last visible cell of the
                // main grid.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // 获取终点的坐标
                            int[] endLocation = new int[2];
                            userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(
                                    endLocation);
                            MoveAnim(position, moveImageView, startLocation, endLocation, channel, otherGridView);

                        } catch (Exception e) {
                            // Complete the move without the animation.
                            otherAdapter.setRemove(position);
                            completeMove(false);
                        }
                    }
                }, 50L);
            }
        }
    }

    /**
     * The selection is set here only when index is already the pager's page. closePanel reports
     * before the pager moves, so the report carries the page shown before the switch.
     */
    public void poinToTab(int index) {

        if (index == mContentView.getCurrentItem()) {
            userAdapter.setCurrentSelectItem(index);
        }
        closePanel();
        mContentView.setCurrentItem(index);
    }

    @Override
    public void switchEditState() {
        // Leaving edit mode reports changes the same way closePanel does but keeps the panel open,
        // and here the upload comes after the update; entering edit mode only sets the flag.
        if (isEditState) {
            changeEditState(false);
            if (mActionlistener != null && userAdapter.isListChanged()) {
                if (lastCount > mChannelList.getMainModelList().size()) {
                    mActionlistener.onChannelUpdate(mChannelList, TYPE_DELETE,
                            userAdapter.getCurrentSelectItem(), mContentView.getCurrentItem());
                } else if (lastCount < mChannelList.getMainModelList().size()) {
                    mActionlistener.onChannelUpdate(mChannelList, TYPE_ADD,
                            userAdapter.getCurrentSelectItem(), mContentView.getCurrentItem());
                } else {
                    mActionlistener.onChannelUpdate(mChannelList, TYPE_SORT,
                            userAdapter.getCurrentSelectItem(), mContentView.getCurrentItem());
                }
                if (mWindowChangeListener != null) {
                    mWindowChangeListener.onUploadChannel(mChannelList);
                }
            }
        } else {
            changeEditState(true);
        }
    }

    @Override
    public void switchPopupView(View anchorView) {
        // If the window listener's openMenuScheme returns true, it takes the toggle and the panel
        // stays as it is.
        if (mWindowChangeListener != null && mWindowChangeListener.openMenuScheme()) {
            return;
        }
        if (isMoving) { //动画执行中按键无效
            return;
        }
        if (isVisible) {
            // Read before closePanel, which leaves edit mode and reports changes, so the jump
            // below uses the state at the moment of the toggle.
            final boolean isListChanged = userAdapter.isListChanged();
            closePanel();
            if (isListChanged) {
                // After a changed list, the pager jumps to the item the main grid has selected.
                mContentView.setCurrentItem(userAdapter.getCurrentSelectItem());
            }
        } else {
            openPanel();
        }
    }

    @Override
    public void dismissPanel() {
        closePanel();
    }

    public OnPopupWindowStatusChangeListener getWindowChangeListener() {
        return mWindowChangeListener;
    }

    @Override
    public boolean isShowPanel() {
        return isVisible;
    }

    @Override
    public void setActionListener(PageSlidingTabLayout.OnActionListener actionListener) {
        mActionlistener = actionListener;
    }

    @Override
    public void setStyleType(int styleType) {
        this.mStyleType = styleType;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        mContentView = viewPager;
    }

    @Override
    public void setWindowChangeListener(
            OnPopupWindowStatusChangeListener windowChangeListener) {
        mWindowChangeListener = windowChangeListener;
    }

    /**
     * Callbacks for the panel's host, each invoked only when a listener has been set.
     */
    public interface OnPopupWindowStatusChangeListener {

        void closePanel();
        void openPanel();

        void onEditStateChange(boolean editState);

        /**
         * Receives the full list when changes are reported, on closing and on leaving edit mode,
         * but only if an action listener is also set.
         */
        void onUploadChannel(ITabModelList iTabModelList);

        boolean openMenuScheme();
    }

}
