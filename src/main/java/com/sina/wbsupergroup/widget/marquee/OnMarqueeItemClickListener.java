/*
 * Callback for a marquee tap, with the shown view, its item and its index.
 */
package com.sina.wbsupergroup.widget.marquee;

import android.view.View;

public interface OnMarqueeItemClickListener<V extends View, E> {
    void onItemClickListener(V view, E data, int position);
}
