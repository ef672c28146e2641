/*
 * Lets a card register one listener that is told when an action starts and finishes, and can veto
 * an operation button first.
 */
package com.sina.wbsupergroup.sdk.card;

import com.sina.wbsupergroup.foundation.operation.OperationButton;

public interface CommonActionListenerImpl {

    void setOnActionListener(CommonActionListener listener);

    interface CommonActionListener {
        void onActionStartProcess(int type);
        void onActionDoneProcess(int type, boolean fromCache);
        /**
         * The boolean result decides whether the button action goes on.
         */
        boolean onActionPreProcess(OperationButton operationButton);
    }
}
