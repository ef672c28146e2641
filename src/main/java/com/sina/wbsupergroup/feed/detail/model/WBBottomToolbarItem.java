/*
 * A mutable settings holder for one bottom toolbar item: its kind (badge number or text), icons,
 * badge and text styling, layout weight and gravity, and shown, checked and disabled flags. The
 * type is fixed at construction and can be changed later. All other values are set through setters
 * with no validation. Fields not set keep their defaults: weight and alpha 1, vertical centering,
 * shown, unchecked and enabled, while colors and sizes stay 0.
 */
package com.sina.wbsupergroup.feed.detail.model;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WBBottomToolbarItem {

    /**
     * TYPE_ values are passed to the constructor and setType and read back through getType.
     */
    public static final int TYPE_BADGE_NUMBER = 1;

    public static final int TYPE_TEXT = 2;

    /**
     * Has source retention only and carries no list of allowed values, so it marks int parameters
     * without limiting them to the TYPE_ constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    private @interface Type{}

    private int type;

    private Drawable icon;

    private Drawable highlightedIcon;

    private int badgeNum;

    /**
     * Starts at 1f, so items that never call setWeight all get the same weight.
     */
    private float weight = 1f;

    private float alpha = 1f;

    /**
     * Starts at Gravity.CENTER_VERTICAL until setGravity replaces it; any Gravity flags may be
     * stored.
     */
    private int gravity = Gravity.CENTER_VERTICAL;

    /**
     * True by default, so an item counts as shown until setShowItem(false).
     */
    private boolean isShowItem = true;

    private boolean isChecked;

    private String tag;

    private boolean isDisabled = false;

    private String text;

    private int textColor;

    private int textHighLightedColor;

    private float textSize;

    private int badgeTextColor;

    private int badgeBackgroundColor;

    private float badgeTextSize;

    /**
     * Only the type is taken here; every other field keeps its default until its setter is called.
     */
    public WBBottomToolbarItem(@Type int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getHighlightedIcon() {
        return highlightedIcon;
    }

    public int getBadgeNum() {
        return badgeNum;
    }

    public float getWeight() {
        return weight;
    }

    public float getAlpha() {
        return alpha;
    }

    public int getGravity() {
        return gravity;
    }

    public String getTag() {
        return tag;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isDisabled() {
        return isDisabled;
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextHighLightedColor() {
        return textHighLightedColor;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getBadgeTextColor() {
        return badgeTextColor;
    }

    public int getBadgeBackgroundColor() {
        return badgeBackgroundColor;
    }

    public float getBadgeTextSize() {
        return badgeTextSize;
    }

    public boolean isShowItem() {
        return isShowItem;
    }

    public void setType(@Type int type) {
        this.type = type;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setHighlightedIcon(Drawable highlightedIcon) {
        this.highlightedIcon = highlightedIcon;
    }

    public void setBadgeNum(int badgeNum) {
        this.badgeNum = badgeNum;
    }

    /**
     * No range check is made, so 0 or negative weights are stored as given.
     */
    public void setWeight(float weight) {
        this.weight = weight;
    }

    /**
     * Stored as given; 1f is the starting value, and nothing limits it to 0 through 1.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextHighLightedColor(int textHighLightedColor) {
        this.textHighLightedColor = textHighLightedColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setBadgeTextColor(int badgeTextColor) {
        this.badgeTextColor = badgeTextColor;
    }

    public void setBadgeBackgroundColor(int badgeBackgroundColor) {
        this.badgeBackgroundColor = badgeBackgroundColor;
    }

    public void setBadgeTextSize(float badgeTextSize) {
        this.badgeTextSize = badgeTextSize;
    }

    public void setShowItem(boolean showItem) {
        isShowItem = showItem;
    }
}
