/*
 * Runs a ShowDialogProcess through prepare, show and release on the current thread, with a Looper
 * attached first so that thread can process messages.
 */
package com.sina.push.packetprocess;

import android.content.Context;
import android.os.Looper;

import com.sina.push.response.PushDataPacket;

class ShowDialogTask implements Runnable {
    final ShowDialogBroadcastReceiver receiver;
    final Context context;
    final PushDataPacket packet;
    @Override
    public void run() {
        try{
            Looper.prepare();
            ShowDialogProcess showDialogProcess = new ShowDialogProcess(context,packet);
            showDialogProcess.prepare();
            showDialogProcess.show();
            showDialogProcess.release();
            // loop() blocks until the Looper quits, so this thread stays occupied; any exception
            // before or during it is printed.
            Looper.loop();
        }catch (Exception err){
            err.printStackTrace();
        }

    }

    ShowDialogTask(ShowDialogBroadcastReceiver receiver, Context context,PushDataPacket packet) {
        this.receiver = receiver;
        this.context = context;
        this.packet = packet;
    }

}
