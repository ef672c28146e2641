/*
 * Runs the connected phase of a socket push state machine. On entry, execute() sends a first
 * heartbeat (smart or ordinary, as the preferences say), registers the matching repeating alarm
 * and records connection timing. It then blocks in a loop that reads binary messages from the
 * SocketPushTask's connection, parses each with BinMessageParser and dispatches it by packet type
 * to a private handler. The loop ends only through a disconnect packet or an exception; each such
 * path sets the task's offline state and returns a numeric code. The finally block then cancels
 * the heartbeat alarms, closes the socket and may register a five-minute check alarm. Shared state
 * lives in SocketPushTask and PreferenceUtil.
 */
package com.sina.push.core.auth;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.sina.push.core.PushConnectionFacade;
import com.sina.push.core.SocketPushTask;
import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.message.AckMessage;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.SetLoggableMessage;
import com.sina.push.model.ActionResult;
import com.sina.push.model.ControlInfo;
import com.sina.push.parser.BinMessageParser;
import com.sina.push.response.ClickFeedBackPacket;
import com.sina.push.response.ControlPacket;
import com.sina.push.response.DisconnectPacket;
import com.sina.push.response.HeartBeatResponse;
import com.sina.push.response.LoginResponse2;
import com.sina.push.response.Packet;
import com.sina.push.response.ReverseHeartBeatResponse;
import com.sina.push.response.SmartHeartBeatResponse;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.service.PushAlarmManager;
import com.sina.push.socket.BinaryMessage;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.MpsLog;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushLogManager;
import com.sina.push.utils.TraceBroadcaster;
import com.sina.push.utils.event.ReportCenter;
import com.sina.push.utils.event.model.ReportData;

import java.io.IOException;

public class DataStateTask implements AuthResultChecker {
    private SocketPushTask socketPushTask;
    private Context context;
    private PushConnectionFacade pushStore;
    private PushLogManager statsReporter;
    private PreferenceUtil preferences;
    private MpsLog mpsLog;
    private PushAlarmManager alarmManager;
    /**
     * sessionTag and sessionTime are filled by setSession and read back by getStatusInfo for every
     * DATA_INIT and DATA_FAIL report.
     */
    private String sessionTag;
    private String sessionId;
    private long sessionTime;

    /**
     * Caches the task's collaborators once, so the task and its PreferenceUtil must already be
     * non-null here; getMPSLog is called on the preferences right away.
     */
    public DataStateTask(SocketPushTask socketPushTask) {
        this.socketPushTask = socketPushTask;
        this.context = socketPushTask.getContext();
        this.pushStore = socketPushTask.getPushTaskHost();
        this.preferences = socketPushTask.getPreferenceUtil();
        this.statsReporter = socketPushTask.getConnectionReporter();
        this.alarmManager = socketPushTask.getAlarmManager();
        this.mpsLog = preferences.getMPSLog();
    }

    /**
     * The cast assumes a HeartBeatResponse, which execute guarantees through its instanceof check
     * before calling.
     */
    private void dispatchHeartbeat(Packet heartbeatPacket) {
        if (null != socketPushTask) {
            socketPushTask.dealHeartBeat((HeartBeatResponse)heartbeatPacket);
        }
    }

    /**
     * Forwards the message first and acknowledges afterwards, and only when the feedback flag is
     * 1. The ack carries the message id as a decimal string plus the stored aid. A send failure is
     * rethrown and reaches execute's IOException handler, which ends the loop with code 48.
     */
    private void handlePushMessage(Packet messagePacket) throws IOException {
        LoginResponse2 loginResponse2 = (LoginResponse2)messagePacket;

        socketPushTask.forwardResponse(loginResponse2);

        LogUtil.info("dealPushMsgPacket, isFeedBack = " + loginResponse2.getFeedBack());
        if (1 == loginResponse2.getFeedBack()) {
            //发送回执命令
            AckMessage ackMessage = new AckMessage(loginResponse2.getMsgId() + "", preferences.getAid());
            try {

                BinaryMessage binaryMessage = ackMessage.toPacket();
                socketPushTask.getSocketConnection().sendMessage(binaryMessage);
                LogUtil.debug("socket->send: " + ackMessage);
            } catch (IOException e) {
                throw e;
            }
        }
    }

