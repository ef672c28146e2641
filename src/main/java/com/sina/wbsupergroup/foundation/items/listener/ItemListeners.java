package com.sina.wbsupergroup.foundation.items.listener;

import android.view.View;

/**
 * Listeners of the item views.
 */
public interface ItemListeners {

    interface OnItemClickListener {
        void onItemClick(View view, Object item);
    }
}
