/*
 * Adapts the card list for a RecyclerView and can replace all items with one full-height status
 * page showing an error, a no-data prompt or a loading state. mShowErrorPage switches the item
 * count to one and the view type to an extra reserved type; onCreateViewHolder then wraps the
 * shared EmptyGuideCommonView in a NormalViewHolder, and onBindViewHolder redraws it according to
 * mErrPageType. The show and hide methods change that state and call notifyDataSetChanged, or
 * redraw the status view already held in mErrView when the page is already showing. The retry
 * button puts that view into loading mode before forwarding the click to the caller's listener.
 */
package com.sina.wbsupergroup.page.cardlist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.page.CardListRecyclerViewAdapter;
import com.sina.wbsupergroup.page.PageAdapterListener;
import com.sina.wbsupergroup.page.cardlist.CardListContract;
import com.sina.wbsupergroup.view.EmptyGuideCommonView;
import com.sina.weibo.core.utils.LogUtil;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

import java.util.List;

public class DefaultCardListRecyclerViewAdapter extends CardListRecyclerViewAdapter implements CardListContract.AdapterWrapper {
    /**
     * Kinds of status page; mErrPageType holds one and getErrorPage(View, ViewGroup) reads it to
     * pick what to draw.
     */
    private static int ERR_TYPE_NONE = 0;
    private static int ERR_TYPE_EXCEPTION = 1;
    private static int ERR_TYPE_NODATA = 2;
    private static int ERR_TYPE_LOADING = 3;

    private List<PageAdapterListener> mAdapterListeners;
    private ErrViewClickListener mErrViewClickListener;
    private EmptyGuideCommonView mErrView;
    private boolean mShowErrorPage;
    private int mErrPageType = ERR_TYPE_NONE;
    private String mNoDataMsg;
    private Throwable mException;
    private int mNoDataIconId;


    public DefaultCardListRecyclerViewAdapter(WeiboContext context) {
        super(context);
        // Logs the adapter's hash code at error level under the tag binddata each time one is
        // built.
        LogUtil.e("binddata", "createadapter: " + this.hashCode());
    }

    @Override
    public int getCount() {
        // One row while the status page is shown; otherwise the base count, or zero when isEmpty()
        // reports no data.
        if (mShowErrorPage) {
            return 1;
        }
        int superCount = super.getCount();
        return isEmpty() ? 0 : superCount;
    }

