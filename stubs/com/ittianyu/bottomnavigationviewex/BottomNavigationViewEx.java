// Stand-in for the bottomnavigationviewex library (com.ittianyu), which no registry serves: a
// material BottomNavigationView with the extra members the app's frames call (animation and
// shifting switches, label and icon sizes, the item view at a position, the current item by index).
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whether the checked item's label grows when it is checked. The material view grows it by the
     * ratio of the large to the small text size, so equal sizes (setLargeTextSize and
     * setSmallTextSize) give no growth whatever this says.
     */
    public void enableAnimation(boolean enable) {
    }

    /** Shifting mode hides the labels of unchecked items; off shows every label. */
    public void enableShiftingMode(boolean enable) {
        setLabelVisibilityMode(enable ? LABEL_VISIBILITY_AUTO : LABEL_VISIBILITY_LABELED);
    }

    /** Item shifting moves the icon and label of the checked item sideways. */
    public void enableItemShiftingMode(boolean enable) {
        setItemHorizontalTranslationEnabled(enable);
    }

    /** Text size (sp) of the checked item's label. */
    public void setLargeTextSize(float sp) {
        setLabelSize(com.google.android.material.R.id.navigation_bar_item_large_label_view, sp);
    }

    /** Text size (sp) of the unchecked items' labels. */
    public void setSmallTextSize(float sp) {
        setLabelSize(com.google.android.material.R.id.navigation_bar_item_small_label_view, sp);
    }

    private void setLabelSize(int labelId, float sp) {
        for (int i = 0; i < getItemCount(); i++) {
            View item = getBottomNavigationItemView(i);
            TextView label = item == null ? null : (TextView) item.findViewById(labelId);
            if (label != null) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
        }
    }

    /** Icon size in dp. */
    public void setIconSize(float width, float height) {
        setItemIconSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                Math.max(width, height), getResources().getDisplayMetrics()));
    }

    /** The view of the item at this position, or null. */
    public View getBottomNavigationItemView(int position) {
        ViewGroup menuView = (ViewGroup) getMenuView();
        if (position < 0 || position >= menuView.getChildCount()) {
            return null;
        }
        return menuView.getChildAt(position);
    }

    /** Selects the item at this position as a tap on it does. */
    public void setCurrentItem(int position) {
        View item = getBottomNavigationItemView(position);
        if (item != null) {
            item.performClick();
        }
    }

    /** Position of the checked item, or -1. */
    public int getCurrentItem() {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public int getItemCount() {
        return getMenu().size();
    }
}
