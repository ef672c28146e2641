/*
 * Shows a dialog-mode message as a system-level alert dialog. prepare reads the title, description
 * and image from the packet's MPS, show builds the dialog from them with an "Open" button that
 * launches the app, and release drops the bitmap. show expects to run on a thread with its own
 * Looper, because the dismiss listener calls quitSafely on the calling thread's looper and so ends
 * that thread's loop.
 */
package com.sina.push.packetprocess;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.utils.PushUtils;

/**
 * The dialog of a dialog-mode message: its image with the title and description; "Open" opens
 * the app. Dismissing it ends the thread's looper.
 */
class ShowDialogProcess extends PacketProcess {
    private final Context context;
    private Bitmap image;
    private String title;
    private String desc;

    ShowDialogProcess(Context context, PushDataPacket packet) {
        super(context, packet);
        this.context = context;
    }

    @Override
    public void prepare() {
        MPS mps = packet.getMPS();
        title = mps.getTitleFormat();
        desc = mps.getDesc();
        image = PushUtils.getIconBitmap(context, mps.getData());
    }

    @Override
    @SuppressWarnings("deprecation")
    public void show() {
        ImageView imageView = new ImageView(context);
        imageView.setImageBitmap(image);
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // NEW_TASK is needed because the activity is started from a plain Context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(desc)
                .setView(imageView)
                .setPositiveButton("Open", (d, which) -> context.startActivity(intent))
                .setNegativeButton("Close", null)
                .create();
        // Closing the dialog by either button, or by dismissing it, ends the looper that show ran
        // on; without this the thread hosting the dialog would keep looping.
        dialog.setOnDismissListener(d -> Looper.myLooper().quitSafely());
        // With no activity behind it, the dialog needs a system window type:
        // TYPE_APPLICATION_OVERLAY from Android O onward, TYPE_SYSTEM_ALERT before. Both need the
        // overlay permission.
        dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
    }

    @Override
    public void release() {
        image = null;
    }
}
