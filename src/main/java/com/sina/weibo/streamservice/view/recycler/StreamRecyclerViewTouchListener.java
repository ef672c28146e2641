/*
 * Turns touches on a RecyclerView into press, tap and long-press handling for the parent view
 * model behind the row under the finger. onTouch passes every event to a GestureDetector whose
 * callbacks are the inner listener. It then passes MOVE, UP and CANCEL to that listener directly,
 * so the pressed state can be cleared. The listener keeps the pressed parent model between
 * callbacks: onShowPress, or onSingleTapUp when show-press has not run yet, records it and marks
 * it pressed. The tap and long-press callbacks call its click listeners, and setPressed(false)
 * drops it.
 */
package com.sina.weibo.streamservice.view.recycler;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.weibo.streamservice.constract.IViewModel;
import com.sina.weibo.streamservice.util.ViewModelUtil;
import com.sina.weibo.streamservice.virtualview.VirtualViewInfo;

public class StreamRecyclerViewTouchListener implements View.OnTouchListener {

    private GestureDetector mGestureDector;

    private GestureDetectorListener mGestureListener;

    public StreamRecyclerViewTouchListener(Context context,RecyclerView recyclerView) {
        mGestureListener = new GestureDetectorListener(recyclerView);
        mGestureDector = new GestureDetector(context,mGestureListener);
        // With long press enabled, holding still past the long-press timeout makes the detector
        // call onLongPress on the inner listener.
        mGestureDector.setIsLongpressEnabled(true);
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector sees each event before the switch below, and the value returned to the
        // caller is only the detector's answer. The switch never changes it.
        boolean dispatched = mGestureDector.onTouchEvent(event);

        // Masking removes the pointer-index bits, so multi-touch variants of the same action reach
        // the same case.
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_MOVE:
                mGestureListener.onMove(event);
                break;

            case MotionEvent.ACTION_UP:
                // UP is forwarded only after the detector has handled it, so onSingleTapUp still
                // finds mPressedViewModel set. Reversing the two steps would clear the press
                // before the tap could fire.
                mGestureListener.onUp(event);
                break;

            case MotionEvent.ACTION_CANCEL:
                mGestureListener.onCancel(event);
                break;
        }

        return dispatched;
    }

    private class GestureDetectorListener extends GestureDetector.SimpleOnGestureListener{

        private RecyclerView mRecyclerView;

        /**
         * The parent of the touched row's view model while a press is active, and null otherwise.
         * It is shared by the press, tap and long-press callbacks and by setPressed.
         */
        private IViewModel mPressedViewModel;

        public GestureDetectorListener(RecyclerView recyclerView) {
            mRecyclerView = recyclerView;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("viewspliter","onSingleTapUp");
            // A tap quicker than the show-press delay never reaches onShowPress, so the row under
            // the finger is looked up here instead.
            if(mPressedViewModel == null){
                onShowPress(e);
            }
            // The lookup can still leave this null when no row is under the point or the row's
            // model has no parent.
            if(mPressedViewModel == null || mPressedViewModel.getVirtualViewInfo() == null){
                return false;
            }

            VirtualViewInfo primaryView = mPressedViewModel.getVirtualViewInfo();

            // Returning false tells the detector the tap was not consumed, which makes onTouch
            // return false too.
            if(!primaryView.isClickable()){
                return false;
            }

            final VirtualViewInfo.ClickListener clickListener = primaryView.getClickListener();
            if(clickListener != null){
               clickListener.onClick(mPressedViewModel);
            }

            // A clickable view reports the tap as consumed even when it has no click listener.
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press does not clear the press itself; the later UP or CANCEL does that
            // through setPressed(false).
            if(mPressedViewModel == null || mPressedViewModel.getVirtualViewInfo() == null){
                return;
            }

            VirtualViewInfo primaryView = mPressedViewModel.getVirtualViewInfo();
            if(primaryView.isLongClickable() && primaryView.getLongClickListener() != null){
                primaryView.getLongClickListener().onLongClick(mPressedViewModel);
            }
        }

        @Override
        public void onShowPress(MotionEvent e) {

            final View view = mRecyclerView.findChildViewUnder(e.getX(),e.getY());
            if(view == null){
                return;
            }

            IViewModel childViewModel = ViewModelUtil.getViewModel(view);
            if(childViewModel == null){
                return;
            }

            // Only a row whose model has a parent counts, and the parent is what gets pressed.
            // Through setPressed this marks every child of that parent, not just the touched row.
            if(childViewModel.getParent() == null){
                return;
            }

            mPressedViewModel = childViewModel.getParent();
            setPressed(true);
        }

        private void setPressed(boolean pressed){
            if(mPressedViewModel == null){
                return;
            }

            VirtualViewInfo primaryView = mPressedViewModel.getVirtualViewInfo();
            if(primaryView == null){
                return ;
            }

            // The method does nothing when the state already matches, which also prevents a
            // repeated invalidate.
            if(primaryView.isPressed() == pressed){
                return ;
            }

            boolean needRefresh = false;
            // Children made by BaseViewModel.createChild receive their parent's VirtualViewInfo.
            // Because of that, the loop below may set the same object again.
            primaryView.setPressed(pressed);

            SparseArray<IViewModel> subViewModels = mPressedViewModel.getChildren();
            for(int index = 0; index < subViewModels.size() ; index ++){
                IViewModel viewModel = subViewModels.valueAt(index);
                VirtualViewInfo subView = viewModel.getVirtualViewInfo();
                if(subView != null){
                   subView.setPressed(pressed);

                   Drawable background = subView.getBackground();
                   // Only a stateful background looks different when pressed, so a redraw is
                   // requested only if at least one child has such a background.
                   if(background != null && background.isStateful()){
                       needRefresh = true;
                   }
                }
            }

            if(needRefresh){
                // The whole list is invalidated rather than one row, because the pressed parent's
                // children may be drawn in several rows.
                mRecyclerView.invalidate();
            }

            if(!pressed){
                // Clearing the record on release makes the next gesture look up its own row again.
                mPressedViewModel = null;
            }
        }

        // 由于手指向下按住，又滑动导致放开，所以这里需要取消所有的按下状态。
        public void onMove(MotionEvent ev){
            if(mPressedViewModel == null){
                return;
            }

            int scrollState = mRecyclerView.getScrollState();
            // While the list stays idle the finger may wander and the press is kept. Only once the
            // RecyclerView starts scrolling is the press cancelled.
            if(scrollState != RecyclerView.SCROLL_STATE_IDLE){
                setPressed(false);
            }
        }

        public void onUp(MotionEvent ev){
            setPressed(false);
        }

        public void onCancel(MotionEvent ev){
            setPressed(false);
        }
    }
}