    /**
     * The skip-reconnect flag is consumed here: when set, the result says SwitchUser and the flag
     * is cleared, so the next call reports openChannel instead.
     */
    private void notifyChannelSwitch() {
        ActionResult result = new ActionResult();
        if (socketPushTask.isSkipReconnect()) {

            result.setAction("SwitchUser");
            socketPushTask.setSkipReconnect(false);
        } else {
            result.setAction("openChannel");
        }
        result.setResultCode(1);

        // The broadcast is limited to this app's own package, and its action string is suffixed
        // with the appid so each app receives only its own events.
        Intent novoIntent = new Intent();
        novoIntent.setPackage(context.getPackageName());
        // The stored connect-success time is multiplied by 1000L, so the product is computed as a
        // long; for example, 5 becomes 5000.
        novoIntent.putExtra("mps_connect_success", preferences.getMPSConnectSuccessTime() *1000L);
        novoIntent.putExtra("mps_connect_ip", preferences.getMPSConnectSuccessIP());
        novoIntent.putExtra("action", 10008);
        novoIntent.putExtra("KEY_MSG_ACTION_SWITCH_CHANNEL", result);
        novoIntent.setAction("com.sina.push.msg.broadcast." + preferences.getAppid());

        context.sendBroadcast(novoIntent);
    }

    /**
     * Guarded against a null connection because this runs from several catch blocks and again from
     * finally, so one failure can close the connection twice.
     */
    private void closeConnection() {
        LogUtil.error("shutdownConnection:DataState关闭连接");
        if(null != socketPushTask.getSocketConnection()){
            socketPushTask.getSocketConnection().closeConnection();
        }
    }



    /**
     * Only reached when the appid is "1004"; for other apps execute ignores sync packets silently.
     */
    private void handleSyncPacket(Packet packet) {
        LogUtil.info("处理sync数据包");
        WesyncMsgPacket messagePacket = (WesyncMsgPacket) packet;
        socketPushTask.forwardPushMessage(messagePacket);
    }

    private void handleReverseHeartbeat(Packet heartbeatPacket) {
        if (null != socketPushTask) {
            socketPushTask.dealReverseHeartBeat((ReverseHeartBeatResponse) heartbeatPacket);
        }
    }

    private void handleSmartHeartbeat(Packet heartbeatPacket) {
        if (null != socketPushTask) {
            socketPushTask.dealSmartHeartBeat((SmartHeartBeatResponse) heartbeatPacket);
        }
    }

