/*
 * Shows a list of strings in a RecyclerView, one inflated text row per string. setContents stores
 * the caller's list itself, not a copy, and redraws every row. Each holder writes its string into
 * the row's text view.
 */
package com.sina.wbsupergroup.card.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.cardlist.R;

import java.util.ArrayList;
import java.util.List;

public class CardAirborneAdapter extends RecyclerView.Adapter<CardAirborneAdapter.AirborneViewHolder> {

    /**
     * Null until setContents is first called, which is why getItemCount and onBindViewHolder check
     * for null.
     */
    private List<String> contents;

    @Override
    public int getItemCount() {
        if (contents == null) {
            return 0;
        }
        return contents.size();
    }

    /**
     * Keeps a reference to the given list, so later changes to that list show up at the next
     * redraw. A null argument becomes an empty list, so the adapter shows no rows.
     */
    public void setContents(List<String> contents){
        this.contents = contents;
        if (contents == null || contents.size() < 0) {
            this.contents = new ArrayList<>();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull AirborneViewHolder holder, int position) {
        // Guards the case where no list has been set yet; with a null list getItemCount returns 0.
        if (contents == null) {
            return;
        }

        holder.bindView(contents.get(position));
    }

    @NonNull
    @Override
    public AirborneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with no parent view, so it is not attached to the RecyclerView here.
        View contentView = LayoutInflater.from(parent.getContext()).inflate(R.layout.airbone_content_item, null);
        return new AirborneViewHolder(contentView);
    }

    public class AirborneViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContent;

        public AirborneViewHolder(View itemView) {
            super(itemView);
            // The layout's view with this id must be a TextView for bindView to work.
            tvContent = itemView.findViewById(R.id.iv_item_content);
        }

        public void bindView(String str){
            tvContent.setText(str);
        }
    }
}
