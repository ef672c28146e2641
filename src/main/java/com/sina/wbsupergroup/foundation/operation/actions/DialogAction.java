/*
 * Shows a single-choice dialog built from a JSON-described list of items and, when the user picks
 * one, runs that item's nested action through a new OperationButton sharing the same listener.
 * Only dialog_type "option" does anything; an empty or other type returns silently. Each label is
 * chosen per item: a ClickAction in the clicked state shows textClicked, every other item shows
 * text. The picked label is mapped back to its item by matching it against the same label array.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import android.text.TextUtils;
import android.view.View;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.util.List;

public class DialogAction extends CommonAction {

    public static final String KEY_DIALOG_TYPE = "dialog_type";

    public static final String KEY_ITEMS = "items";

    public static final String DIALOG_TYPE_OPTION = "option";

    @SerializedName(KEY_DIALOG_TYPE)
    public String dialogType;

    @SerializedName(KEY_ITEMS)
    public List<DialogOptionItem> items;

    /**
     * Builds labels index-aligned with items, so menus[i] always describes items.get(i); a null or
     * empty list yields an empty array. Example: two items where the first holds a clicked
     * ClickAction give {textClicked of item 0, text of item 1}.
     */
    private String[] getStringMenus() {
        if (items == null || items.size() == 0) {
            return new String[0];
        }

        String[] menus = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).action instanceof ClickAction) {
                if (((ClickAction) items.get(i).action).isClicked()) {
                    menus[i] = items.get(i).textClicked;
                } else {
                    menus[i] = items.get(i).text;
                }
            } else {
                menus[i] = items.get(i).text;
            }
        }
        return menus;
    }

    private void showOptionDialog(final WeiboContext context, final OperationButton.OperationListener listener) {
        final String[] menus = getStringMenus();
        // With no labels, no dialog is shown at all.
        if (menus == null || menus.length == 0) {
            return;
        }

        WeiboDialog.Builder.createSingleChoiceDialog(context.getActivity(), new WeiboDialog.OnSingleChoiceDialogClickListener() {
            @Override
            public void onClick(String itemName, View parent) {
                if (TextUtils.isEmpty(itemName)) {
                    return;
                }

                DialogOptionItem dialogOptionItem = null;
                // Matching is case-insensitive and stops at the first hit, so when two labels are
                // equal or differ only in case, the earlier item is the one run.
                for (int i = 0; i < menus.length; i++) {
                    if (itemName.equalsIgnoreCase(menus[i])) {
                        dialogOptionItem = items.get(i);
                        break;
                    }
                }

                if (dialogOptionItem == null) {
                    return;
                }

                // An item without an action closes the choice with no effect.
                if (dialogOptionItem.action == null) {
                    return;
                }

                // A fresh OperationButton runs the chosen action with the same listener, so its
                // result reaches whoever started this dialog.
                OperationButton operationButton = new OperationButton(context, dialogOptionItem.action);
                operationButton.setListener(listener);
                operationButton.action();
            }
        }).setSingleChoiceStringMenus(menus).show();
    }

    @Override
    public void action(WeiboContext context, OperationButton.OperationListener listener) {
        if (TextUtils.isEmpty(dialogType)) {
            return;
        }

        // Only the option type is handled; there is no default branch, so other types do nothing.
        switch (dialogType) {
            case DIALOG_TYPE_OPTION:
                showOptionDialog(context, listener);
                break;
        }
    }

    @Override
    public String getType() {
        return "dialog";
    }

    public static class DialogOptionItem {

        @SerializedName("text")
        public String text;

        @SerializedName("textClicked")
        public String textClicked;

        @SerializedName("action")
        public CommonAction action;

    }

}
