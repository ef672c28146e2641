/*
 * Settings row that shows only a title, such as a section heading. The constructors inflate the
 * layout through initView, and bindItem copies the CategoryItem's title into the single text view.
 * Taps are not handled.
 */
package com.sina.wbsupergroup.settings.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.settings.R;
import com.sina.wbsupergroup.settings.model.CategoryItem;
import com.sina.wbsupergroup.settings.model.SettingItem;

public class CategoryView extends BaseSettingView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private CategoryItem item;
    private TextView contentView;

    public CategoryView(Context context) {
        super(context);
        initView();
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void bindItem(SettingItem item) {
        // If a loaded patch supports this method, PatchProxy handles it and the body below is
        // skipped.
        if (PatchProxy.proxy(new Object[]{item}, this, changeQuickRedirect, false, 9767, new Class[]{SettingItem.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null item clears the reference but leaves the old title on screen. An item of another
        // type changes nothing.
        if (item == null) {
            this.item = null;
            return;
        }

        if (!(item instanceof CategoryItem)) {
            return;
        }

        this.item = (CategoryItem) item;

        // A null or empty title sets the text view to GONE, so it takes no space rather than
        // showing blank text.
        if (TextUtils.isEmpty(this.item.title)) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setVisibility(VISIBLE);
            contentView.setText(this.item.title);
        }
    }

    public void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9768, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        LayoutInflater.from(getContext()).inflate(R.layout.ly_category_view, this);
        contentView = (TextView) findViewById(R.id.tv_content);
    }
}
