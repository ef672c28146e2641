/*
 * RecyclerView adapter that shows one MediaDataObject per row, each in a screen-sized
 * AutoPlayTextureView with full screen enabled. putData replaces the whole list and redraws it.
 * requereData returns the same live list, which the engine reads to find the next or last video.
 * The source and auto play listener are set once and applied on every bind.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.R;
import com.sina.wbsupergroup.video.interfaces.IVideoListAdapter;
import com.sina.wbsupergroup.video.view.AutoPlayTextureView;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoListItemHolder>
                                implements IVideoListAdapter<List<MediaDataObject>>{

    private WeiboContext mContext;
    private int mFrom;

    /**
     * The same instance is cleared and refilled by putData and returned by requereData, so callers
     * see later changes; it is an ArrayList, which the engine's cast depends on.
     */
    private List<MediaDataObject> videoListItems = new ArrayList<>();

    private AutoPlayTextureView.OnAutoPlayListener mAutoPlayListener;

    public VideoListAdapter(WeiboContext context) {
        mContext = context;
    }


    @Override
    public void onBindViewHolder(@NonNull VideoListItemHolder holder, int position) {
        if (holder != null) {
            // Applied on every bind because holders are recycled across positions.
            if (mAutoPlayListener != null) {
                holder.mContainer.addAutoListener(mAutoPlayListener);
            }
            MediaDataObject media = videoListItems.get(position);

            holder.mContainer.setFrom(mFrom);
            holder.mContainer.setMediaData(media);
        }
    }

    @NonNull
    @Override
    public VideoListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the WeiboContext's activity, so the item context is an Activity, which the
        // holder's casts depend on.
        View view = LayoutInflater.from(mContext.getActivity()).inflate(R.layout.video_list_item, parent, false);

        VideoListItemHolder holder = new VideoListItemHolder(view);
        return holder;
    }

    @Override
    public void putData(List<MediaDataObject> newL) {
        videoListItems.clear();
        // A null list clears the adapter; notifyDataSetChanged redraws every row in either case.
        if (newL != null) {
            videoListItems.addAll(newL);
        }
        notifyDataSetChanged();
    }

    @Override
    public List<MediaDataObject> requereData() {
        return videoListItems;
    }

    class VideoListItemHolder extends RecyclerView.ViewHolder {

        AutoPlayTextureView mContainer;

        public VideoListItemHolder(View itemView) {
            super(itemView);
            mContainer = itemView.findViewById(R.id.video_container);
            mContainer.enableFullScreen();
            // Each item is sized to the full screen width and height, so one video fills the
            // viewport.
            mContainer.setLayoutParams(new FrameLayout.LayoutParams(DisplayUtils.getScreenWidth((Activity) itemView.getContext()), DisplayUtils.getScreenHeight((Activity) itemView.getContext())));
        }
    }

    @Override
    public int getItemCount() {
        return videoListItems.size();
    }

    public void setFrom(int from) {
        mFrom = from;
    }

    public void setOnVideoPlayListener(AutoPlayTextureView.OnAutoPlayListener listener) {
        mAutoPlayListener = listener;
    }
}
