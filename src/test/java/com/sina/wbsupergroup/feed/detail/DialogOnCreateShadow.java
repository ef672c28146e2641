package com.sina.wbsupergroup.feed.detail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;

/**
 * Activity.showDialog(id) in Android's order: a new dialog is created (onCreateDialog, then the
 * dialog's own onCreate) before onPrepareDialog. Robolectric's ShadowActivity prepares it before
 * its onCreate, so the delete confirmations of the detail page and the comment floor, which read
 * the views the dialog's onCreate builds, could not be shown under the tests.
 */
@Implements(Activity.class)
public class DialogOnCreateShadow extends ShadowActivity {
    @RealObject
    private Activity activity;

    @Implementation
    @Override
    protected boolean showDialog(int id, Bundle args) {
        Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(this, "dialogForId");
        if (!dialogs.containsKey(id)) {
            Dialog dialog = ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onCreateDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
            if (dialog == null) {
                return false;
            }
            ReflectionHelpers.callInstanceMethod(dialog, "dispatchOnCreate", ClassParameter.from(Bundle.class, null));
            dialogs.put(id, dialog);
        }
        return super.showDialog(id, args);
    }
}
