/*
 * Plays activity transition animations by passing a pair of animation resource ids to
 * Activity.overridePendingTransition through reflection. Each named helper picks a fixed
 * enter/exit pair and hands it to startActivityAnimation. openImageViewer starts an intent and
 * then applies the zoom-enter pair. Every method first asks PatchProxy whether a replacement body
 * handles the call, and returns early when one reports itself supported. overridePendingTransition
 * only affects the switch just begun, so these helpers must run right after startActivity or
 * finish.
 */
package com.sina.wbsupergroup.card.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcfc.common.exttask.Reflection;

public class ActivitySwitchUtils {
    /**
     * Shared by every method's PatchProxy check to decide whether a replacement body handles the
     * call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Every helper ends up here. The first id animates the incoming activity and the second
     * animates the outgoing one.
     */
    public static void startActivityAnimation(Activity activity, int enterAnimResId,
                                              int exitAnimResId) {
        if (PatchProxy.proxy(new Object[]{activity, enterAnimResId, exitAnimResId}, null, changeQuickRedirect, true, 2196, new Class[]{Activity.class, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // The call is made only on API level 5 and later; on older levels nothing happens. Any
        // exception from the reflective call is swallowed, so a failure leaves the default
        // transition in place and callers never see an error.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            try {
                new Reflection().invokeMethod(activity, "overridePendingTransition", new Class[]{Integer.TYPE, Integer.TYPE}, new Object[]{enterAnimResId, exitAnimResId});
            } catch (Exception unused) {
            }
        }
    }

    public static void noAnimationEnter(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 2198, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Zero for both ids tells overridePendingTransition to play no animation on either side.
        startActivityAnimation(activity, 0, 0);
    }

    public static void zoomEnterAnimation(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 2199, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // openImageViewer uses this same enter/exit pair.
        startActivityAnimation(activity, R.anim.zoom_enter, R.anim.fade_exit);
    }

    public static void zoomExitAnimation(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 2200, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        // Enter id 0 gives the incoming activity no animation, so only the outgoing activity is
        // animated. The other exit-only helpers below use the same 0 enter id.
        startActivityAnimation(activity, 0, R.anim.zoom_exit);
    }

    public static void fadingInAnimation(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 2201, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        startActivityAnimation(activity, R.anim.fading_in, R.anim.fade_exit);
    }

    public static void fadingOutAnimation(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 2202, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        startActivityAnimation(activity, 0, R.anim.fading_out);
    }

    public static void translateInAnimation(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 2203, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        startActivityAnimation(activity, R.anim.translate_bottom_in, R.anim.fading_out);
    }

    public static void translateOutAnimation(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 2204, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        startActivityAnimation(activity, 0, R.anim.translate_bottom_out);
    }

    public static void rightInAnimation(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 2205, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        startActivityAnimation(activity, R.anim.enter_right, R.anim.fading_out);
    }

    public static void rightOutAnimation(Activity activity) {
        if (PatchProxy.proxy(new Object[]{activity}, null, changeQuickRedirect, true, 2206, new Class[]{Activity.class}, Void.TYPE).isSupported) {
            return;
        }
        startActivityAnimation(activity, 0, R.anim.exit_right);
    }

    public static void openImageViewer(Activity activity, Intent intent) {
        if (PatchProxy.proxy(new Object[]{activity, intent}, null, changeQuickRedirect, true, 2197, new Class[]{Activity.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null activity ends the call before anything is started. The intent itself is passed on
        // unchecked.
        if (activity == null) {
            return;
        }
        activity.startActivity(intent);
        // When the activity is embedded in a parent, the zoom is applied to the parent instead of
        // the embedded child.
        Activity rootActivity = activity;
        if (activity.getParent() != null) {
            rootActivity = activity.getParent();
        }
        // Runs after startActivity so the pair applies to the switch just requested.
        zoomEnterAnimation(rootActivity);
    }
}
