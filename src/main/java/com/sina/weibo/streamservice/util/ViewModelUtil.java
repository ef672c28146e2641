/*
 * Links each view to its view model through a view tag, and counts adapter rows. getViewModel
 * returns null when the tag is absent or holds another type.
 */
package com.sina.weibo.streamservice.util;

import android.util.SparseArray;
import android.view.View;

import com.sina.weibo.streamservice.R;
import com.sina.weibo.streamservice.constract.IViewModel;

public class ViewModelUtil {
    public static void setViewModel(View view, IViewModel viewModel) {
        view.setTag(R.id.id_view_model, viewModel);
    }

    public static IViewModel getViewModel(View view) {
        Object tag = view.getTag(R.id.id_view_model);
        return tag instanceof IViewModel ? (IViewModel) tag : null;
    }

    public static boolean isSplitable(IViewModel viewModel) {
        return viewModel != null && viewModel.isSplitable();
    }

    /**
     * The rows a view model takes in the adapter: none when hidden, its visible leaves when it
     * splits into its children, else one.
     */
    public static int getAdapterItemCount(IViewModel viewModel) {
        if (viewModel == null || !viewModel.isVisible()) {
            return 0;
        }
        if (!viewModel.isSplitable()) {
            return 1;
        }
        // Example: take a visible splitable model whose children are a (visible, not splitable), b
        // (hidden) and c (splitable, with two visible leaves). It gives 1 + 0 + 2 = 3. A splitable
        // model with no children gives 0.
        int count = 0;
        SparseArray<IViewModel> children = viewModel.getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); ++i) {
                count += getAdapterItemCount(children.valueAt(i));
            }
        }
        return count;
    }
}
