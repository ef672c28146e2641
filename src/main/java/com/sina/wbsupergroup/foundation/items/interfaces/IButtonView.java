/*
 * Contract for a button view that is filled through update with a ButtonItem. Its
 * ButtonClickListener hears when the action starts, when it ends with a result or throwable, or
 * when it is canceled.
 */
package com.sina.wbsupergroup.foundation.items.interfaces;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.items.models.ButtonItem;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;

public interface IButtonView {

    void setOnButtonClickListener(final ButtonClickListener listener);

    void setVisibility(final int visibility);

    void update(@NonNull final ButtonItem data);

    interface ButtonClickListener {

        void onActionStart(final CommonAction action, final String dotData);

        void onActionDone(final CommonAction action, final String dotData, final boolean result, final Throwable throwable);

        void onActionCanceled(final CommonAction action, final String dotData);

    }

}
