/*
 * A pull-down panel for editing which tabs are shown. The upper DragGrid lists the selected tabs
 * from the model list's main list, and the lower OtherGridView lists the rest from its sub list.
 * initTabEditView must run first, then notifyDataSetChanged, which rebuilds both adapters; after
 * that, switchPopupView slides the panel in and out over 200 ms. A tap moves an item between the
 * grids: the item is appended hidden to the target adapter, a snapshot of the tapped cell flies to
 * the target grid's last visible cell, and startMove and endMove hide, reveal and remove cells
 * around that flight. On close, listeners are told whether tabs were added, deleted or reordered.
 */
package com.sina.wbsupergroup.sdk.base_component.slidingtab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.adapter.DragAdapter;
import com.sina.wbsupergroup.sdk.adapter.OtherAdapter;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabEditModel;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabModelList;
import com.sina.wbsupergroup.sdk.view.DragGrid;
import com.sina.wbsupergroup.sdk.view.OtherGridView;
import com.sina.weibo.wcfc.utils.ExtKt;

public class TabEditView extends LinearLayout implements ITabEditView, AdapterView.OnItemClickListener {

    /**
     * Update kinds passed to onPanelUpdate by closePanel. Which one is sent depends on how the
     * selected list's size compares with lastCount.
     */
    public static final String TYPE_ADD = "add";
    public static final String TYPE_DELETE = "delete";
    public static final String TYPE_SORT = "sort";

    /**
     * Forwarded to both adapters' setType only when initAdapter rebuilds them, so set it before
     * notifyDataSetChanged for it to take effect.
     */
    public int mStyleType = 0;

    /**
     * In edit state, tapping a selected tab moves it to the lower grid; outside it, the tap
     * selects that tab and closes the panel.
     */
    private boolean isEditState = false;
    private DragGrid userGridView;
    private OtherGridView otherGridView;


    private TextView mOtherTabText;

    private DragAdapter userAdapter;
    private OtherAdapter otherAdapter;

    private ITabModelList mTabModelList;
    private Animation mTranslateInAnim;
    private Animation mTranslateOutAnim;

    private SlidingTabLayout.OnPanelStateListener mPanelStateListener;
    private OnPopupWindowStatusChangeListener mWindowChangeListener;
    private OnTabSelectedListener mOnTabSelectedListener;
    private int mTouchSlop;

    /**
     * Set for the length of a move animation; onItemClick ignores taps while it is set, so only
     * one item is in flight at a time.
     */
    boolean isMove = false; //判断当前item是否处于动画中
    /**
     * Changed at once by openPanel and closePanel rather than at the end of the slide, so it
     * reflects the requested state even mid-animation.
     */
    private boolean isVisible; //是否显示当前View
    /**
     * True only while a slide-in or slide-out runs; switchPopupView ignores toggles during that
     * time.
     */
    private boolean isMoving;

    /**
     * Size of the main list at the last rebuild. For example, 8 at rebuild and 7 at close makes
     * closePanel report TYPE_DELETE.
     */
    private int lastCount = 0; //判断当前tab的数量用于跟新

    /**
     * Selected position used only when no ViewPager is set; otherwise the pager's current item is
     * the source.
     */
    private int mCurrentPosition=0;

    /**
     * Once set during a gesture, it stays set until ACTION_UP or ACTION_CANCEL, so the rest of the
     * gesture goes to this view.
     */
    private boolean mIntercept=false;

    private float mInitDownX;
    private float mInitDownY;

    private ViewPager mViewPager;

    public TabEditView(Context context) {
        this(context,null);
    }

