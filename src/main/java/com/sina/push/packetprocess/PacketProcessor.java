package com.sina.push.packetprocess;

import android.content.Context;

import com.sina.push.executor.TaskExecutor;
import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.service.SinaPushService;

/**
 * Presents the messages that the sdk handles itself, one task each on the sdk's pool: a message
 * with display "0" opens its scheme at once, an image message gets the image notification, any
 * other the plain notification.
 */
public class PacketProcessor {
    private final Context context;

    public PacketProcessor(SinaPushService service) {
        context = service.getApplicationContext();
    }

    public void processPacket(PushDataPacket packet) {
        MPS mps = packet.getMPS();
        PacketProcess process;
        if (mps != null && "0".equals(mps.getDisplay())) {
            process = new SchemeProcess(context, packet);
        } else if (mps != null && mps.getType() == MPS.TYPE_IMAGE_URL) {
            process = new NotificationWithImageProcess(context, packet, null);
        } else {
            process = new NotificationProcess(context, packet, null);
        }
        TaskExecutor.getInstance().execute(new PacketHandleTask(this, process));
    }
}
