/*
 * Runs a server-driven ActionModel in a fixed order: the login check, the lookup through
 * ActionFactory, the act_log, and then the run with the listener attached. If either early check
 * fails, the listener hears onActionCanceled and nothing runs.
 */
package com.sina.wbsupergroup.foundation.action;

import android.view.View;

import com.sina.wbsupergroup.foundation.action.model.ActionModel;
import com.sina.wbsupergroup.foundation.router.LoginInterceptor;
import com.sina.wbsupergroup.sdk.log.ActionLog;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

/**
 * Runs a server-driven action: checks the login it asks for, writes its act_log and hands it to
 * the action of its type.
 */
public class ActionOperator {

    private final WeiboContext mContext;

    public ActionOperator(WeiboContext context) {
        mContext = context;
    }

    public void action(ActionModel model, CommonAction.OperationListener listener) {
        // Works like the three-argument form with no source view.
        action(model, listener, null);
    }

    /**
     * view is the control the action was started from.
     */
    public void action(ActionModel model, CommonAction.OperationListener listener, View view) {
        // A null model returns at once, and the listener hears nothing.
        if (model == null) {
            return;
        }
        // If the action needs a login and the user is not logged in, the login route opens. The
        // action is then dropped, not kept to run after login.
        if (model.getNeedLogin() && !isLogin()) {
            Router.getInstance().build(LoginInterceptor.KEY_LOGIN).navigation(mContext);
            if (listener != null) {
                listener.onActionCanceled(model);
            }
            return;
        }
        CommonAction action = ActionFactory.getAction(model, mContext);
        if (action == null) {
            if (listener != null) {
                listener.onActionCanceled(model);
            }
            return;
        }
        // A request writes its log itself once it is answered.
        if (!ActionModel.TYPE_REQUEST.equals(model.type)) {
            ActionLog actionLog = model.getActionLog();
            if (actionLog != null && actionLog.getLog() != null) {
                LogHelper.log(mContext.getActivity(), actionLog.getLog());
            }
        }
        // Set the listener before calling action(). Actions that finish at once, such as toasts,
        // report to it during that call.
        action.setOperationListener(listener);
        action.action(model);
    }

    /**
     * Only TYPE_ACTIVE_USER counts as logged in. Any other account type, or a missing
     * AccountManager, counts as logged out.
     */
    private boolean isLogin() {
        AccountManager accountManager = AppCore.getInstance().getAppManager(AccountManager.class);
        return accountManager != null && accountManager.getAccountType() == AccountManager.TYPE_ACTIVE_USER;
    }
}
