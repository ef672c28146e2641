/*
 * Shows a horizontal strip with an optional share count and a row of share-channel buttons for a
 * status. initView() inflates the layout, puts a ShareItemsAdapter into a horizontal RecyclerView
 * and gives each item an equal left gap; update() then fills both parts from a Status. The host
 * context must be a WeiboContext, and update() also casts it to Activity for the QQ check.
 */
package com.sina.wbsupergroup.feed.detail.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.utils.MblogShareUtils;
import com.sina.wbsupergroup.foundation.share.ShareChannel;
import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.foundation.share.helper.QQSDKHelper;
import com.sina.wbsupergroup.foundation.share.helper.WXSDKHelper;
import com.sina.wbsupergroup.sdk.models.ShareExtend;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

public class DetailShareItemsView extends LinearLayout {

    /**
     * The gap is sized for this many items; prepareShareList() yields at most 1 + 2 + 2 = 5, which
     * matches it.
     */
    private static final int SHARE_ITEM_AT_MOST_COUNT = 5;
    private TextView tvShareCount;
    private RecyclerView rvShareItems;
    private ShareItemsAdapter shareItemsAdapter;

    public DetailShareItemsView(Context context) {
        super(context);
        initView();
    }

    public DetailShareItemsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_ahare_view_layout, this);
        setOrientation(HORIZONTAL);

        tvShareCount = (TextView) findViewById(R.id.tv_share_count);
        rvShareItems = (RecyclerView) findViewById(R.id.rv_detail_share_items);
        shareItemsAdapter = new ShareItemsAdapter((WeiboContext) getContext());
        rvShareItems.setAdapter(shareItemsAdapter);
        rvShareItems.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        // 计算等间距Decoration
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int itemWidth = (int) getContext().getResources().getDimension(R.dimen.detail_share_item_width);
        float tvMarginLeft = getResources().getDimension(R.dimen.detail_share_text_ly_width);
        float padding = getContext().getResources().getDimension(R.dimen.timeline_padding_left);
        // Splits the width left after padding on both sides, the label area and five items into
        // five gaps. With screen 1080, padding 36, label 200 and item 120: 1080 - 72 - 200 - 600 =
        // 208, and 208 / 5 = 41 after integer division.
        int decorationWidth = (int) ((screenWidth - padding * 2 - tvMarginLeft) - (itemWidth * SHARE_ITEM_AT_MOST_COUNT)) / SHARE_ITEM_AT_MOST_COUNT;

        rvShareItems.addItemDecoration(new VerticalItemDecoration(decorationWidth));
    }

    private List<ShareItemsAdapter.ShareItem> prepareShareList() {
        // Forward is always first; the other channels are added in pairs only when their app check
        // passes, so the list has 1, 3 or 5 items.
        List<ShareItemsAdapter.ShareItem> shareItemList = new ArrayList<>();
        //转发到微博
        shareItemList.add(new ShareItemsAdapter.ShareItem(R.drawable.detail_weibo_share, ShareChannel.FORWARD_WEIBO.getValue()));

        //判断是否安装微信
        if (WXSDKHelper.getInstance(getContext()).isWXAppInstalled()) {
            shareItemList.add(new ShareItemsAdapter.ShareItem(R.drawable.detail_wechat_share, ShareChannel.WEIXIN.getValue()));
            shareItemList.add(new ShareItemsAdapter.ShareItem(R.drawable.detail_wechat_friend_share, ShareChannel.WEIXIN_FRIEND.getValue()));
        }

        //判断是否安装QQ
        if (QQSDKHelper.getInstance(getContext()).isSupportSSOLogin((Activity) getContext())) {
            shareItemList.add(new ShareItemsAdapter.ShareItem(R.drawable.detail_qq_share, ShareChannel.QQ.getValue()));
            shareItemList.add(new ShareItemsAdapter.ShareItem(R.drawable.detail_qqzone_share, ShareChannel.QQZONE.getValue()));
        }

        return shareItemList;
    }

    public void update(Status status) {
        // A null status, or one without share data, hides the whole view; a later update() with
        // share data shows it again.
        if (status == null || status.getShareExtend() == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        ShareExtend shareExtend = status.getShareExtend();
        // A zero or negative count hides the label; otherwise it shows the formatted count
        // followed by 次.
        if (shareExtend.count <= 0) {
            tvShareCount.setVisibility(GONE);
        } else {
            tvShareCount.setVisibility(VISIBLE);
            tvShareCount.setText(Utils.formatCount(getContext(), shareExtend.count, status, 1) + "次");
        }

        // The channel list is rebuilt on every call, so an app installed or removed since the last
        // call is reflected at the next update().
        List<ShareItemsAdapter.ShareItem> shareItemList = prepareShareList();
        MblogShareUtils.ShareConfig shareConfig = new MblogShareUtils.ShareConfig(status)
                .setActCode("3856")
                .setSource(3);

        ShareData shareData = MblogShareUtils.prepareShareData((WeiboContext) getContext(), shareConfig);
        shareItemsAdapter.setData(shareData, shareItemList);
    }

    /**
     * Gives every item, the first included, the same left offset and no other spacing; onDraw
     * draws nothing beyond the default.
     */
    public static class VerticalItemDecoration extends RecyclerView.ItemDecoration {
        private int dividerWidth;

        public VerticalItemDecoration(int width) {
            this.dividerWidth = width;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            //得到view的下标(即第几个view)
            parent.getChildAdapterPosition(view);
            outRect.set(dividerWidth, 0, 0, 0);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    }
}
