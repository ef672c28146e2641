package com.sina.push.packetprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.sina.push.response.PushDataPacket;

/**
 * Shows the dialog of a tapped dialog-mode ("6") notification, on a thread of its own.
 */
public class ShowDialogBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushDataPacket packet = intent.getParcelableExtra("key.packet");
        if (packet != null) {
            new Thread(new ShowDialogTask(this, context.getApplicationContext(), packet)).start();
        }
    }
}
