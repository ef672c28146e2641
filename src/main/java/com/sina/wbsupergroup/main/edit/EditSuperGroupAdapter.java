/*
 * Lays out one RecyclerView list of EditSuperGroupData rows: a hot row whose extra data fills a
 * grid, title rows and other rows. In the finish state taps open an item's scheme or select a
 * page; in the edit state tapping an other row moves it into the grid, and deleting a grid item
 * turns it back into an other row at the list's end. Each list change and state switch goes
 * through operationData, which edits mEditList and the hot row's extra list and pushes the latter
 * to the grid via mHotViewHolder. Tapping finish uploads the grid's container ids asynchronously,
 * then resets the state on the UI thread.
 */
package com.sina.wbsupergroup.main.edit;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridUtils;
import com.sina.wbsupergroup.composer.view.dynamic.dynamicgrid.DynamicGridView;
import com.sina.wbsupergroup.main.R;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * mEditList is the only row source; getHotData, getOtherSize and the bind code scan it on every
 * call, so a row's type decides both its holder and its role.
 */
public class EditSuperGroupAdapter extends RecyclerView.Adapter {

    /**
     * STATE_FINISH is the browse state, where taps open schemes; STATE_EDIT shows the markers and
     * lets other rows move into the grid.
     */
    public static final int STATE_EDIT = 1;
    public static final int STATE_FINISH = 2;
    /**
     * Codes for operationData; the two CHANGE_STATE codes also set mCurrentState.
     */
    public static final int OPERATION_ADD = 0;
    public static final int OPERATION_DELETE = 1;
    public static final int OPERATION_ADD_EXTRA = 2;
    public static final int OPERATION_DELETE_EXTRA = 3;
    public static final int OPERATION_CHANGE_STATE_IDLE = 4;
    public static final int OPERATION_CHANGE_STATE_EDIT = 5;
    public static final int ITEM_SPAN_SIZE_DEFAULT = 4;
    public static final int ITEM_SPAN_SIZE_OTHER = 1;

    /**
     * Starts in the browse state; only operationData's two state codes change it.
     */
    private int mCurrentState = STATE_FINISH;
    private WeiboContext mContext;
    /**
     * Held by reference, so operationData's adds and removes change the list that was given to
     * setData.
     */
    private List<EditSuperGroupData> mEditList;

    private TitleEditListener mTitleEditClickListener;

    /**
     * True from the start of an upload until its callback has run on the UI thread.
     */
    private boolean mUploading = false;

    /**
     * Passed to the grid on bind and used to post upload callbacks back to the UI thread.
     */
    private View mRootView;
    /**
     * The last bound hot holder, null until the hot row is first bound; isMoving and the
     * grid-changing operations reach the grid through it.
     */
    private RecyclerView.ViewHolder mHotViewHolder;

