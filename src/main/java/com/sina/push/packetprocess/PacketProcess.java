package com.sina.push.packetprocess;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sina.push.model.Command;
import com.sina.push.response.ACTS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.service.SinaPushService;

import java.util.List;

/**
 * One way of presenting a pushed message: prepare reads the packet, show presents it, release
 * frees what prepare took. The first action of the packet decides what a tap opens.
 */
public abstract class PacketProcess {
    protected PushDataPacket packet;
    private final Context appContext;

    public PacketProcess(Context context, PushDataPacket packet) {
        this.appContext = context;
        this.packet = packet;
    }

    public abstract void prepare();

    public abstract void show();

    public abstract void release();

    /**
     * Action "5" opens its scheme, "4" its web page and "3" its market page, all in this app's
     * task; "6" leaves the intent for the dialog broadcast; anything else opens the app.
     */
    protected Intent createIntent(PushDataPacket packet) {
        List<ACTS> acts = packet.getACTS();
        ACTS act = acts == null || acts.isEmpty() ? null : acts.get(0);
        String fun = act == null ? null : act.getFunName();
        String arg = act == null || act.getArgs().isEmpty() ? null : act.getArgs().get(0);
        Intent intent;
        if ("6".equals(fun)) {
            intent = new Intent();
            intent.setPackage(appContext.getPackageName());
            return intent;
        } else if (arg != null && ACTS.ACT_TYPE_SCHEME.equals(fun)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg));
            intent.setPackage(appContext.getPackageName());
        } else if (arg != null && ACTS.ACT_TYPE_HTML.equals(fun)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(arg));
        } else if (arg != null && ACTS.ACT_TYPE_MARKET.equals(fun)) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + arg));
        } else {
            intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
            if (intent == null) {
                intent = new Intent();
                intent.setPackage(appContext.getPackageName());
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Swiping the notification away tells the push service, which reports the deletion to the
     * gateway (command 617).
     */
    protected PendingIntent createDeleteIntent(String msgId) {
        Intent intent = new Intent(appContext, SinaPushService.class);
        intent.putExtra(Command.KEY_COMMAND, 617);
        intent.putExtra(Command.KEY_PARAM, msgId);
        try {
            return PendingIntent.getService(appContext, msgId == null ? 0 : msgId.hashCode(), intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
