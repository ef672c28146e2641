/*
 * Shows one name and code pair in two text views inflated from a layout, with the code text tinted
 * in the current theme color. The constructor inflates and binds at once. update rebinds the same
 * two views, so a row can be shown with other values without inflating it again.
 */
package com.sina.wbsupergroup.account.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.account.R;
import com.sina.weibo.wcfc.utils.ThemeColorUtils;

public class SelectCountryItemView extends LinearLayout{

    /**
     * Kept only for getSystemService in initView, which the constructor calls right after this
     * field is set.
     */
    private Context context;
    private TextView nameView;
    private TextView codeView;

    public static ChangeQuickRedirect changeQuickRedirect;

    public SelectCountryItemView(Context context, String name, String code) {
        super(context);

        this.context = context;
        initView(name, code);
    }

    private void initView(String name, String code) {
        // If a loaded Robust patch takes over this method, it returns before inflating, and
        // nameView and codeView stay null.
        if (PatchProxy.proxy(new Object[]{name, code}, this, changeQuickRedirect, false, 464, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's children to this LinearLayout, which is
        // why the findViewById calls below can find them.
        inflater.inflate(R.layout.select_country_item_view, this);

        nameView = (TextView) findViewById(R.id.item_country_name);
        codeView = (TextView) findViewById(R.id.item_country_code);
        // The theme color is applied once, at inflation; update and bindData do not apply it
        // again.
        codeView.setTextColor(ThemeColorUtils.getThemeColor());

        bindData(name, code);
    }

    private void bindData(String name, String code) {
        if (PatchProxy.proxy(new Object[]{name, code}, this, changeQuickRedirect, false, 465, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        nameView.setText(name);
        codeView.setText(code);
    }

    /**
     * Forwards to bindData and relies on the views the constructor already found.
     */
    public void update(String name, String code) {
        if (PatchProxy.proxy(new Object[]{name, code}, this, changeQuickRedirect, false, 466, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        bindData(name, code);
    }
}
