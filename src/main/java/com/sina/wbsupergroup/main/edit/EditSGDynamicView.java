/*
 * A frame layout that hosts a four-column draggable grid of hot super-group items. mHotList
 * mirrors the adapter's data in grid order. A long press turns on edit mode. A drag that reorders
 * cells reaches onPositionChanged, which reorders mHotList. With delete-when-out-of-side turned
 * on, a drag out of the grid asks the adapter to remove the item. Deletes, moves, clicks and
 * edit-mode changes are passed on to the listeners set from outside. setRootView must be called
 * before any drag starts, because onDragStarted draws the hover image on that root view.
 */
package com.sina.wbsupergroup.main.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridFrameLayout;
import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridUtils;
import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridView;
import com.sina.wbsupergroup.main.R;

import java.util.ArrayList;
import java.util.List;

public class EditSGDynamicView extends FrameLayout {

    private DynamicGridView mGridView;
    /**
     * setData passes this same list object to the adapter. The click handler indexes it by grid
     * position, so its order must match the adapter's order.
     */
    private List<EditSuperGroupData> mHotList;
    private EditSuperGroupHotAdapter mAdapter;
    private Context mContext;
    private EditSuperGroupHotAdapter.ItemChangedListener mItemChangedListener;
    private DynamicGridView.OnEditModeChangeListener mEditModeChangeListener;
    private DynamicGridFrameLayout mRootView;

    public EditSGDynamicView(Context context) {
        super(context);
        initView(context);
        // initData runs after initView. This works because the listeners created in initView only
        // read mHotList when an event fires.
        initData();
    }

    public EditSGDynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initData();
    }

    public EditSGDynamicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initData();
    }

    public EditSGDynamicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
        initData();
    }

    private void initData() {
        mHotList = new ArrayList<>();
    }

    private void initView(Context context) {
        mContext = context;
        // Turning off clipping lets the dragged cell draw outside this view's bounds.
        setClipChildren(false);
        View hotGridLayout = LayoutInflater.from(getContext()).inflate(R.layout.item_editsg_hot,null);
        if (hotGridLayout != null) {
            addView(hotGridLayout);
        }
        mGridView = hotGridLayout.findViewById(R.id.dynamicgridview);
        mGridView.setWobbleInEditMode(false);
        // Four columns, matching the column count given to the adapter below.
        mGridView.setNumColumns(4);
        mGridView.setEditModeEnabled(false);
        mGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press turns editing on and enters edit mode with its starting state.
                mGridView.setEditModeEnabled(true);
                mGridView.startEditMode();
                mGridView.initStartEditState();
                return false;
            }
        });
        mAdapter = new EditSuperGroupHotAdapter(getContext(),4);
        mAdapter.setItemChangedListener(new EditSuperGroupHotAdapter.ItemChangedListener() {
            @Override
            public void onItemDeleted(EditSuperGroupData data) {
                mHotList.remove(data);
                if (mItemChangedListener != null){
                    mItemChangedListener.onItemDeleted(data);
                }
            }

            @Override
            public void onItemClicked(EditSuperGroupData data) {

            }

            @Override
            public void onPositionChanged(int oldPosition, int newPosition) {
                // Ignores moves to a position past the end of the list. For example, with three
                // items a newPosition of 3 is dropped. Otherwise the list is reordered, the
                // listener is told, and the grid is refreshed.
                if(mHotList == null || newPosition >= mHotList.size()) {
                    return;
                }
                DynamicGridUtils.reorder(mHotList, oldPosition, newPosition);
                if (mItemChangedListener != null){
                    mItemChangedListener.onPositionChanged(oldPosition,newPosition);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes mHotList directly. setDataChangeListener must have
                // been called before the first tap.
                EditSuperGroupData data = mHotList.get(position);
                mItemChangedListener.onItemClicked(data);

            }
        });
        mGridView.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                // 设置状态
                mGridView.invalidHoverCell(); //还原
                mGridView.setEditModeEnabled(true);
            }
        });
        mGridView.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                int[] location = new int[2];
                getLocationOnScreen(location);
                // Puts the hover image 30 pixels above this view's top on screen. For example, a
                // top at y=400 places it at 370. mRootView must already be set.
                mRootView.setHover(mGridView.getHoverDrawable(),location[1] - 30);
            }

            @Override
            public void onDragPositionsChanged(int oldPosition, int newPosition) {
            }

            @Override
            public void onDragEnd(boolean bDelete, Object item) {
                // Only the adapter is asked to remove the item here; mHotList is trimmed
                // separately, in onItemDeleted.
                if (bDelete){
                    // 删除数据
                    mAdapter.removeData((EditSuperGroupData) item);
                }
            }
        });
        mGridView.setOnEditModeChangeListener(new DynamicGridView.OnEditModeChangeListener() {
            @Override
            public void onEditModeChanged(boolean isEdit) {
                if (mEditModeChangeListener != null){
                    mEditModeChangeListener.onEditModeChanged(isEdit);
                }
            }
        });
        mGridView.setIsDeleteWhenOutOfSide(true);
        mGridView.setMaxItemSize(EditSuperGroupContract.MAX_SIZE_IN_HOT);
        mGridView.setAdapter(mAdapter);
    }

    /**
     * Sets each item's show flag and switches grid editing on or off. The adapter gets state 1 for
     * edit mode and 2 for normal mode.
     */
    public void changeItemState(boolean isEdit) {
        for (EditSuperGroupData mHot : mHotList) {
            mHot.setShow(isEdit);
        }
        if (!isEdit){
            // 需要特别取消
            mGridView.invalidHoverCell();
            mGridView.resetVisibility();
            mGridView.setEditModeEnabled(false);
        }else {
            mGridView.setEditModeEnabled(true);
        }
        mAdapter.setCurrentState(isEdit ? 1 : 2);
        mAdapter.notifyDataSetChanged();
    }

    public void refreshView(){
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setData(List<EditSuperGroupData> dataList){
        // Once the list already holds MAX_SIZE_IN_HOT items or more, new data is ignored
        // completely.
        if (mHotList.size() >= EditSuperGroupContract.MAX_SIZE_IN_HOT) return;
        mHotList.clear();
        mHotList.addAll(dataList);
        mAdapter.setData(mHotList);
        mAdapter.notifyDataSetChanged();
    }

    public void setRootView(View view) {
        // The view must be a DynamicGridFrameLayout. It is passed on to the grid, which exists
        // once the constructor has run.
        mRootView = (DynamicGridFrameLayout) view;
        if (mGridView != null){
            mGridView.setFrameLayout(mRootView);
        }
    }

    public boolean isCellIsMobile(){

        return mGridView.isCellIsMobile();
    }

    public void setDataChangeListener(EditSuperGroupHotAdapter.ItemChangedListener listener){
        mItemChangedListener = listener;
    }

    public void setEditModeChangeListener(DynamicGridView.OnEditModeChangeListener listener){
        mEditModeChangeListener = listener;
    }

}
