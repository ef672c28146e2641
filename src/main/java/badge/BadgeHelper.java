/*
 * Puts an unread count on the launcher icon. setBadgeWithNotification first tries, by reflection,
 * a setMessageCount method on the notification's extraNotification field. On any failure it falls
 * back to setBadge, which broadcasts the count with the package and class of the app's launch
 * activity.
 */
package badge;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Puts the unread count on the launcher icon: through the notification's own message count where
 * the launcher reads that, else through the launchers' badge broadcast.
 */
public class BadgeHelper {

    public static void setBadgeWithNotification(Context context, Notification notification, int count) {
        try {
            Field field = notification.getClass().getDeclaredField("extraNotification");
            // A missing field or method, a null field value or an access error all throw and land
            // in the catch, so the broadcast is sent instead.
            Object extraNotification = field.get(notification);
            Method method = extraNotification.getClass().getDeclaredMethod("setMessageCount", int.class);
            method.invoke(extraNotification, count);
        } catch (Exception e) {
            setBadge(context, count);
        }
    }

    public static void setBadge(Context context, int count) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch != null ? launch.getComponent() : null;
        // Without a launch activity there is no component to name in the broadcast, so no badge is
        // set at all.
        if (component == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", component.getPackageName());
        intent.putExtra("badge_count_class_name", component.getClassName());
        context.sendBroadcast(intent);
    }
}
