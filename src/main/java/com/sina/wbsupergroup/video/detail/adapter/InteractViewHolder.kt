/*
 * Holds a RecyclerView row view together with an integer type that is fixed when the holder is
 * built.
 */
package com.sina.wbsupergroup.video.detail.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class InteractViewHolder : RecyclerView.ViewHolder {
    val type: Int

    constructor(itemView: View, type: Int) : super(itemView) {
        this.type = type
    }

}