    @Override
    public int execute() {
        BinaryMessage inputBin;
        Packet packet;
        int nextState;
        LogUtil.info("PushTask.DataState");
        TraceBroadcaster.getInstance(context).traceLog("DataState request");
        mpsLog.start();
        // Reports DATA_INIT with whatever session tag and time setSession last stored (an empty
        // tag and 0 if it was never called).
        ReportCenter.getInstance().reportWithData("DATA_INIT", getStatusInfo());


        //特定appid主动触发渠道回调
        if ("1004".equals(preferences.getAppid())){
            // For appid "1004" the channel callback fires on every entry into this state, before
            // the first heartbeat is sent.
            notifyChannelSwitch();
        }
        try{
            // The first heartbeat goes out at once. The alarm then repeats every interval on the
            // elapsed-realtime clock: alarm 3 for smart heartbeats, 2 for ordinary ones. For
            // example, with an interval of 60000 at elapsed time 1000000, the first alarm fires at
            // 1060000.
            if (preferences.isSmartHeartbeatEnable()) {
                //发送智能心跳
                LogUtil.info("连接成功建立之后，马上发送第一次智能心跳包");
                socketPushTask.sendSmartHeartBeat();
                //注册智能心跳发送闹钟
                long elapsedRealTime = SystemClock.elapsedRealtime();
                long watiMillis = socketPushTask.getSmartHeartbeatInterval();
                alarmManager.registerAlarm(3, watiMillis, elapsedRealTime + watiMillis);
            }else {
                //发送普通心跳
                socketPushTask.sendHeartBeat();
                //注册普通心跳发送闹钟
                long elapsedRealTime = SystemClock.elapsedRealtime();
                long watiMillis = socketPushTask.getHeartbeatInterval();
                alarmManager.registerAlarm(2, watiMillis, elapsedRealTime + watiMillis);
            }

            //记录上次保持连接的时长
            if (preferences.getMPSLastActiveTime() - socketPushTask.getLastActiveTime() > 3000) {
                statsReporter.recordMpsDurationLog(context, preferences.getMPSLastActiveTime() - socketPushTask.getLastActiveTime(), socketPushTask.getLastActiveTime(), preferences.getMPSLastConnectTime());
            }

            //记录本次成功建立连接的耗时，以毫秒为单位
            if (preferences.getMPSConnectStartTime() != -1) {
                long currentTime = System.currentTimeMillis();
                long interval = currentTime - preferences.getMPSConnectStartTime();
                LogUtil.info("connectDuration = " + interval + ", ConnectStartTime =" + preferences.getMPSConnectStartTime());
                preferences.setMPSConnectStartTime(-1);
                preferences.setMPSLastConnectTime(interval);
            }
            // Both last-active stamps are set to now so the duration computed in finally measures
            // this connection, and the stored duration is cleared.
            socketPushTask.setLastActiveTime(System.currentTimeMillis());
            preferences.setMPSLastActiveTime(System.currentTimeMillis());
            preferences.setMPSDuration(0);
            while (true) {
                LogUtil.info("循环读取长连接数据并进行解析");
                // readBinMessage blocks until a message arrives or an exception ends the loop.
                // Each parsed packet, including types that match no branch below, refreshes both
                // activity timestamps.
                inputBin = socketPushTask.getSocketConnection().readBinMessage();
                packet = BinMessageParser.parse(inputBin);
                LogUtil.info("接收到數據包::"+packet);
                preferences.setMPSLastActiveTime(System.currentTimeMillis());
                preferences.setPushLastActiveTime(System.currentTimeMillis());

                if (packet instanceof HeartBeatResponse) {
                    LogUtil.info("接收到普通心跳");
                    dispatchHeartbeat(packet);
                } else if (packet instanceof LoginResponse2) {
                    handlePushMessage(packet);
                } else if (packet instanceof DisconnectPacket) {
                    LogUtil.info("接收离线包！");
                    nextState = handleDisconnect(packet);
                    // Returns directly from inside the loop; the finally block still runs its
                    // cleanup afterwards.
                    return nextState;
                } else if (packet instanceof ClickFeedBackPacket){
                    handleClickFeedBack(packet);
                } else if (packet instanceof ControlPacket){
                    handleControlPacket(packet);
                } else if (packet instanceof WesyncMsgPacket && "1004".equals(preferences.getAppid())) { //只有特定appid才处理WESYNC数据包
                    handleSyncPacket(packet);
                }else if (packet instanceof ReverseHeartBeatResponse) {
                    LogUtil.info("接收到反向心跳");
                    handleReverseHeartbeat(packet);
                } else if (packet instanceof SmartHeartBeatResponse) {
                    LogUtil.info("接收到智能心跳");
                    handleSmartHeartbeat(packet);
                }
            }
        }catch (InterruptedException e) {
            LogUtil.error("shutdownConnection:DataState.InterruptedException",e);
            closeConnection();
            mpsLog.setStatus(MpsLog.ERROR);
            mpsLog.setErrorMessage("InterruptedException: " + e.getMessage());
            mpsLog.finish();
            statsReporter.appendLogAsync(mpsLog);
            socketPushTask.setCurrentState(socketPushTask.getOfflineState());

            reportFailure("InterruptedException " + Log.getStackTraceString(e));
            return 1;
        }catch (PushParseException e) {
            LogUtil.error("DataState: msg purse Error", e);
            mpsLog.setStatus(MpsLog.ERROR);
            mpsLog.setErrorMessage("PushParseException: " + e.getMessage());
            mpsLog.finish();
            statsReporter.appendLogAsync(mpsLog);
            socketPushTask.setCurrentState(socketPushTask.getOfflineState());
            reportFailure("PushParseException : " + Log.getStackTraceString(e));
            return 80;
        }catch (IOException e) {
            LogUtil.error("shutdownConnection:DataState.IOException",e);
            closeConnection();
            LogUtil.error("DataState IOExcption : ", e);
            mpsLog.setStatus(MpsLog.ERROR);
            mpsLog.setErrorMessage("DataState IOException: " + e.getMessage());
            mpsLog.finish();
            statsReporter.appendLogAsync(mpsLog);
            socketPushTask.setCurrentState(socketPushTask.getOfflineState());

            reportFailure("IOException " + Log.getStackTraceString(e));
            return 48;
        }catch (PushException e) {
            LogUtil.error("shutdownConnection:DataState.PushException",e);
            closeConnection();
            mpsLog.setStatus(MpsLog.ERROR);
            mpsLog.setErrorMessage("PushException: " + e.getMessage());
            mpsLog.finish();
            statsReporter.appendLogAsync(mpsLog);
            LogUtil.error("DataState PushExcption : ", e);
            socketPushTask.setCurrentState(socketPushTask.getOfflineState());
            reportFailure("PushException " + Log.getStackTraceString(e));
            return 48;
        }finally {
            // Runs on every exit, including a normal return from a disconnect packet. Alarms 2 and
            // 3 are cancelled even if handleDisconnect already did so, which keeps no heartbeat
            // firing against the closed socket.
            LogUtil.info("[DataState]阶段发生异常进行重连，先取消智能心跳。");
            alarmManager.cancelAlarm(2);
            //取消智能心跳的发送操作
            alarmManager.cancelAlarm(3);
            //降级智能心跳次数
            socketPushTask.decreaseSmartLevel();
            socketPushTask.cancelTimeoutTimer();
            preferences.setMPSLastActiveTime(System.currentTimeMillis());
            LogUtil.error("shutdownConnection:DataState.finally");
            closeConnection();
            LogUtil.info("处理完服务端发送过来的消息后，判断是否触发非活跃状态操作，判断结果是："+preferences.isTriggerInActive());
			// While the inactive trigger is off, alarm 5 is registered to check the connection
			// every 300000 ms, that is, every five minutes.
			if(!preferences.isTriggerInActive()) {
                //注册非活跃时检测长连接的闹钟
                LogUtil.info("处理完服务端发送过来的消息后，注册定时检测长连接状态的闹钟，当前设置为5分钟检测一次。");
                long elapsedRealTime = SystemClock.elapsedRealtime();
                long watiMillis = 300000L;
                LogUtil.info("处理完服务端发送过来的消息后，注册定时检测长连接状态的闹钟，当前设置为5分钟检测一次。第一次触发的时间为：" + (elapsedRealTime + watiMillis));
				 alarmManager.registerAlarm(5, watiMillis, elapsedRealTime + watiMillis);
			}
            // The last-active preference was just set to now, so this is the lifetime of this
            // connection. Only values strictly between 3 s and 1 h are kept: 120000 is stored,
            // while 2000 or 4000000 leave the stored duration unchanged.
            long duration = preferences.getMPSLastActiveTime() - socketPushTask.getLastActiveTime();
            if (duration > 3000 && duration < 1000 * 3600) {
                LogUtil.info("socket offline, duration= " + duration +"ms");
                preferences.setMPSDuration(duration);
            }
        }
    }

