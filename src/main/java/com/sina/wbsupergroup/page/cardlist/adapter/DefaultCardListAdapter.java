/*
 * Adapts the card list for a ListView and can replace all of its rows with one full-height status
 * page showing an error, a no-data prompt or a loading state. mShowErrorPage decides which mode is
 * active: while true, the count is one, the row uses an extra view type, and getView draws the
 * shared EmptyGuideCommonView according to mErrPageType instead of asking the base adapter. The
 * show and hide methods either change that state and call notifyDataSetChanged so the list asks
 * for rows again, or redraw the status view already held in mErrView. The retry button puts that
 * view into loading mode before forwarding the click to the caller's listener.
 */
package com.sina.wbsupergroup.page.cardlist.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.page.CardListAdapter;
import com.sina.wbsupergroup.page.PageAdapterListener;
import com.sina.wbsupergroup.page.cardlist.CardListContract;
import com.sina.wbsupergroup.view.EmptyGuideCommonView;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

import java.util.List;

public class DefaultCardListAdapter extends CardListAdapter implements CardListContract.AdapterWrapper {
    /**
     * Kinds of status page; mErrPageType holds one of them and getErrorPage(View, ViewGroup) reads
     * it to choose what to draw.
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


    public DefaultCardListAdapter(WeiboContext context) {
        super(context);
    }

    /**
     * While the status page is shown there is exactly one row; otherwise the base count, or zero
     * when isEmpty() reports no data.
     */
    public int getCount() {
        if (mShowErrorPage) {
            return 1;
        }
        int superCount = super.getCount();
        return isEmpty() ? 0 : superCount;
    }

    /**
     * Reserves one more type for the status page; its index is the base type count, so with 5 base
     * types (0 to 4) the status row uses 5 and this returns 6.
     */
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    public int getItemViewType(int position) {
        int superCount = super.getCount();
        if (mShowErrorPage) {
            return getErrViewType();

        } else if (position < superCount) {
            return super.getItemViewType(position);
        } else {
            // Positions past the base data also get the reserved extra type.
            return super.getViewTypeCount();
        }
    }

    public long getItemId(int position) {
        return position;
    }

    public PageCardInfo getItem(int position) {
        int superCount = super.getCount();

        // Positions beyond the base data have no card, so null is returned rather than delegating.
        if (position < superCount) {
            return super.getItem(position);
        } else {
            return null;
        }
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The status row skips the base adapter and is not reported to the page listeners.
        if (mShowErrorPage) {
            return getErrorPage(convertView, parent);
        }

        View view = super.getView(position, convertView, parent);
        notifyGetView(view, position);

        return view;
    }

    private void notifyGetView(View view, int position) {
        if (mAdapterListeners == null) {
            return;
        }

        // Listeners are told in list order after each normal row view is built; a null list means
        // nothing is reported.
        for (int i = 0; i < mAdapterListeners.size(); i++) {
            PageAdapterListener pageAdapterListener = mAdapterListeners.get(i);
            pageAdapterListener.onGetView(view, position);
        }
    }

    @Override
    public BaseAdapter getWrapperAdapter() {
        return this;
    }

    @Override
    public void showErrView(Throwable exception) {
        // The first call switches to the status page and lets the list ask for it through getView;
        // a later call while it is already shown redraws the held view with the new exception,
        // without a list refresh.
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
        // When the status page is not showing, only the type is recorded and nothing is redrawn.
        mErrPageType = ERR_TYPE_LOADING;
        if (mShowErrorPage) {
            doShowLoadingPage(mErrView);
        }
    }

    @Override
    public void hideErrView() {
        // State is cleared and the view hidden before the refresh, so the list goes back to base
        // rows; dropping mErrView means the next status page binds a view again.
        if (mShowErrorPage) {
            mShowErrorPage = false;
            mException = null;
            mErrPageType = ERR_TYPE_NONE;
            doHideErrorPage();
            notifyDataSetChanged();
        }
    }

