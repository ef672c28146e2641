/*
 * Turns an ActionModel's type into a new CommonAction bound to the given context. ActionOperator
 * calls it once for each action it runs. Every call builds a new instance, so the model and
 * listener an action holds belong to that one run.
 */
package com.sina.wbsupergroup.foundation.action;

import com.sina.wbsupergroup.foundation.BroadCastAction;
import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.foundation.action.widget.AlertActivity;
import com.sina.wbsupergroup.foundation.action.widget.DialogActivity;
import com.sina.wbsupergroup.foundation.action.widget.SheetActivity;
import com.sina.weibo.wcff.WeiboContext;

/**
 * Picks the action that runs a model, by the model's type. An unknown type has none.
 */
public class ActionFactory {

    public static CommonAction getAction(ActionModel model, WeiboContext context) {
        // A null model returns null, just like an unknown type. ActionOperator treats both as a
        // canceled action.
        if (model == null) {
            return null;
        }
        switch (model.type) {
            case ActionModel.TYPE_LINK:
                return new LinkAction(context);
            case ActionModel.TYPE_REQUEST:
                return new RequestAction(context);
            case ActionModel.TYPE_BROADCAST:
                return new BroadCastAction(context);
            // The alert, sheet and dialog types all use WidgetAction. They differ only in the
            // screen class it is given to open.
            case ActionModel.TYPE_ALERT:
                return new WidgetAction(context, AlertActivity.class);
            case ActionModel.TYPE_SHEET:
                return new WidgetAction(context, SheetActivity.class);
            case ActionModel.TYPE_DIALOG:
                return new WidgetAction(context, DialogActivity.class);
            case ActionModel.TYPE_TOAST:
                return new ToastAction(context);
            case ActionModel.TYPE_POP:
                return new PopAction(context);
            case ActionModel.TYPE_LOCAL:
                return new LocalAction(context);
            // Any type string not listed above falls here and gets no action.
            default:
                return null;
        }
    }
}
