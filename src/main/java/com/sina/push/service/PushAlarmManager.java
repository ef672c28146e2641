/*
 * Schedules and cancels elapsed-realtime alarms for alarm types 2, 3 and 5, and turns their
 * broadcasts back into commands for the push channel. registerAlarm maps a type to an action
 * string suffixed with the app id. It takes a PendingIntent, optionally from a static cache shared
 * by all instances, records it in alarms, and arms AlarmManager with an exact or inexact call
 * depending on API level and exact-alarm permission. The inner AlarmReceiver handles those
 * actions; for the type 5 action it re-arms type 5 every 300000 ms until preferences report the
 * inactive trigger. Every read and write of alarms and lastTriggerTimes happens while holding the
 * alarms monitor.
 */
package com.sina.push.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.core.content.ContextCompat;

import com.sina.push.channel.PushChannel;
import com.sina.push.executor.TaskExecutor;
import com.sina.push.model.Command;
import com.sina.push.utils.GreyScaleSwitch;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PendingIntentFactory;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.pendingintent.PendingIntentKey;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 闹钟管理
 * 1. 普通心跳闹钟
 * 2. 智能心跳闹钟
 * 3. 检测长连接运行状态闹钟
 */
public class PushAlarmManager {
    private Context context;
    private AlarmManager alarmManager;
    private PreferenceUtil preferences = null;
    /**
     * Holds the armed PendingIntent for each alarm type, from registerAlarm until cancelAlarm or
     * cancelAll; containsAlarm reports whether an entry exists here.
     */
    private HashMap<Integer, PendingIntent> alarms = new HashMap<>();
    /**
     * Holds the interval passed to registerAlarm, keyed by the same type as alarms and removed or
     * cleared together with it.
     */
    private SparseArray<Long> lastTriggerTimes = new SparseArray<>();

    private SinaPushService service;

    /**
     * Set by any non-empty registerReceiver call and cleared by unregisterReceiver, so the
     * receiver is unregistered at most once per registration cycle.
     */
    private boolean registered = false;

    private AlarmReceiver receiver;

    // 缓存PendingIntent,用于复用
    private static final ConcurrentHashMap<PendingIntentKey, PendingIntent> pendingIntentCache = new ConcurrentHashMap<>();

    /**
     * Static, so every instance shares it; here it is only read for the receiver's log lines.
     */
    private static volatile int wakeLockCount;


    /**
     * The receiver is created before any registerReceiver call because registration hands that
     * object to the context. The service supplies the context, the preferences and the system
     * AlarmManager.
     */
    public PushAlarmManager(SinaPushService pushService, PushChannel channel) {
        service = pushService;
        context = pushService.getApplicationContext();
        preferences = PreferenceUtil.getInstance(pushService);
        alarmManager = (AlarmManager) pushService.getSystemService(Context.ALARM_SERVICE);
        this.channel = channel;
        createReceiver();
        // The actions that registerAlarm schedules must reach the receiver.
        registerReceiver("com.sina.heartbeat.action." + preferences.getAppid());
        registerReceiver("com.sina.smart.heartbeat.action" + preferences.getAppid());
        registerReceiver("com.sina.pushtask.isruning.action." + preferences.getAppid());
    }

    /**
     * Appends each type followed by its PendingIntent. It reads alarms without locking, so every
     * caller here invokes it while already holding the alarms monitor.
     */
    private void logAlarms() {
        StringBuffer sb = new StringBuffer();
        sb.append("Alarm:[all=" + alarms.size() + ";type=");
        Object[] key = alarms.keySet().toArray();

        for (int i = 0; i < alarms.size(); ++i) {
            sb.append(key[i] + ",");
            sb.append(alarms.get(key[i]));
        }

        sb.append("]");
        LogUtil.info(sb.toString());
    }

    @Override
    public String toString() {
        // Lists only the type keys and builds the listing under the alarms monitor, so the key
        // array and the size it loops over agree.
        synchronized (alarms) {
            StringBuffer sb = new StringBuffer();
            sb.append("Alarm:[all=" + alarms.size() + ";type=");
            Object[] key = alarms.keySet().toArray();

            for (int i = 0; i < alarms.size(); ++i) {
                sb.append(key[i] + ",");
            }

            sb.append("]");
            LogUtil.info(sb.toString());

            return sb.toString();
        }
    }

