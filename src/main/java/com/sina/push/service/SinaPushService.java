/*
 * Android Service that hosts the push connection. onCreate reads preferences and the socket
 * grey-scale switch; initService then registers config-change and dialog receivers and obtains a
 * channel, alarm manager, receive handler and send handler, either from PushComponentManager or by
 * building them. Start intents become Commands routed to the send handler or the channel. Pushed
 * packets are parsed, de-duplicated by uniqID and queued on the receive handler, while wesync
 * packets are rebroadcast inside the package. onDestroy undoes the setup along the path
 * useNewService chose, and packet handlers update the persisted last-active time that the next
 * start uses to log session duration.
 */
package com.sina.push.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.sina.push.channel.PushChannel;
import com.sina.push.log.PushLogger;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;
import com.sina.push.model.WesyncData;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.packetprocess.PacketProcessor;
import com.sina.push.packetprocess.ShowDialogBroadcastReceiver;
import com.sina.push.parser.PushParser;
import com.sina.push.receiver.LangChangeReceiver;
import com.sina.push.response.LoginResponse2;
import com.sina.push.response.PushDataPacket;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.service.component.PushComponentManager;
import com.sina.push.service.message.BaseMessage;
import com.sina.push.service.message.BusinessServiceMessage;
import com.sina.push.service.message.BusinessTask;
import com.sina.push.service.message.PushPayloadMessage;
import com.sina.push.utils.GreyScaleSwitch;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.MpsLog;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushLogManager;
import com.sina.push.utils.TraceBroadcaster;
import com.sina.push.utils.event.PushMsgLog;
import com.sina.push.utils.event.ReportCenter;

import java.util.Random;
import java.util.UUID;

/**
 * 消息推送服务
 */
public class SinaPushService extends Service {
    private PreferenceUtil preferences = null;
    private MessageReceiveHandler messageStore = null;
    private MessageSendHandler messageDispatcher = null;
    private PushLogManager statsManager;
    private Context context;
    PushAlarmManager alarmManager;
    private PushChannel channel = null;
    private PacketProcessor packetProcessor;

    /**
     * volatile so that callers of isStopping on other threads see the value set by scheduleStop or
     * onDestroy.
     */
    private volatile boolean stopping = false;

    private BroadcastReceiver langChangeReceiver;

    private BroadcastReceiver dialogReceiver;

    /**
     * Bound to the looper of the thread that constructs the service; scheduleStop posts its
     * delayed shutdown here.
     */
    private Handler handler = new Handler();

