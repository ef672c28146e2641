/*
 * Builds and fills the edit-channels screen. createView inflates the layout and sets up the close
 * button, title bar and RecyclerView. refreshView takes the task's list, updates the title and
 * channel count, and passes the remaining entries to the adapter. setAdapter and setLayoutManager
 * only take effect after createView has set mRecyclerView. The inner decoration adds right and
 * bottom spacing between grid cells.
 */
package com.sina.wbsupergroup.main.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.main.R;
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.util.Iterator;
import java.util.List;

public class EditSuperGroupView implements EditSuperGroupContract.View {

    private Context mContext;
    private RecyclerView mRecyclerView;
    private EditSuperGroupPresenter mPresenter;
    private ImageView mCloseView;
    private RelativeLayout mTitleLayout;
    private TextView mTitle;
    private TextView mTitleSize;
    private EditSuperGroupAdapter mAdapter;

    public EditSuperGroupView(Context context) {
        this.mContext = context;
    }

    @Override
    public View createView(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.activity_editsupergroup, parent, false);
        mCloseView = view.findViewById(R.id.item_edit_close);
        mCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only works when the view was built with an Activity context; with any
                // other context the button does nothing.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        mTitleLayout = view.findViewById(R.id.edit_bar);
        mTitle = view.findViewById(R.id.item_edit_title);
        mTitle.setText(mContext.getString(R.string.edit_supergroup_observer));

        // The title bar's parent must be a LinearLayout, or this cast throws. If the bar has no
        // params, wrap-width, match-height params are created before it is centred vertically.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTitleLayout.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        }
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.bottomMargin = SizeUtils.dp2px(0);
        mTitleLayout.setLayoutParams(layoutParams);
        mTitleLayout.setPadding(SizeUtils.dp2px(18), 0, 0, 0);

        mTitleSize = view.findViewById(R.id.item_edit_title_size);
        mRecyclerView = view.findViewById(R.id.edit_sg_recyclerview);
        // The arguments are left, top, right, bottom: no left or top gap, with 7dp right and 5dp
        // bottom as starting values.
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(0, 0, SizeUtils.dp2px(7), SizeUtils.dp2px(5)));
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (view == null) return;
                // Dynamic channel cells are refreshed every time they are attached, including when
                // a recycled cell is scrolled back in.
                if (view instanceof EditSGDynamicView) {
                    ((EditSGDynamicView) view).refreshView();
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        return view;
    }

    @Override
    public void refreshView(List<EditSuperGroupData> dataList) {
        int size = 0;
        Iterator<EditSuperGroupData> it = dataList.iterator();
        while (it.hasNext()) {
            EditSuperGroupData data = it.next();
            // The count covers channels only: a type 1 group adds its number of children and each
            // type 2 row adds one. For example, a group of 3 used channels plus 5 unused rows
            // shows 8; title rows add nothing.
            if (data.getType() == 1) {
                size = size + (data.getExtraData() != null ? data.getExtraData().size() : 0);
            } else if (data.getType() == 2) {
                size++;
            } else if (data.getType() == 0) {
                if (TextUtils.isEmpty(data.getTitle())) {
                    mTitle.setText(mContext.getString(R.string.edit_supergroup_observer));
                } else {
                    mTitle.setText(data.getTitle());
                }
                // The page title is shown in the bar, not the grid, so it is removed from the list
                // the adapter receives. This changes the caller's list in place.
                it.remove();
            }
        }
        mTitleSize.setText(String.format(mContext.getString(R.string.edit_supergroup_size), size));
        // If setAdapter has not run yet, the count and title still update, but the grid gets no
        // data.
        if (mAdapter != null) {
            mAdapter.setData(dataList);
        }
    }

    @Override
    public void setAdapter(EditSuperGroupAdapter adapter) {
        if (mRecyclerView == null || adapter == null) return;
        this.mAdapter = adapter;
        mRecyclerView.setAdapter(mAdapter);
    }


    @Override
    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(manager);
        }
    }

    @Override
    public void setPresenter(EditSuperGroupContract.Presenter presenter) {
        this.mPresenter = (EditSuperGroupPresenter) presenter;

    }

    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * right is reassigned on every getItemOffsets call, so its constructor value is only a
         * starting point.
         */
        private int top, bottom, left, right;

        public SpaceItemDecoration(int left, int top, int right, int bottom) {
            this.left = left;
            this.bottom = bottom;
            this.top = top;
            this.right = right;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // When used channels are present and the title has been removed, positions 0 to 2 are
            // the used title, the used group and the unused title. No offsets are set for them
            // here.
            if (parent.getChildAdapterPosition(view) == 0) {
                right = 0;
            } else if (parent.getChildAdapterPosition(view) == 1) {
                right = 0;
            } else if (parent.getChildAdapterPosition(view) == 2) {
                right = 0;
            } else {
                // From position 3 onward, the single channels run four to a row. The spacing
                // depends only on position: position 6 gives 6 % 4 = 2 and no right gap, while
                // positions 4, 5 and 7 get 7dp.
                if (parent.getChildAdapterPosition(view) % 4 == 0) {
                    right = SizeUtils.dp2px(7);
                } else if (parent.getChildAdapterPosition(view) % 4 == 1) {
                    right = SizeUtils.dp2px(7);
                } else if (parent.getChildAdapterPosition(view) % 4 == 2) {
                    right = 0;
                } else if (parent.getChildAdapterPosition(view) % 4 == 3) {
                    right = SizeUtils.dp2px(7);
                }
                outRect.set(left, top, right, bottom);
            }
        }
    }
}
