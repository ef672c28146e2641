/*
 * Feeds a horizontal avatar strip that scrolls as if endless: with any avatars the item count is
 * Integer.MAX_VALUE, and each position binds avatar position % size, loading its image with Glide.
 * Position 0 receives marginLeft as the first value passed to setMarginLR; other positions receive
 * 0 there. setData copies the given list.
 */
package com.sina.wbsupergroup.card.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.model.CardAvatar;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcfc.utils.ExtKt;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class LoopCardContainerAdapter extends RecyclerView.Adapter<LoopCardContainerAdapter.AvatarViewHolder> {

    private List<CardAvatar> mAvatars = new ArrayList<>();

    private int marginLeft = DeviceInfo.convertDpToPx(10);

    /**
     * A null list is ignored; otherwise items are replaced and everything is rebound.
     */
    public void setData(List<CardAvatar> avatars) {
        if (avatars != null) {
            mAvatars.clear();
            mAvatars.addAll(avatars);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Example: with 3 avatars, position 7 shows avatar 7 % 3 = 1; only position 0 gets marginLeft,
     * so the strip is indented once at its start.
     */
    @Override
    public void onBindViewHolder(@NonNull AvatarViewHolder holder, int position) {
        holder.update(mAvatars.get(position % mAvatars.size()));
        int margin[] = position == 0 ? new int[]{marginLeft, DeviceInfo.convertDpToPx(25)} : new int[]{0, DeviceInfo.convertDpToPx(25)};
        ExtKt.setMarginLR(holder.itemView, margin);

    }

    @NonNull
    @Override
    public AvatarViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_avatar_layout, parent, false);
        return new AvatarViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // An empty list reports 0 items, so onBindViewHolder never takes a modulo by zero.
        return mAvatars.size() > 0 ? Integer.MAX_VALUE : 0;
    }

    class AvatarViewHolder extends RecyclerView.ViewHolder {

        private RoundedImageView iv;

        public AvatarViewHolder(View itemView) {
            super(itemView);
            iv = (RoundedImageView) itemView.findViewById(R.id.iv);
        }

        public void update(CardAvatar avatar) {
            if (avatar == null) {
                return;
            }
            Glide.with(iv).load(avatar.getAvatarUrl()).into(iv);
        }
    }

    /**
     * Affects only items bound after the call; nothing is rebound here.
     */
    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }
}