    @Override
    public PageCardInfo getItem(int position) {
        int superCount = super.getCount();
        // Positions beyond the base data have no card and yield null.
        if (position < superCount) {
            return super.getItem(position);
        } else {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // Same rule as getCount; this is the count RecyclerView uses to size the list.
        if (mShowErrorPage) {
            return 1;
        }
        int superCount = super.getCount();
        return isEmpty() ? 0 : superCount;
    }

    @Override
    public int getItemViewType(int position) {
        int superCount = super.getCount();
        if (mShowErrorPage) {
            return getErrViewType();

        } else if (position < superCount) {
            return super.getItemViewType(position);
        } else {
            // Positions past the base data get the reserved status type too.
            return super.getViewTypeCount();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One extra type for the status page, numbered as the base type count: with 5 base types
        // (0 to 4) the status page uses 5 and this returns 6.
        return super.getViewTypeCount() + 1;
    }

    @Override
    public BaseAdapter getWrapperAdapter() {
        // Returns null because this adapter is not a BaseAdapter.
        return null;
    }

    @Override
    public void showErrView(Throwable exception) {
        // The first call switches to the status page and refreshes so the status item is created
        // and bound; a later call while it is shown redraws the held view directly.
        mErrPageType = ERR_TYPE_EXCEPTION;
        if (!mShowErrorPage) {
            mShowErrorPage = true;
            mException = exception;
            notifyDataSetChanged();
        } else {
            mException = exception;
            doShowErrorPage(mErrView, mException);
        }

    }

    @Override
    public void showLoadingView() {
        // If the status page is not showing, only the type is recorded.
        mErrPageType = ERR_TYPE_LOADING;
        if (mShowErrorPage) {
            doShowLoadingPage(mErrView);
        }
    }

    @Override
    public void hideErrView() {
        // State is cleared and the view hidden before the refresh, so the base items return;
        // dropping mErrView makes the next status page bind a view again.
        if (mShowErrorPage) {
            mShowErrorPage = false;
            mException = null;
            mErrPageType = ERR_TYPE_NONE;
            doHideErrorPage();
            notifyDataSetChanged();
        }
    }

    @Override
    public void notifyDataSetChanged(List<PageCardInfo> data, boolean isDirty) {
        // Stores the new cards through the base class, then refreshes every item.
        setChangeData(data, isDirty);
        notifyDataSetChanged();
    }

    @Override
    public void setErrorViewClickListener(View.OnClickListener clickListener) {
        // The wrapper is created once and kept, since it is the object wired to the retry button;
        // later calls replace only the caller's listener inside it.
        if (mErrViewClickListener == null) {
            mErrViewClickListener = new ErrViewClickListener();
        }
        mErrViewClickListener.setUserClickListener(clickListener);
    }

    @Override
    public void showNoDataView(String message, int iconId) {
        mErrPageType = ERR_TYPE_NODATA;
        mNoDataMsg = message;
        mNoDataIconId = iconId;
        // Unlike the ListView variant, an already shown page is redrawn in place instead of
        // refreshing the list.
        if (!mShowErrorPage) {
            mShowErrorPage = true;
            notifyDataSetChanged();
        } else {
            doShowNaDataPage(mErrView, mNoDataMsg, mNoDataIconId);
        }
    }

    @Override
    public boolean isShowErrView() {
        return mShowErrorPage;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The status view is redrawn with the current state each time it is bound, before the base
        // bind and the listener notification; other holders pass straight to the base class.
        if (mShowErrorPage && viewHolder instanceof NormalViewHolder) {
            NormalViewHolder h = (NormalViewHolder) viewHolder;
            getErrorPage(viewHolder.itemView, h.parent);
        }
        super.onBindViewHolder(viewHolder, position);
        if (viewHolder != null) notifyGetView(viewHolder.itemView, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The status type gets a holder around the shared status view, which getErrorPage also
        // sizes against the parent.
        if (viewType == getErrViewType()) {
            return new NormalViewHolder(getErrorPage(null, parent), parent);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    private void notifyGetView(View view, int position) {
        if (mAdapterListeners == null) {
            return;
        }

        // Listeners are told in list order for each bound item, the status item included; a null
        // list means nothing is reported.
        for (int i = 0; i < mAdapterListeners.size(); i++) {
            PageAdapterListener pageAdapterListener = mAdapterListeners.get(i);
            pageAdapterListener.onGetView(view, position);
        }
    }

    private void doHideErrorPage() {
        if (mErrView == null) {
            return;
        }
        mErrView.setVisibility(View.GONE);
        mErrView = null;
    }

    /**
     * Unlike the ListView variant, the title is the exception's own message. A message that is
     * empty or equal to the generic IO text is replaced with a fixed built-in network message;
     * both branches use the same picture and refresh button wired to mErrViewClickListener.
     */
    private void doShowErrorPage(EmptyGuideCommonView errorView, Throwable exception) {
        if (errorView == null) {
            return;
        }

        Context context = Utils.getContext();
        String message = exception.getMessage();
        EmptyGuideCommonView.GuideBuilder builder = new EmptyGuideCommonView.GuideBuilder(true, true, true);

        if (!TextUtils.isEmpty(message) && !message.equals(context.getString(R.string.WeiboIOException))) {
            // Every occurrence of the bad-network text is swapped for its display wording, but
            // only when the message starts with it.
            if (message.startsWith(context.getResources().getString(R.string.empty_prompt_bad_network))) {
                message = message.replace(context.getResources().getString(R.string.empty_prompt_bad_network), context.getResources().getString(R.string.empty_prompt_bad_network_ui));
            }

            builder.setTitle(message)
                    .setPicResid(EmptyGuideCommonView.getPromptPicRes(103))
                    .setButtonIconResid(com.sina.wbsupergroup.cardlist.R.drawable.icon_refresh)
                    .setButtonTitle(getContext().getActivity().getString(com.sina.wbsupergroup.cardlist.R.string.contacts_upload_failed_reload))
                    .buttonClick(mErrViewClickListener);
        } else {
            message = "网络不可用，请检查网络设置";
            builder.setTitle(message)
                    .setPicResid(EmptyGuideCommonView.getPromptPicRes(103))
                    .setButtonIconResid(com.sina.wbsupergroup.cardlist.R.drawable.icon_refresh)
                    .setButtonTitle(getContext().getActivity().getString(com.sina.wbsupergroup.cardlist.R.string.contacts_upload_failed_reload))
                    .buttonClick(mErrViewClickListener);
        }

        errorView.setVisibility(View.VISIBLE);
        errorView.update(builder);
    }


    /**
     * Here the message becomes the button title next to a refresh icon, and no title is set. An
     * iconId of 0 shows no picture, -1 the default empty picture, and any other value is used as a
     * drawable resource.
     */
    private void doShowNaDataPage(EmptyGuideCommonView errorView, String message, int iconId) {
        if (errorView == null) {
            return;
        }
        boolean noIcon = iconId == 0;
        EmptyGuideCommonView.GuideBuilder builder = new EmptyGuideCommonView.GuideBuilder(!noIcon, true, false);
        builder.setButtonIconResid(R.drawable.icon_refresh).setButtonTitle(message);
        if (!noIcon) {
            if (iconId == -1) {
                iconId = R.drawable.empty_default;
            }
            builder.setPicResid(iconId);
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.update(builder);
    }

    private void doShowLoadingPage(EmptyGuideCommonView errorView) {
        if (errorView == null) {
            return;
        }

        errorView.setLoadingMode();
        errorView.setVisibility(View.VISIBLE);

    }

    /**
     * Reads mErrView at click time, so the currently bound status view turns to loading before the
     * caller's listener runs.
     */
    private class ErrViewClickListener implements View.OnClickListener {
        View.OnClickListener mUserClickListener;

        @Override
        public void onClick(View v) {
            mErrView.setLoadingMode();
            if (mUserClickListener != null) {
                mUserClickListener.onClick(v);
            }
        }

        public void setUserClickListener(View.OnClickListener listener) {
            mUserClickListener = listener;
        }

    }

    /**
     * A recycled status view is reused, else the cached or a new one; it is kept in mErrView so
     * later show and hide calls reach it. ERR_TYPE_NONE falls through to the error branch.
     */
    private EmptyGuideCommonView getErrorPage(View convertView, ViewGroup parent) {
        if (convertView instanceof EmptyGuideCommonView) {
            mErrView = (EmptyGuideCommonView) convertView;
        } else {
            mErrView = getErrorPage();
        }

        if (mErrView != null) {
            if (mErrPageType == ERR_TYPE_NODATA) {
                doShowNaDataPage(mErrView, mNoDataMsg, mNoDataIconId);
            } else if (mErrPageType == ERR_TYPE_LOADING) {
                doShowLoadingPage(mErrView);
            } else {
                doShowErrorPage(mErrView, mException);
            }
        }

        adjustErrViewHeight(parent, mErrView);
        return mErrView;
    }

    /**
     * The view starts gone; only the draw methods make it visible. The empty click listener makes
     * it clickable, so taps on it do nothing further.
     */
    private EmptyGuideCommonView getErrorPage() {
        if (mErrView == null) {
            mErrView = new EmptyGuideCommonView(getContext().getActivity());
            mErrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mErrView.setVisibility(View.GONE);
            mErrView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        }
        return mErrView;
    }

    private void adjustErrViewHeight(ViewGroup parent, EmptyGuideCommonView errView) {
        fitChildItemSizeSameAsParent(parent, errView);
    }

    private int getErrViewType() {
        return super.getViewTypeCount();
    }

    /**
     * Sets the child's height so it and the other visible children fill the parent's inner height.
     * Example: parent height 1000 with padding 20 and 30 gives 950; visible siblings totalling 200
     * leave 750 for the child, and nothing changes when it already measures 750. Gone or invisible
     * siblings are ignored.
     */
    public static void fitChildItemSizeSameAsParent(ViewGroup parent, View dataView) {
        if (parent == null || dataView == null) {
            return;
        }


        int otherHeight = 0;
        View childView = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            childView = parent.getChildAt(i);
            if (childView != dataView && childView.getVisibility() == View.VISIBLE) {
                otherHeight += childView.getHeight();
            }
        }
        int height = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();

        if (dataView.getHeight() + otherHeight == height) {
            return;
        }

        int dataViewHeight = height - otherHeight;
        ViewGroup.LayoutParams lp = dataView.getLayoutParams();

        // Without layout params the view gets RecyclerView params of full width and the computed
        // height.
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, dataViewHeight);
        } else {
            lp.height = dataViewHeight;
        }
        dataView.setLayoutParams(lp);
    }
}
