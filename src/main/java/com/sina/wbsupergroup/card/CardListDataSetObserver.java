/*
 * Single-method callback for reporting that card list adapter data changed.
 */
package com.sina.wbsupergroup.card;

public interface CardListDataSetObserver {
    public void notifyAdapterChanged();
}