    /**
     * Result 0 drops the pending entry for the message id. Result 1 takes the entry out and hands
     * it to insertClickFeedBack. Other results, and ids absent from the map, change nothing.
     */
    private void handleClickFeedBack(Packet packet) {
        ClickFeedBackPacket clickFeedbackPacket = (ClickFeedBackPacket)packet;
        LogUtil.debug( "ClickFeedBack received result : " + clickFeedbackPacket.getResult());
        if(clickFeedbackPacket.getResult() == 0){//从hashMap中移除
            if (socketPushTask.getClickFeedBackMap().containsKey(clickFeedbackPacket.getMsgId())){
                socketPushTask.getClickFeedBackMap().remove(clickFeedbackPacket.getMsgId());
                LogUtil.debug( "ClickFeedBack received result = 0 and remove msgid from hashMap. ");
            }
        }else if (clickFeedbackPacket.getResult() == 1){
            if (socketPushTask.getClickFeedBackMap().containsKey(clickFeedbackPacket.getMsgId())) {
                ClickFeedBackMessage clickFeedBackMessage = socketPushTask.getClickFeedBackMap().get(clickFeedbackPacket.getMsgId());
                socketPushTask.getClickFeedBackMap().remove(clickFeedbackPacket.getMsgId());
                socketPushTask.insertClickFeedBack(clickFeedBackMessage);
            }
        }
    }

    /**
     * A null or empty tag is replaced by an empty string, and sessionTime stays 0 until setSession
     * is called.
     */
    public ReportData getStatusInfo(){
        return new ReportData(TextUtils.isEmpty(sessionTag)? "":sessionTag, sessionTime);
    }

