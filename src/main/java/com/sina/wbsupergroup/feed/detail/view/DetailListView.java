/*
 * Replaces ListView's scrollbar math with an estimate in which the first row has its own measured
 * height and every later row is taken as ITEM_HEIGHT pixels tall. getFirstVisiblePosition() stores
 * row 0's height in mHeaderHeight, and the extent, offset and range methods all build on
 * getRange(), which combines that height with mItemCount. An inner DataSetObserver keeps
 * mItemCount current; setAdapter() and onAttachedToWindow() register it, and
 * onDetachedFromWindow() removes it. The remaining methods walk the view hierarchy into a text
 * dump.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.weibo.wcfc.utils.Utils;

import java.lang.reflect.Field;

public class DetailListView extends ListView {
    /**
     * Estimated height of each row after the first. The display scale is cast to int before
     * multiplying, so a scale of 2.75 gives 2 * 64 = 128.
     */
    private int ITEM_HEIGHT = (int)(com.sina.wbsupergroup.sdk.utils.Utils.getScale(Utils.getContext())) * 64;
    private int mHeaderHeight = 0;
    private boolean mSmoothScrollbarEnabled;
    /**
     * Set from the adapter's count in setAdapter() and on attach, then kept current by the
     * observer's onChanged().
     */
    private int mItemCount;
    InnerDataSetObserver mDataSetObserver = new InnerDataSetObserver();

    public DetailListView(Context context) {
        super(context);
    }

    public DetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int computeVerticalScrollExtent() {
        int count = getChildCount();
        if (count > 0) {
            if (mSmoothScrollbarEnabled) {
                int extent;
                if (getFirstVisiblePosition() == 0) {
                    // Visible rows after the first count as ITEM_HEIGHT each, and the first
                    // visible row adds mHeaderHeight only when it is row 0. With header 300,
                    // ITEM_HEIGHT 128 and 5 children, the extent is 300 + 128 * 4 = 812.
                    extent = mHeaderHeight + ITEM_HEIGHT * (count - 1);
                } else {
                    extent = ITEM_HEIGHT * (count - 1);
                }

                View view = getChildAt(0);
                if (view != null) {
                    final int top = view.getTop();
                    int height = view.getHeight();
                    if (height > 0) {
                        // A negative top, where the first row is partly scrolled off, shrinks the
                        // extent by the hidden part: a top of -50 turns 812 into 762.
                        extent += top;
                    }
                }

                view = getChildAt(count - 1);
                if (view != null) {
                    final int bottom = view.getBottom();
                    int height = view.getHeight();
                    if (height > 0) {
                        // Subtracts how far the last row hangs below the list: a bottom of 1100 in
                        // a 1000-pixel list takes off 100 more, leaving 662.
                        extent -= bottom - getHeight();
                    }
                }

                return extent;
            } else {
                return 1;
            }
        }
        return 0;
    }

    @Override
    protected int computeVerticalScrollOffset() {
        final int firstPosition = getFirstVisiblePosition();
        final int childCount = getChildCount();
        int range = getRange();
        if (firstPosition >= 0 && childCount > 0) {
            if (mSmoothScrollbarEnabled) {
                final View view = getChildAt(0);
                int top = 0;
                int height = 0;
                if (view != null) {
                    top = view.getTop();
                    height = view.getHeight();
                }

                if (height > 0) {
                    int index = 0;
                    if (firstPosition > 0) {
                        // Pixels above the first visible row are the header plus ITEM_HEIGHT for
                        // each earlier row, so position 3 gives 3 * 128 + 300 = 684.
                        index = firstPosition * ITEM_HEIGHT + mHeaderHeight;
                    }
                    // Adds the hidden part of the first row (a top of -40 gives 724) and, during
                    // overscroll, scrollY rescaled from the view height to the estimated range.
                    index = index - top + (int)(getScrollY() / (float)getHeight() * range);
                    return Math.max(index, 0);
                }
            } else {
                final int count = mItemCount;
                int index;
                if (firstPosition == 0) {
                    index = 0;
                } else if (firstPosition + childCount == count) {
                    index = count;
                } else {
                    index = firstPosition + childCount / 2;
                }
                // Uses 0 at the top, count when the last item shows, otherwise the middle visible
                // row. With 20 items, first 5 and 6 children: index 5 + 3 = 8, then 5 + 6 * 8 / 20
                // = 7.4, truncated to 7.
                return (int)(firstPosition + childCount * (index / (float)count));
            }
        }
        return 0;
    }

    @Override
    protected int computeVerticalScrollRange() {
        int result;
        if (mSmoothScrollbarEnabled) {
            // The clamp matters because getRange() goes negative with no items and no header
            // height yet: 0 + 128 * -1 = -128.
            result = Math.max(getRange(), 0);
            if (getScrollY() != 0) {
                result += Math.abs((int)((getScrollY() / (float)getHeight())
                        * getRange()));
            }

        } else {
            result = mItemCount;
        }
        return result;
    }

    private int getRange() {
        return mHeaderHeight + ITEM_HEIGHT * (mItemCount - 1);
    }

    @Override
    public void setSmoothScrollbarEnabled(boolean enabled) {
        mSmoothScrollbarEnabled = enabled;
        super.setSmoothScrollbarEnabled(enabled);
    }

    @Override
    public int getFirstVisiblePosition() {
        // Whenever row 0 is the first visible row, its current height becomes mHeaderHeight, so
        // the extent and offset methods, which call this, re-measure it on each pass.
        int position = super.getFirstVisiblePosition();
        if (position == 0) {
            View view = getChildAt(0);
            if (view != null) {
                mHeaderHeight = view.getHeight();
            }
        }
        return position;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (getAdapter() != null) {
            try {
                getAdapter().unregisterDataSetObserver(mDataSetObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            try {
                adapter.registerDataSetObserver(mDataSetObserver);
                mItemCount = getAdapter().getCount();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class InnerDataSetObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            mItemCount = getAdapter().getCount();
        }
    }

    private String getResName(int resId){
        String resName = String.valueOf(resId);
        try{
            resName = getResources().getResourceEntryName(resId);
        }catch(Exception e){

        }
        return resName;
    }

    /**
     * Descends through ViewGroups until it reaches an MBlogListItemView, then hands each child of
     * that item to getViewTreeString; views outside such an item add nothing.
     */
    public void getViewTree(StringBuilder s, View v){
        int typeCount = 0;
        if(v instanceof  ViewGroup){
            if(v instanceof MBlogListItemView){
                while (typeCount < ((ViewGroup)v).getChildCount()){
                    getViewTreeString(s, ((ViewGroup)v).getChildAt(typeCount));
                    typeCount++;
                }
                return;
            }
            while (typeCount < ((ViewGroup)v).getChildCount()){
                 getViewTree(s, ((ViewGroup)v).getChildAt(typeCount));
                 typeCount++;
            }
        }
    }

    /**
     * Writes a depth-first dump: groups are bracketed by vg_start and vg_end lines with their
     * resource entry name and class, and leaves write their numeric id and class.
     */
    public void getViewTreeString(StringBuilder s, View v){
        int typeCount = 0;
        if(v instanceof ViewGroup){
             s.append("\n vg_start:" + getResName(v.getId()) + " layout:" + v.getClass().getName());
             // Only fields declared on ViewGroup itself are scanned. The mChildren array can be
             // longer than getChildCount(), and its null trailing slots reach the null branch
             // below.
             Field[] fields = ViewGroup.class.getDeclaredFields();
             Field[] arr = fields;

             int len = fields.length;

             for (int fieldIndex = 0; fieldIndex < len; ++fieldIndex) {
                 Field field = arr[fieldIndex];
                 field.setAccessible(true);
                 String fieldName = field.getName();
                 // read the ViewGroup's private child array by reflection
                 if(fieldName.equals("mChildren")){
                     try{
                         View[] children = (View[])field.get(v);
                         if(children != null && children.length > 0){
                             typeCount = 0;
                             while (typeCount < children.length){
                                 getViewTreeString(s, children[typeCount]);
                                 typeCount++;
                             }
                         }
                     }catch(IllegalAccessException e){

                     }
                 }
             }
             s.append("\n vg_end:" + getResName(v.getId()) + " layout:" + v.getClass().getName());
         } else if(v instanceof View){
             s.append("\n v:" + v.getId() + " layout:" + v.getClass().getName());
         } else if(v == null){
             s.append("\n v: NULL ");
         }
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getAdapter() != null) {
            try {
                // Registering an already registered observer makes DataSetObservable throw
                // IllegalStateException; swallowing it lets attach work both after setAdapter()
                // and after a detach.
                getAdapter().registerDataSetObserver(mDataSetObserver);
            } catch (Exception e) {
                // already registered
            }
            mItemCount = getAdapter().getCount();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(getAdapter() != null){
            try{
                getAdapter().unregisterDataSetObserver(mDataSetObserver);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        try{
            // A NullPointerException from the tree walk is swallowed, and in that case
            // super.onDetachedFromWindow() does not run.
            getViewTree(new StringBuilder(""), this);
            super.onDetachedFromWindow();
        }catch(NullPointerException e){

        }



    }
}
