package com.sina.wbsupergroup.account.view.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** The row holder that an ItemViewDelegate fills. */
public class ViewHolder extends RecyclerView.ViewHolder {
    public ViewHolder(View itemView) {
        super(itemView);
    }
}
