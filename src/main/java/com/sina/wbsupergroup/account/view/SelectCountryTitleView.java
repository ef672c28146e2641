/*
 * Header view that inflates a layout holding one text view and writes a title string into it. The
 * constructor inflates before any title can be set. updateTitle only forwards to setTitle, so both
 * calls have the same effect.
 */
package com.sina.wbsupergroup.account.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.account.R;

public class SelectCountryTitleView extends LinearLayout {
    private Context context;
    private TextView titleView;

    public static ChangeQuickRedirect changeQuickRedirect;

    public SelectCountryTitleView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // When a Robust patch takes over, nothing is inflated and titleView stays null, so a later
        // setTitle would throw.
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 467, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root adds the layout's children here, so the lookup on the
        // next line searches this view.
        inflater.inflate(R.layout.select_country_title_view, this);

        titleView = (TextView) findViewById(R.id.select_country_title);
    }

    public void setTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 468, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        titleView.setText(title);
    }

    /**
     * Has the same effect as setTitle. It exists as a second entry point that takes the same
     * argument.
     */
    public void updateTitle(String title) {
        if (PatchProxy.proxy(new Object[]{title}, this, changeQuickRedirect, false, 469, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }
        setTitle(title);
    }
}
