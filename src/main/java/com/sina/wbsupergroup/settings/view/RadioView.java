/*
 * Settings row offering up to five choices as radio buttons. initView inflates the layout and
 * records the five buttons in order in radioButtons. bindItem shows one button for each option in
 * the RadioItem, and onClick writes the index of the tapped button back into the item's
 * selectedIndex. The positions in radioButtons are the indexes used for both reading and writing
 * the selection.
 */
package com.sina.wbsupergroup.settings.view;

import android.content.Context;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.settings.R;
import com.sina.wbsupergroup.settings.model.RadioItem;
import com.sina.wbsupergroup.settings.model.RadioOption;
import com.sina.wbsupergroup.settings.model.SettingItem;

import java.util.ArrayList;
import java.util.List;

public class RadioView extends BaseSettingView implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    private RadioGroup radioGroup;
    private AppCompatRadioButton radioButton1;
    private AppCompatRadioButton radioButton2;
    private AppCompatRadioButton radioButton3;
    private AppCompatRadioButton radioButton4;
    private AppCompatRadioButton radioButton5;

    /**
     * Initialized before each constructor body runs, so the list exists when initView adds to it.
     * Position i corresponds to option i and to selectedIndex i.
     */
    private List<AppCompatRadioButton> radioButtons = new ArrayList<>();

    private RadioItem item;

    public RadioView(Context context) {
        super(context);
        initView();
    }

    public RadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void bindItem(SettingItem item) {
        // If a loaded patch supports this method, PatchProxy runs it and the original body is
        // skipped.
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 9788, new Class[]{SettingItem.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null item clears the stored reference, and later taps then change nothing. An item of
        // another type is ignored.
        if (item == null) {
            this.item = null;
            return;
        }

        if (!(item instanceof RadioItem)) {
            return;
        }

        this.item = (RadioItem) item;

        List<RadioOption> items = this.item.options;
        // The loop runs over the five buttons, not over the options, so any options after the
        // fifth never get a button.
        for (int i = 0; i < radioButtons.size(); i++) {
            AppCompatRadioButton radioButton = radioButtons.get(i);
            // For example, with three options and selectedIndex 1, buttons 0 to 2 show their text,
            // button 1 is checked, and buttons 3 and 4 are hidden.
            if (i < items.size()) {
                radioButton.setVisibility(VISIBLE);
                radioButton.setText(items.get(i).text);

                // Each shown button is checked only when it matches selectedIndex. A selectedIndex
                // outside the shown range checks none.
                radioButton.setChecked(i == this.item.selectedIndex);
            } else {
                radioButton.setVisibility(GONE);
            }
        }
    }

    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9789, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.ly_radio_view, this);
        radioGroup = (RadioGroup) findViewById(R.id.rg_check);

        // The order of these add calls fixes the index of each button: rb_1 is 0 and rb_5 is 4.
        radioButton1 = (AppCompatRadioButton) findViewById(R.id.rb_1);
        radioButton1.setOnClickListener(this);
        radioButtons.add(radioButton1);

        radioButton2 = (AppCompatRadioButton) findViewById(R.id.rb_2);
        radioButton2.setOnClickListener(this);
        radioButtons.add(radioButton2);

        radioButton3 = (AppCompatRadioButton) findViewById(R.id.rb_3);
        radioButton3.setOnClickListener(this);
        radioButtons.add(radioButton3);

        radioButton4 = (AppCompatRadioButton) findViewById(R.id.rb_4);
        radioButton4.setOnClickListener(this);
        radioButtons.add(radioButton4);

        radioButton5 = (AppCompatRadioButton) findViewById(R.id.rb_5);
        radioButton5.setOnClickListener(this);
        radioButtons.add(radioButton5);
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9790, new Class[]{View.class}, Void.TYPE).isSupported) {
            return;
        }
        // Without a bound item there is no selection to update.
        if (item == null) {
            return;
        }

        for (int i = 0; i < radioButtons.size(); i++) {
            AppCompatRadioButton radioButton = radioButtons.get(i);
            // Matches the tapped button by identity. Its position in radioButtons becomes
            // selectedIndex on the caller's own RadioItem object.
            if (v == radioButton) {
                item.selectedIndex = i;
                radioButton.setChecked(true);
            }
        }
    }
}
