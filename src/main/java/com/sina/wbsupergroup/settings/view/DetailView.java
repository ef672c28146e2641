/*
 * Settings row with a title, a detail text and an arrow, and it reports taps on the whole row.
 * Each constructor calls initView to inflate the layout and find the child views. bindItem fills
 * both texts from a DetailItem, and onClick passes the stored item to notifyItemClick.
 */
package com.sina.wbsupergroup.settings.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.settings.R;
import com.sina.wbsupergroup.settings.model.DetailItem;
import com.sina.wbsupergroup.settings.model.SettingItem;

public class DetailView extends BaseSettingView implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView titleView;
    private TextView detailView;
    private ImageView arrowView;

    private DetailItem item;

    public DetailView(Context context) {
        super(context);
        initView();
    }

    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void bindItem(SettingItem item) {
        // If a loaded patch supports this method, PatchProxy runs it and the original body is
        // skipped.
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 9775, new Class[]{SettingItem.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null item clears the reference, so later taps report null, while the texts stay on
        // screen. An item of another type is ignored.
        if (item == null) {
            this.item = null;
            return;
        }

        if (!(item instanceof DetailItem)) {
            return;
        }

        this.item = (DetailItem) item;

        if (TextUtils.isEmpty(this.item.title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(this.item.title);
        }

        // The title and the detail text are each hidden on their own, so an item with a title and
        // an empty detail shows just the title.
        if (TextUtils.isEmpty(this.item.detail)) {
            detailView.setVisibility(GONE);
        } else {
            detailView.setVisibility(VISIBLE);
            detailView.setText(this.item.detail);
        }
    }

    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9776, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.ly_detail_view, this);
        // The title view uses the layout's tv_content id.
        titleView = (TextView) findViewById(R.id.tv_content);
        detailView = (TextView) findViewById(R.id.tv_detail);
        arrowView = (ImageView) findViewById(R.id.iv_arrow);
        // The whole row takes the click, not just the arrow.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9777, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Reports the item stored by the last bind that accepted one.
        notifyItemClick(item);
    }
}
