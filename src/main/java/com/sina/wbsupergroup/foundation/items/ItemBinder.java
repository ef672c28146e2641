/*
 * Binds item models to their views. Each bind overload first calls hide, which stops on a null
 * view, shows the view for a non-null item and hides it for a null one; the overload then fills
 * the view and wires its tap. Portrait, text and option taps run the item's CommonAction through
 * bindAction, while button taps go to a listener the caller passes in. All state lives on the
 * views and nothing is kept here.
 */
package com.sina.wbsupergroup.foundation.items;

import android.text.TextUtils;
import android.view.View;

import com.sina.wbsupergroup.foundation.items.listener.ItemListeners;
import com.sina.wbsupergroup.foundation.items.models.ButtonItem;
import com.sina.wbsupergroup.foundation.items.models.OptionItem;
import com.sina.wbsupergroup.foundation.items.models.PortraitItem;
import com.sina.wbsupergroup.foundation.items.models.TextItem;
import com.sina.wbsupergroup.foundation.items.view.AvatarView;
import com.sina.wbsupergroup.foundation.items.view.HorizontalButtonView;
import com.sina.wbsupergroup.foundation.items.view.OptionView;
import com.sina.wbsupergroup.foundation.items.view.TextItemView;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.weibo.wcff.WeiboContext;

/**
 * Shows an item model on its view: a missing item hides the view; a tap runs the item's action.
 */
public class ItemBinder {

    public static void bind(PortraitItem item, AvatarView view) {
        if (hide(item, view)) {
            return;
        }
        view.update(item.style, item.url, item.level);
        bindAction(item.action, view);
    }

    public static void bind(TextItem item, TextItemView view) {
        if (hide(item, view)) {
            return;
        }
        // Spanned text wins over plain text. If both are null or empty the view is hidden even
        // though the item exists, and bindAction is not reached.
        CharSequence text = item.spannedText != null ? item.spannedText : item.text;
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(text);
        bindAction(item.action, view);
    }

    public static void bind(final ButtonItem item, HorizontalButtonView view,
                            final ItemListeners.OnItemClickListener listener) {
        if (hide(item, view)) {
            return;
        }
        view.update(item);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(v, item);
                }
            });
        }
    }

    public static void bind(OptionItem item, OptionView view) {
        if (hide(item, view)) {
            return;
        }
        bindAction(item.action, view);
    }

    /**
     * Returns true when the caller must stop: for a null view nothing is touched, and for a null
     * item the view is set to GONE.
     */
    private static boolean hide(Object item, View view) {
        if (view == null) {
            return true;
        }
        view.setVisibility(item == null ? View.GONE : View.VISIBLE);
        return item == null;
    }

    private static void bindAction(final CommonAction action, View view) {
        // The action needs a WeiboContext, so a view whose context is not one gets no click.
        // Clearing the listener also drops one left on a reused view by an earlier bind.
        if (action == null || !(view.getContext() instanceof WeiboContext)) {
            view.setOnClickListener(null);
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                action.doAction((WeiboContext) v.getContext(), null);
            }
        });
    }
}
