package inflater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a layout and hands the view to a callback, the way an asynchronous inflater does; the
 * callback runs on the calling thread as soon as the view exists.
 */
public class ViewInflater {

    public interface OnInflateFinishedListener {
        void onInflateFinished(View view, int resid, ViewGroup parent);
    }

    private final LayoutInflater mInflater;

    public ViewInflater(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void inflate(int resid, ViewGroup parent, OnInflateFinishedListener callback) {
        View view = mInflater.inflate(resid, parent, false);
        callback.onInflateFinished(view, resid, parent);
    }
}