    public EditSuperGroupAdapter(WeiboContext context, View rootView) {

        mContext = context;
        mRootView = rootView;
        // Empty until setData supplies rows.
        mEditList = new ArrayList<>();

        mTitleEditClickListener = new TitleEditListener();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's data type is the view type, so retyping a row with setType gives it another
        // holder kind on the next bind.
        return mEditList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return mEditList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        View view;
        // 1: hot grid, 2: other item, 3/4: title rows
        switch (viewType) {
            case 1:
                // The grid view itself is the holder's item view; HotHolder casts it back.
                EditSGDynamicView dynamicUIView = new EditSGDynamicView(mContext.getActivity());
                viewHolder = new HotHolder(dynamicUIView);
                break;
            case 3:
            case 4:
                view = LayoutInflater.from(mContext.getActivity())
                        .inflate(R.layout.item_editsg_title, parent, false);
                viewHolder = new TitleHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(mContext.getActivity())
                        .inflate(R.layout.item_editsg_normal, parent, false);
                viewHolder = new OtherHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        EditSuperGroupData data = mEditList.get(position);

        if (holder instanceof HotHolder) {

            HotHolder hotHolder = (HotHolder) holder;
            // Listeners are set on every bind so the grid reports drags, deletes, moves and
            // edit-mode changes to this adapter.
            hotHolder.dynamicView.setRootView(mRootView);
            hotHolder.dynamicView.setData(data.getExtraData());
            hotHolder.dynamicView.setDataChangeListener(itemChangedListener);
            hotHolder.dynamicView.setEditModeChangeListener(editModeChangeListener);
            // Remembered so later operations can reach the grid outside binding.
            mHotViewHolder = holder;

        } else if (holder instanceof TitleHolder) {
            TitleHolder titleHolder = (TitleHolder) holder;
            titleHolder.title.setText(data.getTitle());
            titleHolder.close.setVisibility(View.GONE);
            // Type 3 is the hot title: it shows the grid's item count, 0 when there is no hot row
            // or it has no extra list, and it alone owns the edit/finish button.
            if (data.getType() == 3) {

                if (getHotData() == null) {
                    titleHolder.size.setText(String.format(
                            mContext.getActivity().getResources()
                                    .getString(R.string.edit_supergroup_size), 0));
                } else {
                    titleHolder.size.setText(String.format(
                            mContext.getActivity().getResources()
                                    .getString(R.string.edit_supergroup_size),
                            getHotData().getExtraData() == null ? 0 : getHotData().getExtraData().size()));
                }

                // The scroll hint is shown only in edit state.
                if (mCurrentState == STATE_FINISH) {
                    titleHolder.scroll.setVisibility(View.GONE);
                    titleHolder.finish.setText(mContext.getActivity().getString(R.string.edit_supergroup_edit));
                } else if (mCurrentState == STATE_EDIT) {
                    titleHolder.scroll.setVisibility(View.VISIBLE);
                    titleHolder.finish.setText(mContext.getActivity().getString(R.string.edit_supergroup_finish));
                }

                titleHolder.finish.setVisibility(View.VISIBLE);
                titleHolder.finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are ignored while a grid cell is being dragged or an upload is
                        // running, so the state never changes mid-drag or mid-upload.
                        if (isMoving() || mUploading) {
                            return;
                        }

                        // From browse, switch to edit at once; otherwise start the upload, which
                        // brings the list back to browse state only when it ends.
                        if (mCurrentState == STATE_FINISH) {
                            ((TitleHolder) holder).scroll.setVisibility(View.VISIBLE);
                            ((TitleHolder) holder).finish.setText(
                                    mContext.getActivity().getString(R.string.edit_supergroup_finish));
                            mTitleEditClickListener.onEditClicked();
                        } else {
                            ((TitleHolder) holder).scroll.setVisibility(View.GONE);
                            ((TitleHolder) holder).finish.setText(
                                    mContext.getActivity().getString(R.string.edit_supergroup_edit));
                            // The button is handed over so the upload's success callback can set
                            // its text again.
                            mTitleEditClickListener.onFinishClicked(((TitleHolder) holder).finish);
                        }
                    }
                });

            } else {
                // Other titles count the type-2 rows and have no button.
                titleHolder.size.setText(String.format(
                        mContext.getActivity().getResources()
                                .getString(R.string.edit_supergroup_size), getOtherSize()));
                titleHolder.scroll.setVisibility(View.GONE);
                titleHolder.finish.setVisibility(View.GONE);
            }

        } else if (holder instanceof OtherHolder) {
            // 如果热门数据已经达到16个，那么取消“添加”功能
            if (getHotData() != null && getHotData().getExtraData() != null && getHotData().getExtraData().size() == EditSuperGroupContract.MAX_SIZE_IN_HOT) {
                ((OtherHolder) holder).changeImage(false);
            } else {
                // The marker follows the show flag that the state operations set on every row.
                if (data.isShow()) {
                    ((OtherHolder) holder).changeImage(true);
                } else {
                    ((OtherHolder) holder).changeImage(false);
                }
            }
            ((OtherHolder) holder).titleTv.setText(data.getTitle());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A drag in the grid blocks row taps.
                    if (isMoving()) {
                        return;
                    }
                    EditSuperGroupData hotData = getHotData();

                    // In browse state the row opens its scheme instead of moving.
                    if (mCurrentState == STATE_FINISH) {
                        SchemeUtils.openScheme(mContext, data.getScheme());
                        return;
                    }

                    // A missing hot grid, or one holding MAX_SIZE_IN_HOT items, leaves the row
                    // where it is.
                    if (hotData != null && hotData.getExtraData() != null &&
                            hotData.getExtraData().size() < EditSuperGroupContract.MAX_SIZE_IN_HOT) {
                        List<EditSuperGroupData> moveList = new ArrayList<>();
                        moveList.add(data);
                        // The row is removed by object, not by the position captured at bind time,
                        // so a later shift in positions cannot pick the wrong row; the outer check
                        // is the same one OPERATION_ADD_EXTRA makes, so the removed row is then
                        // always added to the grid, which retypes it to 1.
                        operationData(OPERATION_DELETE, position, moveList);
                        operationData(OPERATION_ADD_EXTRA, -1, moveList);
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * True only while the grid reports a mobile cell; false when no hot row has been bound yet.
     */
    private boolean isMoving() {
        return mHotViewHolder != null &&
                ((HotHolder) mHotViewHolder).dynamicView != null &&
                ((HotHolder) mHotViewHolder).dynamicView.isCellIsMobile();
    }

    /**
     * Stores the list without copying it or notifying; the caller must call notifyDataSetChanged
     * afterwards.
     */
    public void setData(List<EditSuperGroupData> data) {
        mEditList = data;
    }

    /**
     * Mirrors the grid's own edit mode onto the whole list. Leaving it rebinds every row; entering
     * it rebinds only rows whose type differs from the hot row's, so the grid row is not rebound,
     * and nothing is rebound when there is no hot row.
     */
    DynamicGridView.OnEditModeChangeListener editModeChangeListener = new DynamicGridView.OnEditModeChangeListener() {
        @Override
        public void onEditModeChanged(boolean isEditmode) {
            if (isEditmode) {
                operationData(OPERATION_CHANGE_STATE_EDIT, -1, mEditList);
            } else {
                operationData(OPERATION_CHANGE_STATE_IDLE, -1, mEditList);
            }
            if (!isEditmode) {
                notifyDataSetChanged();
            } else {
                notifyAllItemButThis(getHotData());
            }
        }
    };
    EditSuperGroupHotAdapter.ItemChangedListener itemChangedListener = new EditSuperGroupHotAdapter.ItemChangedListener() {
        @Override
        public void onItemClicked(EditSuperGroupData data) {
            // Grid taps act only in browse state.
            if (mCurrentState != STATE_FINISH) {
                return;
            }
            // Hot items select a page by broadcast. The id is the text after the last
            // "containerid=" up to any '&' or further '=', e.g. "x?containerid=123" gives "123". A scheme
            // with no value after the key does nothing.
            if (data.getType() == 1) {
                String scheme = data.getScheme();
                String containerid = "";
                if (!TextUtils.isEmpty(scheme)) {
                    int index = scheme.lastIndexOf("containerid=");
                    if (index != -1) {
                        String[] strings = scheme.substring(index).split("=");
                        if (strings != null && strings.length >= 2) {
                            containerid = strings[1];
                            // Example: "a=1&containerid=123&b=2" splits into "containerid",
                            // "123&b" and "2", and cutting at '&' leaves "123".
                            int end = containerid.indexOf('&');
                            if (end != -1) {
                                containerid = containerid.substring(0, end);
                            }
                            // The page choice is sent as a broadcast and the activity is then
                            // closed.
                            Intent intent = new Intent();
                            intent.setAction("action_select_page");
                            intent.putExtra("extra_select_container_id", containerid);
                            mContext.getActivity().sendBroadcast(intent);
                            mContext.getActivity().finish();
                        }
                    }
                }
            } else {
                // Items of any other type open their scheme.
                SchemeUtils.openScheme(mContext, data.getScheme());
            }
        }

        @Override
        public void onPositionChanged(int fromPosition, int toPosition) {
            // Applies the grid's move to the hot row's extra list, so createParams uploads ids in
            // the dragged order.
            EditSuperGroupData data = getHotData();
            if (data != null && data.getExtraData() != null) {
                DynamicGridUtils.reorder(data.getExtraData(), fromPosition, toPosition);
            }
        }

        @Override
        public void onItemDeleted(EditSuperGroupData data) {
            // The deleted item becomes an other row again: it is retyped to 2, removed from the
            // hot row's extra list, and appended at the end of mEditList rather than at its old
            // place.
            data.setType(2);
            List<EditSuperGroupData> list = new ArrayList<>();
            list.add(data);
            operationData(OPERATION_DELETE_EXTRA, -1, list);
            operationData(OPERATION_ADD, -1, list);
            notifyDataSetChanged();
        }
    };

    // 操作数据 data_type：0 添加数据 1 删除数据 2 热门列表添加数据 3 热门列表删除数据 4 退出编辑状态 5 进入编辑状态
    private void operationData(int data_type, int position, List<EditSuperGroupData> data) {
        if (data == null) {
            return;
        }
        switch (data_type) {
            case OPERATION_ADD:
                for (EditSuperGroupData da : data) {
                    mEditList.add(da);
                }
                break;
            case OPERATION_DELETE:
                for (EditSuperGroupData da : data) {
                    mEditList.remove(da);
                }
                break;
            case OPERATION_ADD_EXTRA:
                EditSuperGroupData hotData = getHotData();
                if (hotData != null && hotData.getExtraData() != null &&
                        hotData.getExtraData().size() < EditSuperGroupContract.MAX_SIZE_IN_HOT) {
                    for (EditSuperGroupData da : data) {
                        // Grid items are type 1; createParams uploads only type-1 entries.
                        da.setType(1);
                        hotData.getExtraData().add(da);
                    }
                    ((HotHolder) mHotViewHolder).dynamicView.setData(hotData.getExtraData());
                }
                break;
            case OPERATION_DELETE_EXTRA:
                // Reuses the hotData variable declared in the ADD_EXTRA case, since all cases of a
                // switch share one scope.
                hotData = getHotData();
                if (hotData != null && hotData.getExtraData() != null) {
                    for (EditSuperGroupData da : data) {
                        hotData.getExtraData().remove(da);
                    }
                    ((HotHolder) mHotViewHolder).dynamicView.setData(hotData.getExtraData());
                }
                break;
            case OPERATION_CHANGE_STATE_IDLE:
                mCurrentState = STATE_FINISH;
                if (mHotViewHolder != null) {
                    hotData = getHotData();
                    if (hotData != null && hotData.getExtraData() != null) {
                        for (EditSuperGroupData eData : hotData.getExtraData()) {
                            eData.setShow(false);
                        }
                    }
                    ((HotHolder) mHotViewHolder).dynamicView.changeItemState(false);
                    // With mEditList as data, this clears the flag on every row, titles and the
                    // hot row included.
                    for (EditSuperGroupData da : data) {
                        da.setShow(false);
                    }
                }
                break;
            case OPERATION_CHANGE_STATE_EDIT:
                mCurrentState = STATE_EDIT;
                if (mHotViewHolder != null) {
                    hotData = getHotData();
                    if (hotData != null && hotData.getExtraData() != null) {
                        for (EditSuperGroupData eData : hotData.getExtraData()) {
                            eData.setShow(true);
                        }
                    }
                    ((HotHolder) mHotViewHolder).dynamicView.changeItemState(true);
                    for (EditSuperGroupData da : data) {
                        da.setShow(true);
                    }
                }
                break;
        }
    }

    /**
     * Linear scan returning the first type-1 row, or null when there is none; the bind code calls
     * it several times per row.
     */
    private EditSuperGroupData getHotData() {
        for (EditSuperGroupData edata : mEditList) {
            if (edata.getType() == 1) {
                return edata;
            }
        }
        return null;
    }

    /**
     * Counts type-2 rows for the other title, e.g. three other rows give 3.
     */
    private int getOtherSize() {
        int i = 0;
        for (EditSuperGroupData edata : mEditList) {
            if (edata.getType() == 2) {
                i++;
            }
        }
        return i;
    }

    /**
     * Notifies each row whose type differs from the given row's type; a null row notifies nothing.
     */
    private void notifyAllItemButThis(EditSuperGroupData data) {
        if (data == null) {
            return;
        }

        for (int i = 0; i < mEditList.size(); i++) {
            if (mEditList.get(i).getType() != data.getType()) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Drives the hot title's button: edit enters edit state right away, finish uploads first.
     */
    class TitleEditListener implements EditSuperGroupContract.OnTitleClickListener {

        @Override
        public void onEditClicked() {
            // Sets every row's show flag and the state, then rebinds all rows so markers and
            // titles update.
            operationData(OPERATION_CHANGE_STATE_EDIT, -1, mEditList);
            notifyDataSetChanged();
        }

        @Override
        public void onFinishClicked(final TextView view) {

            ExtendedAsyncTask<String, Void, Void> uploadTask =
                    new EditSuperGroupUploadTask(mContext,
                            new EditSuperGroupUploadTask.OnSuperGroupUploadListener() {
                                @Override
                                public void onFinish() {

                                    mRootView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (view != null) {
                                                view.setText(
                                                        mContext.getActivity().getString(R.string.edit_supergroup_edit));
                                            }
                                            mUploading = false;
                                            operationData(OPERATION_CHANGE_STATE_IDLE, -1, mEditList);
                                            notifyDataSetChanged();

                                        }
                                    });

                                    sendResultBoradcast();
                                }

                                @Override
                                public void onFail(final Throwable e) {
                                    mRootView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            mUploading = false;
                                            operationData(OPERATION_CHANGE_STATE_IDLE, -1, mEditList);
                                            notifyDataSetChanged();

                                            ToastUtils.showShortToast(e.getMessage());
                                        }
                                    });
                                }
                            });

            // Params are set before the task runs, and the flag is raised before the task is
            // queued.
            uploadTask.setmParams(new String[]{createParams()});
            mUploading = true;
            ConcurrentManager.getInsance().execute(uploadTask);
        }

        @Override
        public void onCloseClicked() {

        }

        /**
         * Joins the container ids of type-1 grid items in grid order, each followed by a comma:
         * ids 12 and 34 give "12,34,"; no hot row or an empty grid gives an empty string.
         */
        private String createParams() {
            StringBuilder builder = new StringBuilder();
            EditSuperGroupData data = getHotData();
            if (data != null && data.getExtraData() != null) {
                for (EditSuperGroupData edata : data.getExtraData()) {
                    if (edata.getType() == 1) {
                        builder.append(edata.getContainerId()).append(",");
                    }
                }
            }
            return builder.toString();
        }
    }

    /**
     * Sends the result broadcast, with no extras, only while the activity exists and is neither
     * finishing nor destroyed.
     */
    private void sendResultBoradcast() {
        Intent intent = new Intent();
        intent.setAction("action_edit_grouping");
        if (mContext.getActivity() != null && !mContext.getActivity().isFinishing() && !mContext.getActivity().isDestroyed())
            mContext.getActivity().sendBroadcast(intent);
    }


    /**
     * The item view is the grid itself, so the holder only casts it.
     */
    class HotHolder extends RecyclerView.ViewHolder {
        EditSGDynamicView dynamicView;

        public HotHolder(View view) {
            super(view);
            dynamicView = (EditSGDynamicView) view;
        }
    }

    /**
     * imageview is the item's marker, shown or hidden by changeImage.
     */
    class OtherHolder extends RecyclerView.ViewHolder {
        TextView titleTv;
        ImageView imageview;

        public OtherHolder(View view) {
            super(view);
            titleTv = (TextView) view.findViewById(R.id.edit_item_name_tv);
            imageview = (ImageView) view.findViewById(R.id.edit_item_delete);
        }

        public void changeImage(boolean isVisibility) {
            if (isVisibility) {
                imageview.setVisibility(View.VISIBLE);
            } else {
                imageview.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Views of a title row; the finish button is tinted with the main color once, when the holder
     * is created.
     */
    class TitleHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView size;
        ImageView close;
        TextView scroll;
        TextView finish;

        public TitleHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.item_edit_title);
            size = (TextView) view.findViewById(R.id.item_edit_title_size);
            scroll = (TextView) view.findViewById(R.id.item_edit_scroll);
            finish = (TextView) view.findViewById(R.id.item_edit_finish);
            close = (ImageView) view.findViewById(R.id.item_edit_close);
            finish.setTextColor(ColorUtils.getMainColor());
        }
    }
}