    /**
     * Both server values are in seconds and are multiplied by 1000 as ints before sleeping. An
     * interrupt during either sleep propagates to execute, which returns 1.
     */
    private int handleDisconnect(Packet packet) throws InterruptedException {
        DisconnectPacket disconnectPacket = (DisconnectPacket)packet;
        int waitSeconds = disconnectPacket.getWaitTime();
        int reconnectSeconds = disconnectPacket.getReconnectTime();

        // The wait happens before the connection is closed. For example, wait 2 and reconnect 30
        // sleep 2000 ms, close the socket, sleep 30000 ms and then return 0.
        Thread.sleep(waitSeconds * 1000);
        LogUtil.info("shutdownConnection:DataState关闭连接,处理断线消息");
        socketPushTask.getSocketConnection().closeConnection();
        mpsLog.setStatus(MpsLog.ERROR);
        mpsLog.setErrorMessage("Receive Disconnect Packet");
        mpsLog.finish();
        statsReporter.appendLogAsync(mpsLog);
        //主动断开长连接的时候，需要取消心跳包的发送
        alarmManager.cancelAlarm(2);
        LogUtil.info("取消智能心跳3");
        alarmManager.cancelAlarm(3);
        // A reconnect time of -1 skips the second sleep and returns 64, which tells the caller to
        // reconnect at once.
        if(-1 == reconnectSeconds){ //-1即可马上重连
            socketPushTask.setCurrentState(socketPushTask.getOfflineState());
            reportFailure("断线包要求立即重连");
            return 64;
        }
        Thread.sleep(reconnectSeconds*1000);
        socketPushTask.setCurrentState(socketPushTask.getOfflineState());

        reportFailure("断线包要求等待后重连");
        return 0;
    }

    /**
     * Types up to 100 are handled locally, and of those only type 1 has an effect. Types above 100
     * are broadcast to the app as ControlInfo with action 10004.
     */
    private void handleControlPacket(Packet packet) throws IOException {
        ControlPacket controlPacket = (ControlPacket)packet;

        if(controlPacket.getType() <= 100){//正常输出日志
            if (controlPacket.getType() == 1){
                int status = controlPacket.getValue();
                preferences.setCommandLoggableFlag(status);
                // The flag is read back so the ack reports what was actually stored. If value 1 is
                // written and 1 comes back, result is 0; any mismatch gives 1.
                int loggableFlag = preferences.getCommandLoggableFlag(); //重新查询一次
                LogUtil.verbose("setCommandLoggableFlag Result = " + loggableFlag);
                int result = 0; //设置成功
                if(status != loggableFlag){ //设置失败
                    result = 1;
                }

                //发送回执命令
                SetLoggableMessage loggableMessage = new SetLoggableMessage(controlPacket.getType(), status, result);
                try {
                    BinaryMessage binaryMessage = loggableMessage.toPacket();
                    socketPushTask.getSocketConnection().sendMessage(binaryMessage);
                    LogUtil.debug( "socket->send: " + loggableMessage);
                } catch (IOException e) {
                    // Rethrown so that a failed ack ends execute's loop through its IOException
                    // handler, returning 48.
                    throw e;
                }
            }
        }else {//否则透传出去
            LogUtil.debug("控制指令大于100，透传给客户端处理");
            ControlInfo controlInfo = new ControlInfo();
            controlInfo.setType(controlPacket.getType());
            controlInfo.setValue(controlPacket.getValue());

            Intent novoIntent = new Intent();
            novoIntent.setPackage(context.getPackageName());
            novoIntent.putExtra("action", 10004);
            novoIntent.putExtra("KEY_MSG_COMMAND_INFO", controlInfo);
            novoIntent.setAction("com.sina.push.msg.broadcast." + preferences.getAppid());

            context.sendBroadcast(novoIntent);
        }
    }

    @Override
    public boolean matchesState(AuthResultChecker socketState) {
        return 3 == socketState.getType();
    }

    @Override
    public void setSession(String sessionTag, String sessionId, long sessionTime) {
        this.sessionTag = sessionTag;
        this.sessionId = sessionId;
        this.sessionTime = sessionTime;
    }

    /**
     * Each failure path calls this after setting the offline state, so every DATA_FAIL report
     * carries the current session info and the reason text.
     */
    private void reportFailure(String reason) {
        ReportCenter.getInstance().reportWithData("DATA_FAIL", getStatusInfo(), reason);
    }

    @Override
    public int getType() {
        // 3 identifies the data state to matchesState.
        return 3;
    }

    @Override
    public String toString() {
        return "DataState";
    }
}
