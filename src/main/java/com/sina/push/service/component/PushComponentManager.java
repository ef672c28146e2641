/*
 * Owns one running set of push components (a channel, an alarm manager, a receive handler and a
 * send handler) behind a shared static instance. start always calls stop first, so a second start
 * tears down the previous set before building a new one. The channel is built first because both
 * the alarm manager and the send handler take it. After stop, or if construction fails, the
 * getters return null, so callers must check what they get.
 */
package com.sina.push.service.component;

import com.sina.push.channel.PushChannel;
import com.sina.push.service.MessageReceiveHandler;
import com.sina.push.service.MessageSendHandler;
import com.sina.push.service.PushAlarmManager;
import com.sina.push.service.SinaPushService;
import com.sina.push.utils.LogUtil;

public class PushComponentManager {

    /**
     * Shared instance built eagerly at class load.
     */
    public static PushComponentManager instance = new
            PushComponentManager();
    private PushAlarmManager alarmManager;
    private MessageReceiveHandler connection;
    private MessageSendHandler keepAlive;
    private PushChannel channel;

    public void start(SinaPushService service) {
        stop();
        startComponents(service);
    }

    public void stop() {
        if (channel != null) {
            channel.close();
            channel = null;
        }
        // Alarm cleanup sits in its own try, so a failure there is logged and the two handlers
        // below still get stopped and every field is still cleared.
        try {
            if (alarmManager != null) {
                alarmManager.unregisterReceiver();
                alarmManager.cancelAll();
            }
        } catch (Exception e) {
            LogUtil.error("SinaPushService PushAlarmManager error", e);
            e.printStackTrace();
        }
        if (connection != null)
            connection.stop();
        if (keepAlive != null)
            keepAlive.stop();
        alarmManager = null;
        connection = null;
        keepAlive = null;
    }


    private void startComponents(SinaPushService service) {
        /**
         * 创建PushAlarmManager的对象
         * 第一个参数是Context，第二个参数是PushChannel的实例
         * */
        channel = new PushChannel(service);
        alarmManager = new PushAlarmManager(service,channel);

        // Errors here are only printed: if the receive handler fails to start, the send handler is
        // never created and stays null, while the channel and alarm manager remain set.
        try {
            connection = new MessageReceiveHandler(service);
            connection.start();

            keepAlive = new MessageSendHandler(service,channel);
            keepAlive.start();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public MessageReceiveHandler getConnection() {
        return connection;
    }

    public PushAlarmManager getAlarmManager() {
        return alarmManager;
    }

    public MessageSendHandler getKeepAlive() {
        return keepAlive;
    }

    public PushChannel getChannel() {
        return channel;
    }
}
