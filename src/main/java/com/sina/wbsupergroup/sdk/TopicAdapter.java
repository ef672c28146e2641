/*
 * Shows a list of topic items in a RecyclerView, each row a TopicItemView built with the
 * WeiboContext. Binding passes the item, the shared TopicExtraSet and the extra-click listener
 * into the row view.
 */
package com.sina.wbsupergroup.sdk;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.sdk.interfaces.TopicExtraClickListener;
import com.sina.wbsupergroup.sdk.models.TopicExtraSet;
import com.sina.wbsupergroup.sdk.models.TopicItem;
import com.sina.wbsupergroup.sdk.view.TopicItemView;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {

    private List<TopicItem> topicItems = new ArrayList<>();

    private WeiboContext mContext;

    private TopicExtraSet mTopicExtraSet;

    private TopicExtraClickListener mExtraClickListener;


    public TopicAdapter(WeiboContext context, TopicExtraSet topicExtraSet) {
        this.mContext = context;
        this.mTopicExtraSet = topicExtraSet;
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        holder.bindView(topicItems.get(position));
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the same view class and bindView's type check
        // passes for holders made here.
        TopicItemView itemView = new TopicItemView(mContext);
        return new TopicViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return topicItems.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy and notifies no observers. The caller must
     * call a notify method after setting data.
     */
    public void setData(@NonNull List<TopicItem> topicItems) {
        this.topicItems = topicItems;
    }

    /**
     * The listener is applied during binding, so rows already bound keep the old listener until
     * they are rebound.
     */
    public void setExtraClickListener(TopicExtraClickListener extraClickListener) {
        this.mExtraClickListener = extraClickListener;
    }

    /**
     * Non-static so it can read the adapter's extra set and listener at bind time.
     */
    class TopicViewHolder extends RecyclerView.ViewHolder {

        public TopicViewHolder(View itemView) {
            super(itemView);
        }

        public void bindView(TopicItem topicItem) {
            if (itemView != null && itemView instanceof TopicItemView) {
                TopicItemView topicItemView = (TopicItemView) itemView;
                topicItemView.update(topicItem, mTopicExtraSet);
                topicItemView.setExtraClickListener(mExtraClickListener);
            }
        }
    }
}