    /**
     * Registers the one shared receiver for one more action. Senders must hold the per-app
     * broadcast permission built from the app id. An empty action is ignored and leaves registered
     * unchanged.
     */
    public void registerReceiver(String action) {
        LogUtil.info("PushAlarmManager.register: action=" + action);
        if (TextUtils.isEmpty(action)) {
            return;
        }

        registered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        context.registerReceiver(receiver, filter,
                "com.sina.push.sdk.broadcast.permission" + preferences.getAppid(), null);
    }

    /**
     * Cancels every armed alarm with AlarmManager before clearing both maps. Entries in the static
     * pendingIntentCache are kept for later reuse.
     */
    public void cancelAll() {
        synchronized (alarms) {
            for (PendingIntent pi : alarms.values()) {
                alarmManager.cancel(pi);
            }

            logAlarms();
            alarms.clear();
            lastTriggerTimes.clear();
        }
    }

    public void unregisterReceiver() {
        LogUtil.info("PushAlarmManager.unregister: isRegister=" + registered);

        // A single unregisterReceiver call removes every filter this receiver was registered with,
        // so the per-action registrations need no matching calls.
        if (receiver != null && registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    // 判断是否包含指定闹钟
    public boolean containsAlarm(int type) {
        boolean result = false;

        synchronized (alarms) {
            logAlarms();
            if (alarms != null) {
                result = alarms.containsKey(type);
                LogUtil.info("containAlarm function is invoked! result:" + result);
                return result;
            }
            LogUtil.info("containAlarm function is invoked! result:false");
            return false;
        }
    }

    /**
     * Compares the broadcast action with per-app action strings and sends a command on channel
     * code 0 to the channel. The check-state and log-event actions only log.
     */
    class AlarmReceiver extends BroadcastReceiver {
        final PushAlarmManager manager = PushAlarmManager.this;

        private AlarmReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtil.info("AlarmReceiver onReceive firstly, mWakeLockCount: " + wakeLockCount);
                if (intent != null) {
                    String action = intent.getAction();
                    Command command = null;
                    // Each action string is rebuilt from the current app id on every broadcast, so
                    // it matches only while the app id equals the one used when the alarm was
                    // built.
                    if (("com.sina.check.state.action." + preferences.getAppid()).equals(action)) {
                    } else if (("com.sina.heartbeat.action." + preferences.getAppid()).equals(action)) {
                        LogUtil.info("收到普通心跳闹钟的广播。");
                        command = new Command();
                        command.setChannelCode(0);
                        command.setCmdCode(600);
                        channel.handleCommand(command);
                    } else if (("com.sina.smart.heartbeat.action" + preferences.getAppid()).equals(action)) {
                        LogUtil.info("收到智能心跳闹钟的广播。");
                        command = new Command();
                        command.setChannelCode(0);
                        command.setCmdCode(621);
                        channel.handleCommand(command);
                    } else if (("com.sina.log.event.check.action." + preferences.getAppid()).equals(action)) {
                        LogUtil.debug("检测Log设置接口");
                    } else if (("com.sina.pushtask.isruning.action." + preferences.getAppid()).equals(action)) {
                        LogUtil.info("收到了检测长连接运行情况的广播。");
                        LogUtil.info("收到检测长连接运行情况的广播后，判断是否触发非活跃状态操作，判断结果是：" + preferences.isTriggerInActive());
                        // 收到检测长连接运行情况的广播后，需要重新设置闹钟，并且需要判断是否触发了非活跃状态下的操作。
                        if (!preferences.isTriggerInActive()) {
                            command = new Command();
                            command.setChannelCode(0);
                            command.setCmdCode(602);
                            // From API 28 the command is submitted to TaskExecutor wrapped in
                            // CommandSendTask; below that it is handled inline on the receiver
                            // call.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                                TaskExecutor.getInstance().submit(new CommandSendTask(this, command));
                            } else {
                                LogUtil.info("收到了检测长连接运行情况的广播后发送指令602-2");
                                channel.handleCommand(command);
                            }
                            LogUtil.info("重新注册长连接闹钟");
                            cancelAlarm(5);
                            // Re-arms the check for 300000 ms after now. For example, at
                            // elapsedRealtime 1,000,000 the next broadcast is due at 1,300,000.
                            long triggerTime = SystemClock.elapsedRealtime() + 300000L;
                            registerAlarm(5, 300000L, triggerTime);

                        } else {
                            LogUtil.info("BatteryOpt: PushTaskRunning Alarm Cancel");
                            // Once the inactive trigger is set, the chain stops because nothing
                            // re-arms type 5 here; it stays off until registerAlarm is called for
                            // it again.
                            if (containsAlarm(5)) {
                                cancelAlarm(5);
                            }
                        }
                    } else if (("com.sina.httppushtask.action." + preferences.getAppid()).equals(action)) {
                        command = new Command();
                        command.setChannelCode(0);
                        command.setCmdCode(601);
                        channel.handleCommand(command);
                    }
                    LogUtil.info("AlarmReceiver onReceive , action: " + intent.getAction());
                }
            } catch (Exception e) {
                // Any exception from command handling or from the alarm calls is logged and
                // swallowed, so onReceive returns normally.
                LogUtil.error("AlarmReceiver onReceive err:" + e.toString() + "action: " + intent.getAction());
            } finally {
                LogUtil.info("AlarmReceiver onReceive finally, mWakeLockCount: " + wakeLockCount);
            }
        }
    }

    private void createReceiver() {
        receiver = new AlarmReceiver();
    }

    /**
     * Comes from the constructor argument and receives every command the receiver builds.
     */
    PushChannel channel;

    /**
     * triggerAtTime is an absolute elapsedRealtime value in ms, not a delay. interval is only
     * stored in lastTriggerTimes and never given to AlarmManager, so each alarm fires once and
     * repeats only when registered again.
     */
    public void registerAlarm(int type, long interval, long triggerAtTime) {
        synchronized (alarms) {
            lastTriggerTimes.put(type, interval);

            // 指定类型注册者已存在 （强制先取消旧闹钟，再新增闹钟）
            PendingIntent pi = alarms.get(type);
            Intent intent = null;
            // Registering a type again cancels its current alarm first, so each type holds at most
            // one armed PendingIntent.
            if (pi != null) {
                cancelAlarm(type);

                pi = null;
                LogUtil.info("强制取消旧闹钟，闹钟类型：" + type);
            }
            if (pi == null) {
                boolean isGreyScale = PendingIntentFactory.isCacheEnabled();
                PendingIntentKey pKey = PendingIntentKey.PushAlarmManager1;
                // Only types 2, 3 and 5 get an intent. Any other type returns at the null-intent
                // check without arming anything.
                switch (type) {
                    case 2:    //默认心跳闹钟
                        LogUtil.info("普通心跳闹钟");
                        intent = new Intent("com.sina.heartbeat.action." + preferences.getAppid());
                        pKey = PendingIntentKey.PushAlarmManager1;
                        break;

                    case 3:
                        LogUtil.info("智能心跳闹钟");
                        intent = new Intent("com.sina.smart.heartbeat.action"
                                + preferences.getAppid());
                        pKey = PendingIntentKey.PushAlarmManager2;
                        break;

                    case 5:
                        LogUtil.info("检测长连接运行状态");
                        intent = new Intent("com.sina.pushtask.isruning.action." + preferences.getAppid());
                        pKey = PendingIntentKey.PushAlarmManager3;
                        break;
                    default:
                        break;
                }

                if (intent == null) {
                    return;
                }

                // With caching on, one PendingIntent per key is created once and kept in the
                // static cache for all instances. If creation fails, the method returns before
                // anything is stored or armed.
                if (isGreyScale) {
                    pi = pendingIntentCache.get(pKey);
                    if (pi != null) {
                        LogUtil.info("PushAlarmManager-registerAlarm: use cached PendingIntent " + pKey);
                    } else {
                        pi = PendingIntentFactory.create(context, 0, intent, 0, pKey);
                        if (pi == null) {
                            LogUtil.info("PushAlarmManager-registerAlarm: create PendingIntent fail " + pKey);
                            return;
                        }
                        pendingIntentCache.put(pKey, pi);
                        LogUtil.info("PushAlarmManager-registerAlarm: create PendingIntent new way " + pKey);
                    }
                } else {
                    LogUtil.info("PushAlarmManager-registerAlarm: create PendingIntent old way " + pKey);
                    pi = PendingIntentFactory.create(context, 0, intent, 0, pKey);
                }

                alarms.put(type, pi);

                LogUtil.info("regisiter alarm = " + type + ", inteval=" + interval
                        + ", triggerAtTime=" + triggerAtTime);
                logAlarms();
            }

            // With API 23+ and exact permission, setExactAndAllowWhileIdle is used, falling back
            // to set if it throws. With permission below API 23, setExact is used; without
            // permission, plain set. The alarm-adapt switch only decides whether setExact and set
            // are wrapped in try/catch.
            boolean doAlarm = canScheduleExactAlarm(context);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && doAlarm) {
                try {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pi);
                } catch (Exception e) {
                    LogUtil.error("闹钟注册异常：", e);
                    try {
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pi);
                    } catch (Exception e1) {
                        LogUtil.error("闹钟注册异常1：", e1);
                    }
                }
                LogUtil.info("register alarm1");

            } else {
                if (doAlarm) {
                    if (GreyScaleSwitch.isAlarmAdaptEnabled()) {
                        try {
                            alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pi);
                        } catch (Exception e) {
                            LogUtil.error("闹钟注册异常2：", e);
                        }
                        LogUtil.info("register alarm2-1");
                    } else {
                        alarmManager.setExact(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pi);
                        LogUtil.info("register alarm2-2");
                    }

                } else {
                    if (GreyScaleSwitch.isAlarmAdaptEnabled()) {
                        try {
                            alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pi);
                        } catch (Exception e) {
                            LogUtil.error("闹钟注册异常3：", e);
                        }
                        LogUtil.info("register alarm3-1");
                    } else {
                        alarmManager.set(AlarmManager.ELAPSED_REALTIME, triggerAtTime, pi);
                        LogUtil.info("register alarm3-2");
                    }

                }
            }
        }
    }


    /**
     * Returns true only when both the running platform and the app's targetSdkVersion are 33 or
     * higher.
     */
    private boolean isTargetSdk33(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            int targetVersion = context.getApplicationInfo().targetSdkVersion;
            if (targetVersion >= 33) {
                return true;
            }
        }
        return false;
    }

    /**
     * A type with no entry only logs. Otherwise it is removed from alarms and cancelled with
     * AlarmManager under the same lock that registerAlarm holds, which also allows registerAlarm
     * to call it re-entrantly.
     */
    public void cancelAlarm(int type) {
        synchronized (alarms) {
            if (lastTriggerTimes.get(type) != null) {
                lastTriggerTimes.remove(type);
            }

            PendingIntent pi = alarms.get(type);

            if (pi != null) {
                // 取消闹钟
                alarms.remove(type);
                alarmManager.cancel(pi);
                LogUtil.info("cancelAlarm type=" + type);
            } else {
                LogUtil.info("cancelAlarm[type=" + type + "] not get PendingIntent");
            }
            logAlarms();
        }
    }


    /**
     * 开关开且目标版本 33 及以上时，需具备精确闹钟权限
     */
    private boolean canScheduleExactAlarm(Context context) {
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when the permission is held. A null
        // context keeps the status at -1 and yields false, as does a check that throws.
        if (GreyScaleSwitch.isAlarmAdaptEnabled() && isTargetSdk33(context)) {
            int permissionStatus = -1;
            if (context != null) {
                try {
                    permissionStatus = ContextCompat.checkSelfPermission(context, "android.permission.SCHEDULE_EXACT_ALARM");
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
            if (permissionStatus == 0) {
                return true;
            }
            return false;
        }
        // 开关关 || target < 33 都按老逻辑走
        return true;
    }

}
