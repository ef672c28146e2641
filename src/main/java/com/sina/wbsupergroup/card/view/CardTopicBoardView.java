/*
 * Shows a card's topic items as a two-column vertical grid, one inflated item view per topic with
 * a rounded picture, title and subtitle. setCardInfo keeps the card model, initContentView builds
 * the RecyclerView and its adapter, and update pushes the card's item list into that adapter, so
 * update needs both earlier steps to have run first. Tapping an item routes to that item's scheme
 * and then records the card-level action log. Every method first asks Robust's PatchProxy whether
 * a replacement is supported and, if so, returns that result instead of running its own body.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.card.model.CardTopicBorad;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.log.ActionLogger;
import com.sina.wbsupergroup.sdk.model.PageCardInfo;
import com.sina.wbsupergroup.sdk.view.BaseCardView;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.image.config.ScaleMode;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CardTopicBoardView extends BaseCardView {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by setCardInfo by casting the base card info, so any other PageCardInfo subtype fails
     * there with ClassCastException. Read by update and by every item click.
     */
    private CardTopicBorad topicCard;
    private RecyclerView recyclerView;
    private TopicAdapter adapter;

    public CardTopicBoardView(WeiboContext wb) {
        super(wb);
    }

    @Override
    public void setCardInfo(PageCardInfo info) {
        if (PatchProxy.proxy(new Object[]{info}, this, changeQuickRedirect, false, 1709, new Class[]{PageCardInfo.class}, void.class).isSupported) {
            return;
        }
        super.setCardInfo(info);
        topicCard = (CardTopicBorad) pageCardInfo;
    }

    @Override
    public void initLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1710, new Class[0], void.class).isSupported) {
            return;
        }
        super.initLayout();
        setMarginValues(SizeUtils.dp2px(14), SizeUtils.dp2px(14), Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public View initContentView() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1711, new Class[0], View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        recyclerView = new RecyclerView(getContext());
        // Two spans, vertical: items fill left then right, so five topics give three rows with the
        // last row holding a single item.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false));
        adapter = new TopicAdapter(getContext());
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    @Override
    public void update() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1712, new Class[0], void.class).isSupported) {
            return;
        }
        // Replaces the whole adapter list and redraws all rows; a null list shows an empty grid
        // because getItemCount then returns 0.
        adapter.setTopicItems(topicCard.getTopicItems());
    }


    public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicViewHolder> {
        public static ChangeQuickRedirect changeQuickRedirect;
        private final LayoutInflater inflater;
        /**
         * Held as given, without copying, and null until setTopicItems first runs.
         */
        List<CardTopicBorad.TopicItem> topicItems;

        public TopicAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        public void setTopicItems(List<CardTopicBorad.TopicItem> topicItems) {
            if (PatchProxy.proxy(new Object[]{topicItems}, this, changeQuickRedirect, false, 1713, new Class[]{List.class}, void.class).isSupported) {
                return;
            }
            this.topicItems = topicItems;
            // notifyDataSetChanged rebinds all visible rows, since no finer change information is
            // tracked.
            notifyDataSetChanged();
        }

        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{parent, new Integer(viewType)}, this, changeQuickRedirect, false, 1714,
                    new Class[]{ViewGroup.class, int.class}, TopicViewHolder.class);
            if (result.isSupported) {
                return (TopicViewHolder) result.result;
            }
            // attachToRoot is false because the RecyclerView attaches item views itself; parent is
            // still passed so the item layout's params resolve against it.
            return new TopicViewHolder(inflater.inflate(R.layout.card_topic_board_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(TopicViewHolder holder, int position) {
            if (PatchProxy.proxy(new Object[]{holder, new Integer(position)}, this, changeQuickRedirect, false, 1715,
                    new Class[]{TopicViewHolder.class, int.class}, void.class).isSupported) {
                return;
            }
            // position is bounded by getItemCount, so topicItems is non-null here whenever that
            // count was non-zero.
            holder.bind(topicItems.get(position));
        }

        @Override
        public int getItemCount() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1716, new Class[0], int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            return topicItems != null ? topicItems.size() : 0;
        }

        public class TopicViewHolder extends RecyclerView.ViewHolder {
            public static ChangeQuickRedirect changeQuickRedirect;
            RoundedImageView picView;
            TextView titleView;
            TextView subTitleView;
            /**
             * Item most recently bound to this holder; null until the first non-null bind, so
             * clicks before then do nothing.
             */
            CardTopicBorad.TopicItem topicItem;

            TopicViewHolder(View itemView) {
                super(itemView);
                picView = itemView.findViewById(R.id.topic_pic);
                picView.setCornerRadius((float) SizeUtils.dp2px(4));
                titleView = itemView.findViewById(R.id.topic_title);
                subTitleView = itemView.findViewById(R.id.topic_sub_title);

                itemView.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void onClick(View v) {
                        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1718, new Class[]{View.class},
                                void.class).isSupported) {
                            return;
                        }
                        // Routes through the item's scheme URI, then logs the card's action log,
                        // which is the same for every item in the grid.
                        if (topicItem != null) {
                            Uri uri = Uri.parse(topicItem.getScheme());
                            Router.getInstance().build(uri).navigation(getContext());

                            if (topicCard.getActionlog() != null) {
                                JSONObject actionLog = null;
                                try {
                                    // A malformed action-log string is printed and skipped, so
                                    // navigation still happens but nothing is recorded.
                                    actionLog = new JSONObject(topicCard.getActionlog());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (actionLog != null) {
                                    ActionLogger.recordActionLog(weiboContext.getLogContext(), null, actionLog);
                                }
                            }
                        }
                    }
                });
            }

            public void bind(CardTopicBorad.TopicItem item) {
                if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 1717,
                        new Class[]{CardTopicBorad.TopicItem.class}, void.class).isSupported) {
                    return;
                }
                // A null item leaves the holder's previous item, image and texts in place, so a
                // recycled view can keep showing an earlier topic.
                if (item == null) {
                    return;
                }

                topicItem = item;
                // CENTER_CROP fills the rounded picture view and crops whatever overflows its
                // aspect ratio.
                ImageLoader.with(getContext()).load(topicItem.getPic()).scaleMode(ScaleMode.CENTER_CROP).into(picView);
                titleView.setText(topicItem.getItemTitle());
                subTitleView.setText(topicItem.getItemDesc());
            }
        }
    }
}