    public TabEditView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabEditView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View initTabEditView() {
        // Vertical tolerance for the rightward-swipe check in onInterceptTouchEvent.
        mTouchSlop=ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Inflated with this view as the parent, so the findViewById calls below resolve to the
        // inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.tab_edit_select_layout,this);

        setBackgroundColor(ExtKt.toColor(R.color.tab_edit_layout_background_color, getContext()));
        mOtherTabText = findViewById(R.id.more_category_text);
        userGridView = findViewById(R.id.userGridView);
        otherGridView = findViewById(R.id.otherGridView);

        mTranslateInAnim = createTranslateInAnim();
        mTranslateOutAnim = createTranslateOutAnim();

        // Hidden until openPanel shows it.
        setVisibility(GONE);

        return this;
    }

    private Animation createTranslateInAnim() {
        // Y moves from -1 to 0 of the view's own height, so the panel drops in from just above its
        // resting place.
        TranslateAnimation inAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,-1f,Animation.RELATIVE_TO_SELF,0f);
        inAnim.setDuration(200);
        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMoving=true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isMoving=false;
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return inAnim;
    }

    private Animation createTranslateOutAnim() {
        // Y moves from 0 to -1 of its own height, so the panel slides back up, and it is set to
        // GONE only when the slide ends.
        TranslateAnimation outAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,0f,Animation.RELATIVE_TO_SELF,-1f);
        outAnim.setDuration(200);
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMoving=true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isMoving=false;
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return outAnim;
    }

    @Override
    public void notifyDataSetChanged(ITabModelList modelList) {
        mTabModelList=modelList;
        // The must-show count goes to the drag grid before the adapters are rebuilt.
        userGridView.setMustShowCount(modelList.getMushShowCount());
        // Order matters here. initSkin reads the new otherAdapter, and setCurrentItem marks the
        // selection on the new userAdapter, so both must run after initAdapter.
        initAdapter();
        initSkin();
        initSelectPosition();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Claims a drag that goes right by more than 5 px while drifting vertically less than the
        // touch slop. For example, with a slop of 8, a down at (100,200) followed by a move to
        // (106,203) is intercepted.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mIntercept = false;
                mInitDownX = event.getX();
                mInitDownY = event.getY();
                requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                //向右横向滑动时拦截事件
                if (event.getX() - mInitDownX > 5f && Math.abs(event.getY() - mInitDownY) < mTouchSlop) {
                    mIntercept = true;
                    // Also keeps parent views from stealing the rest of this gesture.
                    requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIntercept = false;
                requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        // Otherwise LinearLayout's own decision stands.
        return mIntercept || super.onInterceptTouchEvent(event);
    }

    @Override
    public void setActionListener(SlidingTabLayout.OnPanelStateListener listener) {
        mPanelStateListener=listener;
    }

    @Override
    public void setWindowChangeListener(OnPopupWindowStatusChangeListener listener) {
        mWindowChangeListener=listener;
    }

    @Override
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener=listener;
    }

    @Override
    public void setStyleType(int styleType) {
        this.mStyleType=styleType;
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        mViewPager=viewPager;
    }

    public OnPopupWindowStatusChangeListener getWindowChangeListener() {
        return mWindowChangeListener;
    }

    private void initSelectPosition() {
        int pos = mTabModelList.getCurPosition();
        setCurrentItem(pos);
    }

    /**
     * Lets the pager's pages follow changes to the selected tab list. It does nothing without a
     * pager or a pager adapter.
     */
    private void notifyViewPagerAdapter() {
        if (mViewPager!=null && mViewPager.getAdapter()!=null){
            mViewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * When a pager has an adapter, selection goes only through the pager, and neither
     * mCurrentPosition nor the listener is touched. Without one, a repeated position returns
     * early; a new position is recorded and reported only when isCallback is true.
     */
    private void onItemSelected(int position, boolean isCallback) {
        if (mViewPager!=null && mViewPager.getAdapter() != null){
            mViewPager.setCurrentItem(position);
        }else{
            if (mCurrentPosition == position){
                return;
            }
            mCurrentPosition = position;
            if(isCallback && mOnTabSelectedListener!=null){
                mOnTabSelectedListener.onTabSelected(position);
            }
        }
    }

    @Override
    public void setCurrentItem(int position) {
        if (userAdapter != null){
            userAdapter.setCurrentSelectItem(position);
        }
        onItemSelected(position,false);
    }

    private int getCurrentItem(){
        // Uses the pager's item whenever a pager is set, even if it has no adapter.
        if (mViewPager!=null ){
            return mViewPager.getCurrentItem();
        }
        return mCurrentPosition;
    }

    public void setOtherTabText(String text) {
        // Null and empty text both clear the label.
        if (TextUtils.isEmpty(text)) {
            mOtherTabText.setText("");
        } else {
            mOtherTabText.setText(text);
        }
    }

    private void initAdapter() {
        // Each rebuild starts from fresh adapters, so any edit state or hidden cells held by the
        // old adapters are dropped.
        userAdapter = null;
        otherAdapter = null;
        userAdapter = new DragAdapter(getContext(), mTabModelList.getMainModelList());
        userAdapter.setType(mStyleType);
        userGridView.setAdapter(userAdapter);
        otherAdapter = new OtherAdapter(getContext(),mTabModelList.getSubModelList());
        otherAdapter.setType(mStyleType);
        otherGridView.setAdapter(otherAdapter);
        //设置Item点击的监听器
        otherGridView.setOnItemClickListener(this);
        userGridView.setOnItemClickListener(this);
        // A long press on a selected tab enters edit state.
        userGridView.setLongClickListener(new DragGrid.LongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                changeEditState(true);
            }
        });
        // lastCount keeps its old value when the main list is null.
        if (mTabModelList.getMainModelList() != null) {
            lastCount = mTabModelList.getMainModelList().size();
        }
    }

    private void initSkin(){
        mOtherTabText.setTextColor(ExtKt.toColor(R.color.main_time_subtitle_text_color, getContext()));
        if (otherAdapter != null) {
            // The label is hidden only when the other list exists and is empty; a null list leaves
            // it visible.
            if (otherAdapter.getChannnelLst() != null && otherAdapter.getChannnelLst().size() == 0) {
                mOtherTabText.setVisibility(GONE);
            } else {
                mOtherTabText.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Item 移动
     *
     * @param clickGridView 判断是DirGrid还是OtherGrid
     */
    private void MoveAnim(final int position, View startView, int[] startLocation, int[] endLocation, final ITabEditModel moveChannel,
                          final GridView clickGridView) {
        // The snapshot's resting place in the window, used as its margins in the overlay.
        int[] initLocation = new int[2];
        startView.getLocationInWindow(initLocation);
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mCoverView = getMoveView(moveViewGroup, startView, initLocation);
        // Pixel deltas built from the window coordinates of the tapped text and of the target
        // grid's last visible cell.
        TranslateAnimation translateAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        translateAnimation.setDuration(300);
        AnimationSet set = new AnimationSet(true);
        set.setFillAfter(false);
        set.addAnimation(translateAnimation);
        mCoverView.startAnimation(set);
        // The animation starts on a later frame, so this listener, attached after startAnimation,
        // still receives the start event.
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
                // The grid's class tells the direction: a DragGrid source means a selected tab is
                // moving down.
                startMove(position, clickGridView instanceof DragGrid);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The snapshot is taken off the overlay before the grids are updated, so it does
                // not linger over the revealed cell.
                moveViewGroup.removeView(mCoverView);
                endMove(clickGridView instanceof DragGrid);
                isMove = false;
            }
        });
    }

    /**
     * Hides the moved cell in its grid. The source cell is hidden at the start and removed at the
     * end. Only changes to the user list are pushed to the ViewPager adapter.
     */
    private void startMove(int position, boolean fromUserGrid) {
        if (fromUserGrid) {
            userAdapter.setRemove(position);
            notifyViewPagerAdapter();
        } else {
            otherAdapter.setRemove(position);
        }
    }

    /**
     * Shows the moved item in the grid it joined and removes it from the grid it left.
     */
    private void endMove(boolean fromUserGrid) {
        if (fromUserGrid) {
            // Reveals the copy that onItemClick appended hidden to the lower grid, then drops the
            // source cell that startMove hid.
            otherAdapter.setVisible(true);
            otherAdapter.notifyDataSetChanged();
            userAdapter.remove();
            notifyViewPagerAdapter();
            // The lower list has just gained an item, so the label is shown again if the list is
            // not empty.
            if (otherAdapter.getChannnelLst() != null && otherAdapter.getChannnelLst().size() != 0) {
                mOtherTabText.setVisibility(VISIBLE);
            }
        } else {
            userAdapter.setVisible(true);
            userAdapter.notifyDataSetChanged();
            // Removes the source cell; the label is hidden once the lower list runs empty.
            otherAdapter.remove();
            if (otherAdapter.getChannnelLst() != null && otherAdapter.getChannnelLst().size() == 0) {
                mOtherTabText.setVisibility(GONE);
            }
        }
    }

    private ViewGroup getMoveViewGroup() {
        // Requires an Activity context, or the cast fails. A full-window LinearLayout is added to
        // the decor view as a layer for the flying snapshot.
        ViewGroup moveViewGroup = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(getContext());
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        // Margins equal to the snapshot's window coordinates place it over the tapped cell, since
        // the overlay fills the window from its origin.
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * Both listeners are told on every call, even if the state does not change.
     */
    private void changeEditState( boolean state) {
        isEditState=state;
        userAdapter.setEditState(isEditState);
        userAdapter.notifyDataSetChanged();
        if (mPanelStateListener!=null){
            mPanelStateListener.onEditStateChange(state);
        }
        if(mWindowChangeListener!=null){
            mWindowChangeListener.onEditStateChange(state);
        }
    }

    /**
     * 点击ITEM移动效果
     */
    private ImageView getView(View view) {
        // Drops any stale cache before drawing a fresh one. The bitmap is copied because the cache
        // is released when caching is turned off.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache=null;
        cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(cache); //构建一个新的imageView，并且赋值图像
        return iv;
    }

    @Override
    public void switchPopupView(View anchor) {
        // When the listener's openMenuScheme returns true, it handles the toggle and the panel is
        // left as it is.
        if (mWindowChangeListener!=null&&mWindowChangeListener.openMenuScheme()){
            return;
        }
        if (isMoving){
            return;
        }
        if (isVisible){
            // Whether the list changed is read before closing. If it did, the adapter's selected
            // position is reapplied without a callback.
            boolean isChange = userAdapter.isListChanged();
            closePanel(true);
            if (isChange){
                onItemSelected(userAdapter.getCurrentSelectItem(), false);
            }
        }else{
            openPanel();
        }
    }

    @Override
    public void switchEditState() {
        if (isEditState){
            changeEditState( false);
        }else{
            changeEditState(true);
        }
    }

    @Override
    public void dismissPanel(boolean withAnimation) {
        closePanel(withAnimation);
    }

    @Override
    public boolean isShowPanel() {
        return isVisible;
    }

    /**
     * 弹出Tab选择面板
     */
    private void openPanel(){
        // Every opening starts out of edit state, with the grid's highlight synced to the current
        // tab.
        changeEditState(false);
        if (mWindowChangeListener != null) {
            mWindowChangeListener.openPanel();
        }
        userAdapter.setCurrentSelectItem(getCurrentItem());
        startAnimation(mTranslateInAnim);
        // Made visible right away so the slide-in is drawn.
        setVisibility(VISIBLE);
        isVisible=true;
        //更新其他页的视图
        otherAdapter.notifyDataSetChanged();
    }

    /**
     * 关闭Tab选择面板
     */
    private void closePanel(boolean withAnimation) {
        // With no animation, the view is hidden at once; otherwise the slide-out's end hides it.
        if (mWindowChangeListener!=null){
            mWindowChangeListener.closePanel();
        }
        if (withAnimation){
            startAnimation(mTranslateOutAnim);
        }else{
            setVisibility(GONE);
        }
        changeEditState( false);
        isVisible=false;
        //tab列表有变化时通知监听器
        if (mPanelStateListener != null && userAdapter.isListChanged()) {
            if (lastCount > mTabModelList.getMainModelList().size()) {
                //删除了Tab
                mPanelStateListener.onPanelUpdate(mTabModelList, TYPE_DELETE,userAdapter.getCurrentSelectItem(),getCurrentItem());
            } else if (lastCount < mTabModelList.getMainModelList().size()) {
                //添加了tab
                mPanelStateListener.onPanelUpdate(mTabModelList, TYPE_ADD,userAdapter.getCurrentSelectItem(),getCurrentItem());
            } else {
                //修改了tab
                mPanelStateListener.onPanelUpdate(mTabModelList, TYPE_SORT,userAdapter.getCurrentSelectItem(),getCurrentItem());
            }
        }
    }

    /**
     * 项目点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Taps during a move animation are dropped.
        if (isMove) {
            return;
        }
        if (parent.getId() == R.id.userGridView) {
            final ImageView moveImageView = getView(view);
            if (moveImageView != null) {
                //已选择
                if (isEditState){
                    ITabEditModel modelItem = userAdapter.getItem(position);
                    // Items that must stay shown cannot be moved out of the selected grid.
                    if (modelItem == null || modelItem.mustShow()) {
                        return;
                    }
                    TextView newTextView = (TextView) view.findViewById(R.id.text_item);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation);
                    final ITabEditModel channel = ((DragAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
                    // The item is appended to the lower grid but kept hidden, so a landing cell
                    // exists before the flight starts.
                    otherAdapter.setVisible(false);
                    //添加到最后一个
                    otherAdapter.addItem(channel);
                    // The 50 ms wait lets the grid lay out the new cell before its position is
                    // read. If that lookup throws, the move happens at once without animation.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                //获取终点的坐标
                                otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                MoveAnim(position, moveImageView, startLocation, endLocation, channel, userGridView);
                            } catch (Exception localException) {
                                startMove(position, true);
                                endMove(true);
                            }
                        }
                    }, 50L);
                }else{
                    // Outside edit state, a tap selects the tab and closes the panel.
                    poinToTab(position);
                }
            }
        } else if (parent.getId() == R.id.otherGridView) {
            // Items in the lower grid move up on a tap whether or not edit state is on.
            final ImageView moveImageView2 = getView(view);
            if (moveImageView2 != null) {
                TextView newTextView2 = (TextView) view.findViewById(R.id.text_item);
                final int[] startLocation2 = new int[2];
                newTextView2.getLocationInWindow(startLocation2);
                final ITabEditModel channel2 = ((OtherAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
                userAdapter.setVisible(false);
                //添加到最后一个
                userAdapter.addItem(channel2);
                // The selected list has grown, so the pager is told now rather than after the
                // animation.
                notifyViewPagerAdapter();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int[] endLocation2 = new int[2];
                            //获取终点的坐标
                            userGridView.getChildAt(userGridView.getLastVisiblePosition()).getLocationInWindow(endLocation2);
                            MoveAnim(position, moveImageView2, startLocation2, endLocation2, channel2, otherGridView);
                        } catch (Exception localException2) {
                            startMove(position, false);
                            endMove(false);
                        }
                    }
                }, 50L);
            }
        }
    }

    /**
     * If the tapped tab is already current, it is marked in the adapter before closing, so
     * closePanel reports that position. The tab is then selected with the callback enabled.
     */
    public void poinToTab(int position) {
        if (position == getCurrentItem()) {
            userAdapter.setCurrentSelectItem(position);
        }
        closePanel(true);
        onItemSelected(position, true);
    }
}
