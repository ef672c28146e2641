/*
 * Shows a list inside the anchored bubble popup built by BasePopup. The builder methods store
 * width, height, divider, selector, initial selection and adapter in fields, and
 * onCreateBubbleView reads them once when the dialog creates its view, so they must be set before
 * the popup is first shown. An item click first dismisses the popup if mItemClickDismiss is on. It
 * then copies a template Message that carries the listener, puts the clicked position in arg1 and
 * sends it to ListenersHandler, which later calls the listener on its looper with the popup it
 * holds weakly.
 */
package com.sina.wbsupergroup.sdk.base_component.commonpopup;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.DrawableRes;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.commonpopup.basepopup.BasePopup;
import com.sina.weibo.wcfc.utils.ExtKt;

import java.lang.ref.WeakReference;

/**
 * 列表气泡
 *
 */
public class ListPopup extends BasePopup<ListPopup> {

    /**
     * Message what code that ListenersHandler dispatches on.
     */
    private static final int ITEMCLICK = 0x01;
    /**
     * Pass this to divider() to remove dividers entirely; a resource id of 0, the default, keeps
     * the ListView's own divider.
     */
    public static final int INVALID_DIVIDER = -1;
    private ListAdapter mAdapter;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Position handed to ListView.setSelection when the list is built.
     */
    private int mSection = -1;
    @DrawableRes
    private int mDividerRes;
    @DrawableRes
    private int mSelector = R.drawable.transparent;
    /**
     * Template holding the handler target, ITEMCLICK and the listener; each click sends a copy, so
     * the template can be reused for every click.
     */
    private Message mOnItemClickMessage;
    // 条目点击后自动隐藏本身
    private boolean mItemClickDismiss = true;
    /**
     * Created during construction with the no-argument Handler constructor, so it is bound to the
     * looper of the thread that builds the popup.
     */
    private Handler mListenersHandler = new ListenersHandler(this);

    public ListPopup(Context context) {
        super(context);
    }

    /**
     * Layout constants pass through unchanged and any other value is taken as dp; for example 200
     * at density 2 becomes (int)(2*200+0.5) = 400 px.
     */
    public ListPopup height(int height) {
        if (height == ViewGroup.LayoutParams.MATCH_PARENT
                || height == ViewGroup.LayoutParams.WRAP_CONTENT || height == ViewGroup.LayoutParams.FILL_PARENT) {
            mHeight = height;
        } else {
            mHeight = dp2px(height);
        }
        return this;
    }

    @Override
    protected View onCreateBubbleView(final ViewGroup containor) {
        // Built fresh each time the dialog creates its view, using the field values current at
        // that moment.
        final ListView listView = new ListView(getContext());
        listView.setSelector(ExtKt.toDrawable(mSelector, containor.getContext()));

        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setDrawSelectorOnTop(false);
        listView.setFadingEdgeLength(0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mWidth, mHeight);
        containor.addView(listView, params);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        listView.setAdapter(mAdapter);
        listView.setSelection(mSection);
        // Positive ids load the divider drawable, INVALID_DIVIDER clears it and sets the height to
        // 0, and anything else leaves the ListView defaults.
        if (mDividerRes > 0) {
            listView.setDivider(ExtKt.toDrawable(mDividerRes, getContext()));
        } else if (mDividerRes == INVALID_DIVIDER) {
            listView.setDivider(null);
            listView.setDividerHeight(0);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemClickDismiss) {
                    // Dismissal happens first; the listener runs afterwards, when the handler
                    // processes the message.
                    dismiss();
                }
                if (mOnItemClickMessage != null) {
                    // obtain copies target, what and obj from the template, so only arg1 needs
                    // setting.
                    Message message = Message.obtain(mOnItemClickMessage);
                    message.arg1 = position;
                    message.sendToTarget();
                }
            }
        });
        return listView;
    }

    /**
     * 设置列表点击事件
     */
    public ListPopup onItemClick(OnItemClickListener onItemClickListener) {
        // A null listener clears the template, so later clicks send nothing.
        if (onItemClickListener != null) {
            mOnItemClickMessage = mListenersHandler.obtainMessage(ITEMCLICK,
                    onItemClickListener);
        } else {
            mOnItemClickMessage = null;
        }
        return this;
    }

    /**
     * Same rule as height, but for the width field; for example width(120.5f) at density 2 gives
     * (int)(241.5) = 241 px.
     */
    public ListPopup width(float width) {
        if (width == ViewGroup.LayoutParams.MATCH_PARENT
                || width == ViewGroup.LayoutParams.WRAP_CONTENT || width == ViewGroup.LayoutParams.FILL_PARENT) {
            try {
                mWidth = Integer.valueOf("" + (int) width);
            } catch (NumberFormatException e) {
            }
        } else {
            mWidth = dp2px(width);
        }
        return this;
    }

    /**
     * Width already in pixels: values that are not layout constants are stored without dp
     * conversion.
     */
    public ListPopup widthpx(int widthpx) {
        if (widthpx == ViewGroup.LayoutParams.MATCH_PARENT
                || widthpx == ViewGroup.LayoutParams.WRAP_CONTENT || widthpx == ViewGroup.LayoutParams.FILL_PARENT) {
            try {
                mWidth = Integer.valueOf("" + widthpx);
            } catch (NumberFormatException e) {
            }
        } else {
            mWidth = widthpx;
        }
        return this;
    }

    /**
     * 条目点击后自动隐藏本身,默认true
     */
    public ListPopup autoItemClickDissim(boolean autoItemClickDismiss) {
        mItemClickDismiss = autoItemClickDismiss;
        return this;
    }

    /**
     * 设置列表分割线
     */
    public ListPopup divider(@DrawableRes int dividerColorRes) {
        mDividerRes = dividerColorRes;
        return this;
    }

    /**
     * 设置将列表中指定的某个条目显示在顶端
     */
    public ListPopup section(int section) {
        // Only read when the list view is created.
        mSection = section;
        return this;
    }

    /**
     * 设置列表条目按下的效果<br>
     * 非必须，默认使用透明色
     */
    public ListPopup selector(@DrawableRes int selectorColorRes) {
        mSelector = selectorColorRes;
        return this;
    }

    /**
     * 设置Adapter
     */
    public ListPopup setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        return this;
    }

    @Override
    protected void setUiBeforShow() {
        super.setUiBeforShow();
    }


    private static final class ListenersHandler extends Handler {
        private WeakReference<ListPopup> mListPopup;

        public ListenersHandler(ListPopup listPopup) {
            mListPopup = new WeakReference<ListPopup>(listPopup);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ITEMCLICK:
                    ((OnItemClickListener) msg.obj).onItemClick(mListPopup.get(), msg.arg1);
                    break;
            }
        }
    }

    /**
     * 列表的条目点击事件
     */
    public interface OnItemClickListener {
        void onItemClick(ListPopup popup, int position);
    }
}
