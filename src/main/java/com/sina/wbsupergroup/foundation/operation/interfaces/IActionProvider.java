/*
 * Lets a model hand out its action as the concrete CommonAction subtype T, so callers need no
 * cast.
 */
package com.sina.wbsupergroup.foundation.operation.interfaces;

import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;

public interface IActionProvider<T extends CommonAction> {

    T provideAction();

}
