package com.sina.wbsupergroup.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * A permission request that a screen made, as the system's dialog shows it: the start prints
 * "=== permission request: NAMES"; allowing grants the permissions and denying refuses them, and
 * either way the screen gets the dialog's answer through its own result callbacks.
 */
class PermissionRequest {
    private final Activity requester;
    private final Intent request;

    PermissionRequest(Activity requester, Intent request) {
        this.requester = requester;
        this.request = request;
        System.out.println("=== permission request: " + String.join(", ", names()));
    }

    private String[] names() {
        return request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
    }

    /** The dialog's answer: every permission asked for granted, or every one refused. */
    void answer(boolean allow) {
        String[] names = names();
        int[] results = new int[names.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        } else {
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(names);
        }
        shadowOf(requester).receiveResult(request, Activity.RESULT_OK, new Intent(request.getAction())
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }
}
