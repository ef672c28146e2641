/*
 * Settings row with a title and an on/off switch. The constructors inflate the layout through
 * initView, and bindItem copies the CheckBoxItem's title and checked flag into the views. Taps on
 * the switch flip the flag on the stored item itself. No click is forwarded to notifyItemClick.
 */
package com.sina.wbsupergroup.settings.view;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.settings.R;
import com.sina.wbsupergroup.settings.model.CheckBoxItem;
import com.sina.wbsupergroup.settings.model.SettingItem;

public class CheckBoxView extends BaseSettingView implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView contentView;
    private SwitchCompat switchView;

    /**
     * bindItem keeps the caller's object, not a copy, so any switch tap writes its new state into
     * that same object.
     */
    private CheckBoxItem item;

    public CheckBoxView(Context context) {
        super(context);
        initView();
    }

    public CheckBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CheckBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void bindItem(SettingItem item) {
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 9772, new Class[]{SettingItem.class}, Void.TYPE).isSupported) {
            return;
        }
        if (item == null) {
            this.item = null;
            return;
        }

        if (!(item instanceof CheckBoxItem)) {
            return;
        }

        this.item = (CheckBoxItem) item;

        if (TextUtils.isEmpty(this.item.title)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(this.item.title);
        }

        switchView.setChecked(this.item.checked);
    }

    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9773, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.ly_check_box_view, this);
        contentView = (TextView) findViewById(R.id.tv_content);
        switchView = (SwitchCompat) findViewById(R.id.switch_check);
        // Only the switch gets the listener. A tap on the title text does not change the setting.
        switchView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9774, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // SwitchCompat toggles itself before calling the listener, and this code then flips the
        // model to match. For example, with checked false, a tap turns the switch on, item.checked
        // becomes true, and setChecked(true) confirms it. With no item bound, the switch still
        // toggles but nothing is saved.
        if (v == switchView && item != null) {
            item.checked = !item.checked;
            switchView.setChecked(item.checked);
        }
    }
}
