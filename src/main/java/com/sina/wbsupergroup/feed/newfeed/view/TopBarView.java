/*
 * A top bar holding a tab label and a search icon that opens the all-search route. The label gets
 * a fixed default when inflated and is replaced by update. A tap on the search icon navigates
 * without transition animations and then logs an event.
 */
package com.sina.wbsupergroup.feed.newfeed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Route;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.Utils;

public class TopBarView extends RelativeLayout {
    private TextView tvTab;
    private ImageView ivSearch;

    public TopBarView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.feed_top_bar_layout, this, true);
        tvTab = findViewById(R.id.tv_tab);
        tvTab.setText("动态");
        ivSearch = findViewById(R.id.iv_search);
        ivSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast requires the hosting Context to implement ContextDelegate, otherwise
                // the tap throws ClassCastException; both the enter and exit animations are
                // no_anim.
                Route route = Router.getInstance().build("searchall");
                route.animation(com.sina.wbsupergroup.foundation.R.anim.no_anim, com.sina.wbsupergroup.foundation.R.anim.no_anim)
                        .navigation((ContextDelegate) getContext());

                LogHelper.log(Utils.getContext(), "4204");
            }
        });
    }

    public TopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void update(String category) {
        tvTab.setText(category);
    }
}