    /**
     * 初始化数据管理相关服务
     */
    private void initService() {
        // Must run after onCreate has set context, preferences, statsManager and useNewService,
        // because it reads all of them.
        TraceBroadcaster.getInstance(context).traceLog("SinaPushService init");
        LogUtil.info("初始化SinaPushService....");

        statsManager.flushTempLogAsync();

        preferences.getMPSLog().begin();

        // Marks push as enabled and the can-push flag as 1; onDestroy reverts both unless
        // keepEnabled is true.
        preferences.setPushServiceEnabled(true);
        preferences.setCanPushFlag(1);

        // Creates a fresh random UUID on each service start. The stored most-significant bits come
        // from a second, independent UUID and are later attached to wesync broadcasts.
        preferences.setUUID(UUID.randomUUID().toString());
        preferences.setMostSigBits(UUID.randomUUID().getMostSignificantBits());

        /**
         * 包处理
         */
        packetProcessor = new PacketProcessor(this);

        // Config切换逻辑
        langChangeReceiver = new LangChangeReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(langChangeReceiver, filter,
                "com.sina.push.sdk.broadcast.permission" + preferences.getAppid(), null);

        // update公告弹框
        dialogReceiver = new ShowDialogBroadcastReceiver();

        registerReceiver(dialogReceiver, new IntentFilter("com.sina.showdialog.action." + preferences.getAppid())
                , "com.sina.push.sdk.broadcast.permission" + preferences.getAppid(), null);

        NetworkMonitor.init(getApplicationContext());

        // The component path takes all four collaborators from the PushComponentManager singleton.
        // The fallback builds them here, and a failure while starting the handlers leaves the
        // later ones null.
        if (useNewService) {
            PushComponentManager.instance.start(this);
            channel = PushComponentManager.instance.getChannel();
            alarmManager = PushComponentManager.instance.getAlarmManager();

            messageStore = PushComponentManager.instance.getConnection();
            messageDispatcher = PushComponentManager.instance.getKeepAlive();
        } else {
            channel = new PushChannel(this);
            // The alarm manager gets the same channel, so its heartbeat broadcasts drive this
            // connection.
            alarmManager = new PushAlarmManager(this, channel);

            try {
                messageStore = new MessageReceiveHandler(this);
                messageStore.start();

                messageDispatcher = new MessageSendHandler(this, channel);
                messageDispatcher.start();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // Duration of the previous session, computed from persisted values before the anchors are
        // reset below. For example, anchor 1,000,000 and last active 1,010,000 give 10,000 ms,
        // which is logged; 2,000 ms would not be.
        long duration = preferences.getPushLastActiveTime() - preferences.getPushStartAnchor();
        // 当前会话时长必须大于3秒
        if (duration > 3 * 1000) {
            statsManager.recordPushDurationLog(context, preferences.getOrgType(), preferences.getPushStartAnchor(),
                    preferences.getPushLastActiveTime() - preferences.getPushStartAnchor());
        }

        // Starts a new session with anchor and last-active time both set to now; the packet
        // handlers and onDestroy later advance the last-active time.
        preferences.setPushStartAnchor(System.currentTimeMillis());
        preferences.setPushLastActiveTime(System.currentTimeMillis());

        preferences.setOrgType(0);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        context = getApplicationContext();
        preferences = PreferenceUtil.getInstance(context);
        statsManager = PushLogManager.getInstance(context);
        // Read before initService, which uses it to pick the component path; onDestroy tears down
        // along the same path.
        useNewService = GreyScaleSwitch.isSocketConnOptEnabled();

        ReportCenter.getInstance().init(context);
        ReportCenter.getInstance().report("SDK_INIT");

        PushLogger.getInstance().consoleInfo(getClass().getSimpleName());
        LogUtil.initTag("1004");
        LogUtil.initLogFileDir(context);
        LogUtil.info("SinaPushService.onCreate: [push=" + preferences.isPushServiceEnabled()
                + ",gdid=" + preferences.getGdid() + ",appid=" + preferences.getAppid()
                + ",aid=" + preferences.getAid() + ",uid=" + preferences.getUid() + "]");
        initService();
    }

    @Override
    public void onDestroy() {
        LogUtil.info("onDestroy! appid=" + preferences.getAppid());
        PushLogger.getInstance().consoleDebug(getClass().getSimpleName());
        preferences.getMPSLog().end();
        preferences.getMPSLog().setStatus(MpsLog.STATE_DESTROY);
        preferences.getMPSLog().setRemark("Service onDestroy");

        statsManager.appendLogAsync(preferences.getMPSLog());


        preferences.setPushLastActiveTime(System.currentTimeMillis());

        // 注销Config切换逻辑
        if (null != langChangeReceiver) {
            // Receivers are unregistered and set to null, so a repeated teardown skips them.
            unregisterReceiver(langChangeReceiver);
            langChangeReceiver = null;
        }
        if (null != dialogReceiver) {
            unregisterReceiver(dialogReceiver);
            dialogReceiver = null;
        }

        if (useNewService) {
            // On the component path, teardown and flag reset happen only when started is true;
            // otherwise the flags stay as initService set them.
            if (started) {
                PushComponentManager.instance.stop();
                channel = null;

                if (!keepEnabled) {
                    preferences.setPushServiceEnabled(false);
                    preferences.setCanPushFlag(0);
                }
                stopping = true;
            }

        } else {
            // Closes the channel before unregistering the alarm receiver and cancelling alarms.
            // Alarm errors are logged, so the handlers below still stop.
            if (channel != null) {
                channel.close();
                channel = null;
            }
            try {
                if (alarmManager != null) {
                    alarmManager.unregisterReceiver();
                    alarmManager.cancelAll();
                }
            } catch (Exception e) {
                LogUtil.error("SinaPushService PushAlarmManager error", e);
                e.printStackTrace();
            }

            if (messageStore != null) {
                messageStore.stop();
            }

            if (messageDispatcher != null) {
                messageDispatcher.stop();
            }

            if (!keepEnabled) {
                preferences.setPushServiceEnabled(false);
                preferences.setCanPushFlag(0);
            }
            stopping = true;
        }

        super.onDestroy();
    }

    /**
     * 命令处理
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // Codes 608 and 613 carry a payload for the send handler and every other code goes to the
        // channel; each is dropped silently when its target is null.
        Command command = new Command(intent);
        LogUtil.info("SinaPushService onStart: " + command.toString() + ",time:" + System.currentTimeMillis());
        TraceBroadcaster.getInstance(context).traceLog("SinaPushService onStart code=" + command.getCmdCode());
        if (command.getCmdCode() == 608 || command.getCmdCode() == 613) {
            // Only app id 1004 with code 608 sends the payload as an UploadMessage with a
            // generated id. Every other 608 or 613 case wraps it as a BusinessMessage inside a
            // BusinessTask.
            if ("1004".equals(preferences.getAppid()) && command.getCmdCode() == 608) {
                byte[] packet = command.getData();
                UploadMessage logMessage = new UploadMessage(packet,
                        generateMessageId());
                BusinessServiceMessage businessMessage = new BusinessServiceMessage();
                businessMessage.setAppId(preferences.getAppid());
                businessMessage.setPayload(logMessage);
                if (messageDispatcher != null) {
                    messageDispatcher.insertMessage(businessMessage);
                }
            } else {
                byte[] packet = command.getData();

                BusinessMessage businessMessage = new BusinessMessage(packet);
                BusinessTask task = new BusinessTask();
                task.setAppId(preferences.getAppid());
                task.setPayload(businessMessage);
                if (messageDispatcher != null) {
                    messageDispatcher.insertMessage(task);
                }
            }
        } else {
            if (channel != null) {
                channel.handleCommand(command);
            }
        }

        super.onStart(intent, startId);
    }

    boolean started;

    private boolean keepEnabled;

    private boolean useNewService;

    // 生成messageid
    private static String generateMessageId() {
        // The id is mpc, then epoch seconds, then a seven-digit random number from 1000000 to
        // 9999998. For example, 1234 seconds and a draw of 0 give mpc12341000000.
        return "mpc"
                + (int) (System.currentTimeMillis() / 1000)
                + (new Random().nextInt(8999999) + 1000000);
    }

    public PacketProcessor getPacketProcessor() {
        return packetProcessor;
    }

    public void scheduleStop() {
        // Flagged at once, so isStopping already reports true during the one-second delay before
        // ServiceShutdownTask runs on the handler.
        stopping = true;

        LogUtil.info("SinaPushService::delay 1S,  stopSelf()");
        handler.postDelayed(new ServiceShutdownTask(this), 1000);
    }

    /**
     * PUSH服务处理推送消息
     */
    public void onPushMessage(LoginResponse2 pushPacket) {
        LogUtil.info("---RECV A\u3000PUSH\u3000MSG---");
        try {
            // 结构化接收到的数据
            PushDataPacket packet = PushParser.parse(pushPacket.getData(), pushPacket.getExtra());

            PushLogger.getInstance().fileLog(pushPacket.getData(), pushPacket.getExtra());

            LogUtil.verbose(packet.getSrcJson() + "===" + packet.toString());

            String uniqID = packet.getMPS().getUniqID();
            // A uniqID the receive handler already knows returns early, which also skips the
            // last-active update at the end.
            if (messageStore.isDuplicate(uniqID)) {
                LogUtil.info("Message [id=" + uniqID + "] exists, No need to insert!");
                PushLogger.getInstance().fileTrace("exist_uniqId", null);
                return;
            }

            PushPayloadMessage pushMessage = new PushPayloadMessage();
            pushMessage.setAppId(String.valueOf(packet.getAppID()));
            pushMessage.setPayload(packet);
            // Queued before the message log entry. An exception anywhere in this block is traced
            // as enqueue_fail, and the last-active time still advances.
            insertMessage(pushMessage);

            // 添加PUSH消息记录
            PushMsgLog.getInstance().add(context, packet);
        } catch (Exception e) {
            e.printStackTrace();
            PushLogger.getInstance().fileTrace("enqueue_fail", e);
        }
        preferences.setPushLastActiveTime(System.currentTimeMillis());
    }

    private void insertMessage(BaseMessage message) {
        LogUtil.verbose("--SinaPushService-insertMessage---");
        try {
            // A null store or message is ignored and insert errors are swallowed, so callers never
            // see a failure.
            if (messageStore != null && message != null) {
                messageStore.insertMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onWesyncPacket(WesyncMsgPacket pushPacket) {
        LogUtil.debug("PUSH SERVICE---RECV A WESYNC PACKET---");
        PushLogger.getInstance().fileFlush();

        WesyncData data = new WesyncData();
        data.setPacket(pushPacket.getDownData());

        Intent msg = new Intent();
        // The broadcast is limited to this package and uses the per-app action. The extra action
        // 10005, the most-significant bits and the connect start time travel with the data.
        msg.setPackage(getPackageName());
        msg.putExtra("action", 10005);
        msg.putExtra("KEY_MSG_WESYNC_DATA", data);

        msg.putExtra("KEY_MPS_PUSH_MOST_SIG_BITS", preferences.getMostSigBits());
        msg.putExtra("KEY_MPS_CONNECT_START_TIME", preferences.getMPSConnectStartTime());

        msg.setAction("com.sina.push.msg.broadcast." + preferences.getAppid());
        sendBroadcast(msg);

        LogUtil.debug("Wesync packet: " + "data=" + data.getPacket()
                + ", logid=" + pushPacket.getLogid());

        preferences.setPushLastActiveTime(System.currentTimeMillis());
    }

    public PushAlarmManager getAlarmManager() {
        return alarmManager;
    }

    public PreferenceUtil getPreferences() {
        return preferences;
    }

    public PushLogManager getStatsManager() {
        return statsManager;
    }

    public MessageSendHandler getMessageDispatcher() {
        return messageDispatcher;
    }

    public boolean isStopping() {
        return stopping;
    }
}