    @Override
    public void setErrorViewClickListener(View.OnClickListener clickListener) {
        // One wrapper is created and kept, since it is the object handed to the retry button;
        // later calls replace only the caller's listener inside it.
        if (mErrViewClickListener == null) {
            mErrViewClickListener = new ErrViewClickListener();
        }
        mErrViewClickListener.setUserClickListener(clickListener);
    }

    @Override
    public void showNoDataView(String message, int iconId) {
        // Always refreshes the list, so the no-data content is drawn on the next getView even when
        // the status page was already showing.
        mErrPageType = ERR_TYPE_NODATA;
        mNoDataMsg = message;
        mNoDataIconId = iconId;
        if (!mShowErrorPage) {
            mShowErrorPage = true;
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean isShowErrView() {
        return mShowErrorPage;
    }

    private void doHideErrorPage() {
        if (mErrView == null) {
            return;
        }
        mErrView.setVisibility(View.GONE);
        mErrView = null;
    }

    /**
     * A null view or exception leaves the current content as is. The message comes from the root
     * cause of the exception; both branches give the same refresh button wired to
     * mErrViewClickListener, and only a message that is neither empty nor the generic IO text gets
     * its bad-network wording rewritten.
     */
    private void doShowErrorPage(EmptyGuideCommonView errorView, Throwable exception) {
        if (errorView == null) {
            return;
        }

        if (exception == null) {
            return;
        }

        EmptyGuideCommonView.GuideBuilder builder = new EmptyGuideCommonView.GuideBuilder(true, true, true);
        Context context = Utils.getContext();
        String message = com.sina.wbsupergroup.sdk.utils.Utils.translationThrowable(context,
                com.sina.wbsupergroup.sdk.utils.Utils.getRootCause(exception));

        if (TextUtils.isEmpty(message) || message.equals(context.getString(R.string.WeiboIOException))) {
            builder.setButtonIconResid(R.drawable.icon_refresh).setButtonTitle(getContext().getActivity().getString(R.string.contacts_upload_failed_reload)).buttonClick(mErrViewClickListener);
        } else {
            // Every occurrence of the bad-network text is swapped for its display wording, but
            // only when the message starts with it.
            if (message.startsWith(context.getResources().getString(R.string.empty_prompt_bad_network))) {
                message = message.replace(context.getResources().getString(R.string.empty_prompt_bad_network), context.getResources().getString(R.string.empty_prompt_bad_network_ui));
            }
            builder.setButtonIconResid(R.drawable.icon_refresh).setButtonTitle(getContext().getActivity().getString(R.string.contacts_upload_failed_reload)).buttonClick(mErrViewClickListener);
        }

        builder.setTitle(message);
        errorView.setVisibility(View.VISIBLE);
        errorView.update(builder);
    }


    /**
     * An iconId of 0 shows no picture, -1 shows the default empty picture, and any other value is
     * used as a drawable resource.
     */
    private void doShowNaDataPage(EmptyGuideCommonView errorView, String message, int iconId) {
        if (errorView == null) {
            return;
        }
        boolean noIcon = iconId == 0;
        EmptyGuideCommonView.GuideBuilder builder = new EmptyGuideCommonView.GuideBuilder(!noIcon, true, false);
        builder.setTitle(message);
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
     * Reads mErrView at click time, so it switches the currently bound status view to loading
     * before the caller's listener runs; with no caller listener only the loading state appears.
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
     * A recycled status view is reused, else the cached or a new one; it is stored in mErrView so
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
     * The empty click listener makes the view clickable, so taps on it do nothing further.
     */
    private EmptyGuideCommonView getErrorPage() {
        if (mErrView == null) {
            mErrView = new EmptyGuideCommonView(getContext().getActivity());
            mErrView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            mErrView.setVisibility(View.VISIBLE);
            mErrView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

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
     * Example: parent height 1000 with padding 20 and 30 gives 950; if visible siblings total 200,
     * the child gets 750, and nothing changes when it already measures 750. Gone or invisible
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

        // Without layout params the view gets list params of full width and the computed height.
        if (lp == null) {
            lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dataViewHeight);
        } else {
            lp.height = dataViewHeight;
        }
        dataView.setLayoutParams(lp);
    }

}
