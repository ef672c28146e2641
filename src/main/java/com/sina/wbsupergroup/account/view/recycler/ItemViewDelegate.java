/*
 * Contract for one row type: its layout, a match test, and binding.
 */
package com.sina.wbsupergroup.account.view.recycler;

public interface ItemViewDelegate<E> {

    int getItemViewLayoutId();

    boolean isForViewType(E item, int position);

    void convert(ViewHolder holder, E account, int position);
}
