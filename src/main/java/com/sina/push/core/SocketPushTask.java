/*
 * Keeps one long-lived push socket alive. A runner thread repeatedly executes the current state
 * object (offline, login or data) and uses each returned code to loop again, back off and retry,
 * or stop. Heartbeats, feedback and upload messages go out only while the current state matches
 * the data state, either written straight to the socket or queued in the message sender. A
 * heartbeat response cancels the 15-second timeout timer and may re-register the repeating alarm
 * with a new interval. dealAuthResult turns a login reply into aid or gdid broadcasts or a gdid
 * registration, then moves to the login state. Proxy settings sit in a static preference holder
 * that every instance shares.
 */
package com.sina.push.core;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.sina.push.core.auth.AuthConnectionTask;
import com.sina.push.core.auth.AuthResultChecker;
import com.sina.push.core.auth.DataStateTask;
import com.sina.push.core.auth.LoginState;
import com.sina.push.executor.TaskExecutor;
import com.sina.push.gdid.GdidRegister;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.SmartHeartBeatMessage;
import com.sina.push.model.ActionResult;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.HeartBeatResponse;
import com.sina.push.response.LoginResponse2;
import com.sina.push.response.ReverseHeartBeatResponse;
import com.sina.push.response.SmartHeartBeatResponse;
import com.sina.push.response.WesyncMsgPacket;
import com.sina.push.service.MessageSendHandler;
import com.sina.push.service.PushAlarmManager;
import com.sina.push.service.SinaPushService;
import com.sina.push.service.message.AidServiceMessage;
import com.sina.push.service.message.ClickFeedBackServiceMessage;
import com.sina.push.service.message.DeleteFeedBackServiceMessage;
import com.sina.push.service.message.GdidServiceMsg;
import com.sina.push.service.message.HeartBeatServiceMessage;
import com.sina.push.service.message.SmartHeartBeatServiceMessage;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.MpsLog;
import com.sina.push.utils.GreyScaleSwitch;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushLogManager;
import com.sina.push.utils.PushUtils;
import com.sina.push.utils.TraceBroadcaster;
import com.sina.push.utils.event.ReportCenter;
import com.sina.push.utils.event.model.ReportData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 长连接任务逻辑
 */
public class SocketPushTask {
	/**Mps连接的Socket*/
	private SocketManager socketConnection = null;
	/**
	 * Captured once, when the instance is built, and only exposed through getStartElapsedTime.
	 */
	private long startElapsedTime = SystemClock.elapsedRealtime();

	/**
	 * These three state objects are created in initComponents; the runner loop executes whichever
	 * one currentState points to.
	 */
	AuthResultChecker offlineState;
	AuthResultChecker loginState;
	AuthResultChecker dataState;
	

	/**当前的链接状态*/
	volatile AuthResultChecker currentState;
	
	/**后续链接使用的sessionId*/
	private String sessionId;

	/**
	 * Elapsed-realtime stamp of the last heartbeat response; checkSocketConnection compares it
	 * with the smart interval to decide whether a heartbeat is overdue.
	 */
	private long lastHeartbeatTime = SystemClock.elapsedRealtime();
	/**
	 * Wall-clock time; shutdownConnection subtracts it from the stored last-active time to measure
	 * how long the socket was online.
	 */
	private long lastActiveTime = System.currentTimeMillis();

	/**
	 * 270000 ms is 4.5 minutes. It is replaced by the server or custom interval in dealHeartBeat
	 * and dealSmartHeartBeat and used as the alarm period.
	 */
	private long heartbeatInterval = 270000L; // 轮询多久发送一次心跳包
	/**
	 * Assigned from the auth packet's gateway port in dealAuthResult.
	 */
	private int errorCount;
	private MpsLog connectionLog;

	/**长连接任务管理线程*/
	private PushTaskRunner taskRunner;

	private Context context;
	private MessageSendHandler messageSender;

	private PushConnectionFacade pushTaskHost;

	private HeartBeatMessage heartBeatMessage;
	private PushLogManager connectionReporter;
	private PushAlarmManager alarmManager;

	private Timer timeoutTimer;
	private SinaPushService sinaPushService;
	/**
	 * Keyed by message id. insertClickFeedBack keeps the first message stored for an id, and the
	 * map is handed out as-is through getClickFeedBackMap.
	 */
	private HashMap<String, ClickFeedBackMessage> clickFeedBackMap = new HashMap<String, ClickFeedBackMessage>();

	/**
	 * One-shot flag: sendSwitchChannelBroadcast reports "SwitchUser" once and clears it.
	 */
	private boolean skipReconnect;
	private boolean autoConnect = true;
	/**
	 * Ranges from 0 to 3. increaseSmartLevel stops at 3 and decreaseSmartLevel stops at 1, so only
	 * resetSmartLevel brings it back to 0. Level 0 maps to the long interval.
	 */
	private int smartHeartbeatLevel = 0;
	/**
	 * 120000 ms, used for smart level 1.
	 */
	private final long shortInterval = 2 * 60 * 1000;
	/**
	 * 180000 ms, used in the foreground and for smart level 2.
	 */
	private final long normalInterval = 3 * 60 * 1000;
	/**
	 * 240000 ms, used for smart level 3, level 0 and any other value.
	 */
	private final long longInterval = 4 * 60 * 1000;
	/**
	 * 86400000 ms. A gdid registration older than this is repeated in dealAuthResult.
	 */
	private final long oneDayInterval = 24 * 60 * 60 * 1000;

	/**
	 * Static and shared by all instances. Each constructor overwrites it, so the static proxy
	 * methods read the preferences of the most recently built instance.
	 */
	private static PreferenceUtil preferenceUtil;
	/**
	 * Cached proxy flag. It is returned as-is, false by default, while preferenceUtil is still
	 * null.
	 */
	private static boolean isProxy = false; //是否设置使用代理
	
	/**
	 * The host must already supply a push service, because the context and every component in
	 * initComponents come from it.
	 */
	public SocketPushTask(PushConnectionFacade pushTaskHost) {
		sinaPushService = pushTaskHost.getPushService();
		context = sinaPushService.getApplicationContext();
		this.pushTaskHost = pushTaskHost;

		initComponents();
	}

	/**
	 * Re-reads the flag from preferences on each call once initialized; otherwise it returns the
	 * last cached static value.
	 */
	public static boolean isProxy() {
		if (preferenceUtil != null) {
			isProxy = preferenceUtil.getIsProxy();
			LogUtil.info("isProxy = " + isProxy);
		} else {
			LogUtil.info("SocketPushTask没有被初始化");
		}
		return isProxy;
	}

	/**
	 * Preferences are assigned first because the state objects and the runner built below reach
	 * them through this instance. The connection starts in the offline state.
	 */
	private void initComponents() {
		preferenceUtil = sinaPushService.getPreferences();
		connectionLog = preferenceUtil.getMPSLog();
		connectionReporter = sinaPushService.getStatsManager();

		alarmManager = sinaPushService.getAlarmManager();

		messageSender = sinaPushService.getMessageDispatcher();

		offlineState = new AuthConnectionTask(this);
		loginState = new LoginState(this);
		dataState = new DataStateTask(this);
		currentState = offlineState;

		taskRunner = new PushTaskRunner(this);
		timeoutTimer = new Timer();
	}

	/**
	 * Picks "SwitchUser" when skipReconnect is set and clears the flag, otherwise "openChannel".
	 * The stored connect-success time is multiplied by 1000 before it is sent.
	 */
	private void sendSwitchChannelBroadcast() {
		ActionResult actionResult = new ActionResult();
		if (isSkipReconnect()) {
			actionResult.setAction("SwitchUser");
			setSkipReconnect(false);
		} else {
			actionResult.setAction("openChannel");
		}

		actionResult.setResultCode(1);
		Intent intent = new Intent();
		intent.setPackage(context.getPackageName());
		intent.putExtra("mps_connect_success",
				preferenceUtil.getMPSConnectSuccessTime() * 1000L);
		intent.putExtra("mps_connect_ip",
				preferenceUtil.getMPSConnectSuccessIP());
		intent.putExtra("action", 10008);
		intent.putExtra("KEY_MSG_ACTION_SWITCH_CHANNEL",
				actionResult);
		// Every broadcast in this class is limited to this package and uses an action suffixed
		// with the appid, so only receivers registered for that appid get it.
		intent.setAction("com.sina.push.msg.broadcast." + preferenceUtil.getAppid());
		context.sendBroadcast(intent);
		
	}

	/**
	 * Broadcasts action 10011 only when the network status is UNKNOW; any other status sends
	 * nothing.
	 */
	private void notifyNoNetwork() {
		if (context == null) {
			return;
		}
		NetworkMonitor.NetStatus status = NetworkMonitor.getNetStatus(context);
		if (status == NetworkMonitor.NetStatus.UNKNOW) {
			LogUtil.info("!!!!!!!!!!!!SHUT DOWN WHEN NO NET!!!!!!!!!!!!");
			Intent intent = new Intent();
			intent.setPackage(context.getPackageName());
			intent.putExtra("action", 10011);
			intent.setAction("com.sina.push.msg.broadcast." + preferenceUtil.getAppid());
			context.sendBroadcast(intent);
		}
	}

	/**
	 * Returns false when there is no service, so the runner loop keeps going.
	 */
	private boolean isServiceShutdown() {
		if (sinaPushService != null) {
			return sinaPushService.isStopping();
		}
		return false;
	}

	/**
	 * A cancelled java.util.Timer cannot schedule again, so a fresh Timer replaces it each time.
	 * The task captures the socket current at this moment, so a later setSocketConnection does not
	 * change which socket a pending timeout closes.
	 */
	private void resetHeartbeatTimeout() {
		LogUtil.verbose("HeartBeat gettimeOutTimer");

		try {
			timeoutTimer.cancel();

			timeoutTimer = new Timer();

			timeoutTimer.schedule(new HeartBeatTimeoutTask(socketConnection),
					15000L); // no response in 15 seconds, close the connection
		} catch (Exception e) {
			LogUtil.error(e.getMessage());
		}
	}

	private boolean readProxyEnabled() {
		if (preferenceUtil != null) {
			return  preferenceUtil.isProxyEnabled();
		}
		return false;
	}
	
	/**
	 * 发送智能心跳包
	 */
	public void sendSmartHeartBeat() {
		// Works only in the data state. In the background each call raises the level before the
		// interval is read. Starting from level 0, three background sends use 120000, 180000 and
		// then 240000 ms, sent to the server as 120, 180 and 240 seconds.
		LogUtil.info("SocketPushTask.发送智能心跳方法");
		if (currentState.matchesState(dataState)) {
			LogUtil.info("PushTask.DataState.insertSmartHeartBeat");

			if (preferenceUtil.isBackground()) {
				increaseSmartLevel();
			}
			long curInterval = getSmartHeartbeatInterval();
			LogUtil.info("发送智能心跳的心跳间隔为:" + curInterval);
			SmartHeartBeatMessage message = new SmartHeartBeatMessage(preferenceUtil.getAid(),
					(int) (curInterval / 1000));

			// 将message转为binary的消息，插入消息发送器中
			SmartHeartBeatServiceMessage binaryMessage = new SmartHeartBeatServiceMessage();
			binaryMessage.setMessage(message);
			if (messageSender != null) {
				messageSender.insertMessage(binaryMessage);
			}
		}
	}

	/**
	 * 获取智能心跳的间隔
	 */
	public long getSmartHeartbeatInterval() {
		// 非后台都传3分钟
		boolean isBackground = preferenceUtil.isBackground();
		// In the foreground the level is ignored: the interval is always 180000 ms.
		if (!isBackground) {
			return normalInterval;
		}
		long interval;

		switch (smartHeartbeatLevel) {
		case 1:
			interval = shortInterval;
			break;
		case 2:
			interval = normalInterval;
			break;
		case 3:
		// Level 0 and any value other than 1 or 2 fall through to the long interval.
		default:
			interval = longInterval;
			break;
		}

		LogUtil.info("smart heartbeat interval = " + interval + "ms");
		return interval;
	}

	/**
	 * 升高智能心跳等级
	 */
	synchronized public void increaseSmartLevel() {
		// Synchronized so concurrent increases cannot push the level past 3.
		if (smartHeartbeatLevel < 3) {
			smartHeartbeatLevel++;
		}
	}

	/**
	 * 降低智能心跳等级
	 */
	synchronized public void decreaseSmartLevel() {
		// Floor is 1, not 0.
		if (smartHeartbeatLevel > 1) {
			smartHeartbeatLevel--;
		}
	}

	/**
	 * Returns 0 when the runner is not running, 1 when it is running in the data state, and 2 when
	 * it is running in any other state.
	 */
	public int getConnectionState() {
		if (taskRunner != null && taskRunner.isRunning()) {
			LogUtil.info( "getConnectionState: TaskRunner != null");
			if (currentState.matchesState(dataState)) {
				LogUtil.info("getConnectionState: DataState, return 1");
				return 1;
			} else {
				LogUtil.info( "getConnectionState: not in DataState, return 2");
				return 2;
			}
		} else {
			LogUtil.info("getConnectionState: TaskRunner == null, return 0");
			return 0;
		}
	}

	/**
	 * 发送普通心跳包
	 */
	public void sendHeartBeat() {
		if (currentState.matchesState(dataState)) {
			LogUtil.info("发送普通心跳包。");
			// The appid is parsed as an int, so a non-numeric appid throws NumberFormatException
			// out of this method before anything is queued.
			heartBeatMessage = new HeartBeatMessage(preferenceUtil.getAid(),
					Integer.parseInt(preferenceUtil.getAppid()));

			// 将message转为binary的消息，插入消息发送器中
			HeartBeatServiceMessage binaryMessage = new HeartBeatServiceMessage();
			binaryMessage.setMessage(heartBeatMessage);
			if (messageSender != null) {
				messageSender.insertMessage(binaryMessage);
			}
		}
	}

	/**
	 * After this call the timer cannot schedule again until resetHeartbeatTimeout replaces it.
	 */
	public void cancelTimeoutTimer() {
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
	}

	/**
	 * 启动一次链接任务
	 */
	public int requestState() {
		// The volatile field is read once, so the state executed here is the one snapshotted even
		// if another thread switches states meanwhile. The returned code drives the runner loop.
		AuthResultChecker tempState = currentState;
		LogUtil.info("SocketPushTask.request:mCurrentState=" + currentState);
		return tempState.execute();
	}

	public void shutdownConnection() {
		// The stamps are written before the duration is read, so duration is now minus
		// lastActiveTime. Only values between 3 s and 1 h are stored: 600000 ms is kept, 2000 ms
		// is not.
		preferenceUtil.setPushLastActiveTime(System.currentTimeMillis());
		preferenceUtil.setMPSLastActiveTime(System.currentTimeMillis());
		if (socketConnection != null) {
			long duration = preferenceUtil.getMPSLastActiveTime()
					- getLastActiveTime();
			if (duration > 3000 && duration < 3600 * 1000) {
				LogUtil.info("socket offline, duration ="+ String.valueOf(duration));
				preferenceUtil.setMPSDuration(duration);
			}
			LogUtil.info("shutdownConnection:中断Socket连接");
			socketConnection.closeConnection();
			// With the grey switch on, a null sender is skipped; with it off, the sender is
			// cleared unguarded.
			if(GreyScaleSwitch.isCrashFixD51Enabled()){
				if(messageSender != null){
					messageSender.clearMessages();
				}
			}else{
				messageSender.clearMessages();
			}
		}
		// The state returns to offline even when there was no socket to close.
		currentState = offlineState;
		// Cancels alarm 3 when smart heartbeats are enabled and alarm 2 otherwise, matching the
		// alarm that dealSmartHeartBeat or dealHeartBeat registers.
		if (preferenceUtil.isSmartHeartbeatEnable()) {
			if (alarmManager != null) {
				LogUtil.info("取消智能心跳闹钟");
				alarmManager
						.cancelAlarm(3);
			}
		} else {
			if (alarmManager != null) {
				alarmManager.cancelAlarm(2);
			}
		}
	}

	/**
	 * 启动链接任务管理器Runner
	 */
	public void startLongConnection() {
		LogUtil.info("启动长连接");
		if (taskRunner != null) {
			// Resetting attempts makes the next retry use the shortest backoff in nextRetryDelay.
			taskRunner.resetAttempts();
			
			if (!taskRunner.isRunning()) {
				LogUtil.info( "PushTaskRunner isnot running: start");
				taskRunner.startThread();
			} else {
				LogUtil.info( "PushTaskRunner is running");
			}
		}

	}
	

	/**
	 * 停止链接任务管理器Runner
	 */
	public void stopLongConnection() {
		LogUtil.info("关闭长连接");
		// Does nothing when the runner is not running. stopThread also shuts down the socket.
		if (taskRunner != null && taskRunner.isRunning()) {
			taskRunner.resetAttempts();
			taskRunner.stopThread();
		}
	}
	
	/**
	 * 重启链接任务管理器Runner
	 */
	public void restartLongConnection() {
		LogUtil.info("重新建立一次长连接");
		if(taskRunner != null){
			// Attempts are reset before restartThread or startThread so the new cycle starts at
			// the shortest backoff.
			taskRunner.resetAttempts();
			LogUtil.debug("restartSocketPush setSwitchUser xy");
			if (taskRunner.isRunning()) {
				LogUtil.debug("restartSocketPush. status: running. action: restart");
				taskRunner.restartThread();
			} else {
				LogUtil.debug("restartSocketPush. status: not running. action: start");
				taskRunner.startThread();
			}
		} else {
			LogUtil.info( "PushTaskRunner == null when restartPush");
		}
	}

	/**
	 * 判断链接任务管理器Runner状态
	 */
	public boolean isTaskRunning() {
		return taskRunner != null ? taskRunner.isRunning() : false;
	}

	public void sendFeedBack(final BinaryMessage binaryMessage) {
		// Writes straight to the socket on the caller's thread. An IOException is only printed:
		// neither the state nor the socket changes.
		if (!currentState.matchesState(dataState)) {
			LogUtil.warning("MPS not ready! cannot send messages!");
			return;
		}
		try {
			if (currentState.matchesState(dataState)) {
				LogUtil.verbose("PushTask.DataState.sendFeedBack");
				socketConnection.sendMessage(binaryMessage);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 修改currentState的时候需要加锁 */
	synchronized public void setCurrentState(AuthResultChecker mCurrentState) {
		// Other assignments in this class write the volatile field directly, without this lock.
		this.currentState = mCurrentState;
	}

	public void sendClickFeedBack(final BinaryMessage binaryMessage) {

		// Same direct-write path as sendFeedBack. Nothing here records the message in
		// clickFeedBackMap.
		if (!currentState.matchesState(dataState)) {
			LogUtil.warning("MPS not ready! cannot send messages!");
			return;
		}
		try {
			if (currentState.matchesState(dataState)) {
				LogUtil.verbose("PushTask.DataState.sendClickFeedBack");
				socketConnection.sendMessage(binaryMessage);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void checkSocketConnection(boolean isReset, boolean isInterrupt,
			boolean isImperative) {
		LogUtil.info("检测长连接");
		// When the inactive trigger is set, only an imperative check proceeds.
		if (preferenceUtil.isTriggerInActive() && !isImperative) {
			return;
		}

		// 记录一下检测时间戳
		LogUtil.info("记录检测长连接时间");
		// The check time is recorded before the runner is inspected, so it is stamped even when
		// nothing else happens.
		connectionLog.markCheckTime();
		LogUtil.info( "检测长连接长连接管理线程是否还在，mPushTaskRunner=" + taskRunner);
		if (taskRunner != null) {
			if (isReset) {
				taskRunner.resetAttempts();
			}
			if (taskRunner.isRunning()) {
				// connecting is true only while the runner waits inside sleepSometimeToConnect, so
				// this branch cuts a retry backoff short.
				if (taskRunner != null && taskRunner.isConnecting()) {
					LogUtil.info("Check PushTaskRunner. status: running. action: interrupt");
					if (isInterrupt && currentState != null) {

						LogUtil.info( "Check PushTaskRunner. status: running. state" + currentState);
						if (currentState.matchesState(dataState)) {
							sendSwitchChannelBroadcast();
							LogUtil.info( "Check PushTaskRunner. status: running. action: interrupt in datastate");
						} else {
							LogUtil.info( "Check PushTaskRunner. status: running. action: interrupt in non-datastate");
						}
					}
					// Notifying the runner ends its backoff wait early, and the loop retries at
					// once.
					taskRunner.wakeThread();
				} else {
					if (currentState.matchesState(dataState)) {
						LogUtil.info("checkSocketPush in DataState");
						long interval = getSmartHeartbeatInterval();
						long currentElapsedTime = SystemClock.elapsedRealtime();
						LogUtil.info("curTime = " + currentElapsedTime
								+ ", lastHBTime = " + getLastHeartbeatTime());
						// Measured from the last heartbeat response. In the background at level 3
						// the interval is 240000 ms, so a response 250000 ms ago triggers a send
						// and one 200000 ms ago does not.
						if (currentElapsedTime - getLastHeartbeatTime() > interval) {
							LogUtil.info("Need to Send Heartbeat while checkSocketPush");
							if (preferenceUtil.isSmartHeartbeatEnable()) {
								sendSmartHeartBeat();
							} else {
								sendHeartBeat();
							}
						}
					}
					if (isInterrupt) {
						if (currentState.matchesState(dataState)) {
							sendSwitchChannelBroadcast();
							LogUtil.info( "Check PushTaskRunner. status: running. action: nothing in datastate");
						} else {
							LogUtil.info( "Check PushTaskRunner. status: running. action: nothing in non-datastate");
						}
					}
				}

			} else {
				LogUtil.info("BatteryOpt: Check PushTaskRunner. status: not running. action: start");
				// A runner that has stopped is restarted, with a new session id and the offline
				// state.
				taskRunner.startThread();
			}
		}
	}

	private boolean checkAidUpdate(String newAid) {
		// Returns true when the stored gdid is empty or the aid differs. A null newAid throws
		// NullPointerException from equals unless the gdid check returns first.
		if (TextUtils.isEmpty(preferenceUtil.getGdid())) {
			LogUtil.debug("Gdid is empty, need Register");
			return true;
		}
		if (!newAid.equals(preferenceUtil.getAid())) {
			LogUtil.debug("aid is update, need Register");
			return true;
		}
		// Reached only when the aid is unchanged, so it writes back the same value.
		preferenceUtil.setAid(newAid);
		return false;
	}

	private void setProxyEnabled(boolean isProxyEnabled) {
		if (preferenceUtil != null) {
			// When preferences are not initialized, the flag is neither stored nor cached.
			preferenceUtil.setProxyEnabled(isProxyEnabled);
		} else {
			LogUtil.info("SocketPushTask未初始化，无法设置Proxy开关");
		}
	}

	public void sendDeleteFeedBack(final BinaryMessage binaryMessage) {
		// Same direct-write path as sendFeedBack, with the same handling of IOException.
		if (!currentState.matchesState(dataState)) {
			LogUtil.warning("MPS not ready! cannot send messages!");
			return;
		}
		try {
			if (currentState.matchesState(dataState)) {
				LogUtil.verbose("PushTask.DataState.sendDeleteFeedBack");
				socketConnection.sendMessage(binaryMessage);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送心跳数据
	 */
	public void sendHeartBeatData(final BinaryMessage binaryMessage) {
		LogUtil.info("发送心跳数据");
		if (!currentState.matchesState(dataState)) {
			LogUtil.warning("MPS not ready! cannot send messages!");
			return;
		}
		// The send is marked and the temp log written even when binaryMessage is null and nothing
		// is sent.
		connectionLog.markSend();
		connectionLog.setSending(true);
		connectionReporter.writeTempLogAsync(connectionLog);
		if (binaryMessage != null) {
			try {
				// The 15-second timeout is armed before the write, so a write that stalls is also
				// covered.
				resetHeartbeatTimeout();
				socketConnection.sendMessage(binaryMessage);
				onHeartbeatSent();
			} catch (IOException e) {
				LogUtil.error("PushTask.DataState.sendHeartBeat IOException", e);
				// On failure the timeout is cancelled, the error is logged, the socket is closed
				// and the state returns to offline, so the runner's next request starts a new
				// connection.
				cancelTimeoutTimer();
				connectionLog.setErrorType(MpsLog.ERROR_IO);
				connectionLog.resetError();
				connectionLog.setErrorMessage("IOException : "
						+ e.getMessage());
				connectionReporter.appendLogAsync(connectionLog);
				LogUtil.info("shutdownConnection:发送心跳数据发生IOException异常");
				socketConnection.closeConnection();
				currentState = offlineState;
			} catch (NumberFormatException e) {
				LogUtil.info( "PushTask.DataState.sendHeartBeat NumberFormatException");
				cancelTimeoutTimer();
				connectionLog.setErrorType(MpsLog.ERROR_IO);
				connectionLog.resetError();
				connectionLog.setErrorMessage("NumberFormatException: "
						+ e.getMessage());
				connectionReporter.appendLogAsync(connectionLog);
				LogUtil.info("shutdownConnection:发送心跳数据发生NumberFormatException异常");
				socketConnection.closeConnection();
				currentState = offlineState;
			}
		}
	}

	private void onHeartbeatSent() {
	}

	private boolean checkAidTransfer(String newAid) {
		// Returns true when the stored aid is empty or differs from newAid. Because equals is
		// called on the stored aid, a null newAid returns true instead of throwing.
		if (TextUtils.isEmpty(preferenceUtil.getAid())) {
			LogUtil.debug("Aid is empty, need Transfer");
			return true;
		}
		if (!preferenceUtil.getAid().equals(newAid)) {
			LogUtil.debug("aid is update, need Transfer");
			return true;
		}
		preferenceUtil.setAid(newAid);
		return false;
	}

	/**
	 * 通过Socket把业务数据发送给服务器
	 */
	public void sendBusinessUpload(final BinaryMessage businessUploadMessage) {
		// Any IOException is reported in the MPS log and broadcast as action 10010 carrying the
		// exception.
		if (!currentState.matchesState(dataState)) {
			LogUtil.warning("MPS not ready! cannot send messages!");
			return;
		}
		if (businessUploadMessage != null) {
			try {
				socketConnection.sendMessage(businessUploadMessage);
				LogUtil.info("SocketPushTask.DataState.sendUploadBusinessMessage");
			} catch (IOException e) {
				LogUtil.error("sendBusinessUploadMessage failed:" + e.getMessage());
				connectionLog.setErrorType(MpsLog.ERROR_UPLOAD);
				connectionLog.setErrorMessage("Business Upload IOException : "
						+ e.getMessage());
				connectionReporter.appendLogAsync(connectionLog);
				Intent intent = new Intent();
				intent.setPackage(context.getPackageName());
				intent.putExtra("action", 10010);
				intent.putExtra("KEY_MSG_UPLOAD_BUSINESS_ERROR", e);
				intent.setAction("com.sina.push.msg.broadcast." + preferenceUtil.getAppid());
				context.sendBroadcast(intent);
			}
		}
		// The active stamps are updated even after a failed or null upload, unlike
		// sendUploadMessage.
		preferenceUtil.setMPSLastActiveTime(System.currentTimeMillis());
		preferenceUtil.setPushLastActiveTime(System.currentTimeMillis());
	}

	/**@param isProxy，是否开启了代理*/
	public void restartSocketPushByProxy(boolean isProxy, boolean isProxyEnabled) { 
		// Both isProxy() calls re-read the stored flag from preferences.
		LogUtil.info( "SocketPushTask restartSocketPushByProxy old:" + isProxy());
		LogUtil.info( "SocketPushTask restartSocketPushByProxy new:" + isProxy);
		
		boolean oProxy = isProxy();      //当前代理的状态
		boolean oProxyEnabled = readProxyEnabled();  //上一次的状态
		
		// Restarts only when the proxy flag or the enabled flag actually changed. Both are stored
		// first, so the new connection sees the new values.
		if(oProxy != isProxy || oProxyEnabled != isProxyEnabled){
			setProxy(isProxy);
			setProxyEnabled(isProxyEnabled);
			LogUtil.info( "代理状态改变重启长链接");
			restartLongConnection();
		}
	}

	public static void setProxy(boolean isProxy) {
		if (preferenceUtil != null) {
			// The static field is updated only when preferences exist; otherwise the call is
			// ignored.
			SocketPushTask.isProxy = isProxy;
			LogUtil.info("setProxy = " + SocketPushTask.isProxy);
			preferenceUtil.setIsProxy(SocketPushTask.isProxy);
		} else {
			LogUtil.info("SocketPushTask没有被初始化");
		}
	}

	public void setLastActiveTime(long lastActiveTime) {
		this.lastActiveTime = lastActiveTime;
	}

	public void setSkipReconnect(boolean skipReconnect) {
		this.skipReconnect = skipReconnect;

	}

	/**
	 * 用于转发登录回执
	 */
	public void forwardResponse(LoginResponse2 loginResponse2) {
		// With no service the login response is dropped.
		if (sinaPushService != null) {
			sinaPushService.onPushMessage(loginResponse2);
		}
	}

	/**
	 * 用于转发wesync消息
	 */
	public void forwardPushMessage(WesyncMsgPacket wesyncMsg) {
		if (sinaPushService != null) {
			sinaPushService.onWesyncPacket(wesyncMsg);
		}
	}

	public void setAutoConnect(boolean isAutoConnect) {
		this.autoConnect = isAutoConnect;

	}

	/**
	 * 集中处理login回执，返回回执状态码
	 */
	public int dealAuthResult(AuthPacket authPacket, String sessionId,
			long start) {
		// Returns 0 for success, 17 for result 17 and 33 for any other nonzero result. The runner
		// loop stops on 33, so result 5 ends the connection loop.
		int result = authPacket.getResult();
		TraceBroadcaster
				.getInstance(context)
				.traceLog(
						"dealAuth result=" + result + " aid="
								+ authPacket.getAid());
		connectionLog.setResultCode(result);

		if (result == 0) {
			String newAid = authPacket.getAid();
			// 根据appid判断是否走新的推动逻辑
			if (PushUtils.isAppIdInRange(context)) {
				// 新的推动逻辑，aid转换
				if (checkAidTransfer(newAid)) {
					// 只需要传递aid，不需要传递gdid
					preferenceUtil.setAid(newAid);
					AidServiceMessage aidMessage = new AidServiceMessage(newAid);
					aidMessage.setAppId(preferenceUtil.getAppid());
					LogUtil.info("ServiceReceiver GET_AID: "
							+ preferenceUtil.getAid());
					// Broadcast only when the aid was empty or changed, as action 10006 carrying
					// the new aid.
					Intent intent = new Intent();
					intent.setPackage(context.getPackageName());
					intent.putExtra("action", 10006);
					intent.putExtra("KEY_MSG_SAE_DATA",
							preferenceUtil.getAid());
					intent.setAction("com.sina.push.msg.broadcast." + preferenceUtil.getAppid());
					context.sendBroadcast(intent);
				}
			} else {
				// 原来的gdid逻辑
				String oldAid = preferenceUtil.getAid();
				String oldGdid = preferenceUtil.getGdid();
				LogUtil.debug("oaid = " + oldAid + ",ogdid = " + oldGdid);
				long currentTime = System.currentTimeMillis();
				// aid没有变化的情况下：
				// 1.已经注册成功 返回注册成功,并且距离上次注册成功没有超过24小时
				// 2.没有注册成功返回false，调gdid注册接口
				// 距上次注册成功是否超过24小时，超过24小时需要重新调注册接口
				if (!checkAidUpdate(newAid)
						&& preferenceUtil.isGdidRegisterSuccess()
						&& currentTime - preferenceUtil.getLastGdidSuccessTime() <= oneDayInterval) {
					// The existing gdid is reused only when the aid is unchanged, the gdid is
					// non-empty, registration succeeded and the last success is at most 24 h old.
					// A success 23 h ago is reused; one 25 h ago registers again. checkAidUpdate
					// runs first and short-circuits the rest.
					GdidServiceMsg gdidMsg = new GdidServiceMsg();
					gdidMsg.setAppId(preferenceUtil.getAppid());
					gdidMsg.setGdid(preferenceUtil.getGdid());
					Intent intent = new Intent("com.sina.push.msg.broadcast."
							+ preferenceUtil.getAppid());
					intent.setPackage(context.getPackageName());
					intent.putExtra("action", 10003);
					intent.putExtra("KEY_MSG_GDID",
							gdidMsg.getParams());
					context.sendBroadcast(intent);
					LogUtil.debug("gdid has not changed~"
							+ preferenceUtil.getGdid());
					TraceBroadcaster
							.getInstance(context)
							.traceLog(
									"dealAuth gdid has not changed gdid="
											+ preferenceUtil.getGdid());
				} else {
					// The new aid is stored before registration starts.
					preferenceUtil.setAid(newAid);
					// aid改变或者没有注册成功 需要重新注册
					LogUtil.debug("gdid has changed~" + preferenceUtil.getGdid());
					GdidRegister gdidRegister = new GdidRegister(context,
							newAid, preferenceUtil.getChannelId(), oldAid,
							oldGdid, sessionId, start);
					gdidRegister.startRegister();
				}
			}
			// The session id is set from the gateway IP and the error count from the gateway port;
			// the getters expose these values.
			setSessionId(authPacket.getGatewayIp());
			setErrorCount(authPacket.getGatewayPort());
			// A successful login moves to the login state, not directly to the data state.
			currentState = loginState;
			return 0;
		} else {
			// Any failure returns to offline before the code is mapped.
			currentState = offlineState;
			if (result == 17) {
				return 17;
			} else {
				return 33;
			}
		}
	}

	public void insertClickFeedBack(final ClickFeedBackMessage binaryMessage) {
		if (currentState.matchesState(dataState)) {
			LogUtil.verbose("PushTask.DataState.insertClickFeedBack");
			// A duplicate id keeps the first message in the map, but the new message is still
			// queued for sending.
			if (!clickFeedBackMap.containsKey(binaryMessage.getMsgId())) {
				clickFeedBackMap.put(binaryMessage.getMsgId(), binaryMessage);
			}
			// 将message转为binary的消息，插入消息发送器中
			ClickFeedBackServiceMessage message = new ClickFeedBackServiceMessage();
			message.setMessage(binaryMessage);
			if (messageSender != null) {
				messageSender.insertMessage(message);
			}
		}
	}

	/**
	 * 处理接收到普通心跳
	 */
	public void dealHeartBeat(HeartBeatResponse heartBeatResponse) {
		LogUtil.info("处理接收到普通心跳");
		// Cancelling the timeout first stops the timer from closing a socket that has just
		// answered.
		cancelTimeoutTimer();
		connectionLog.markResponse();
		setLastHeartbeatTime(SystemClock.elapsedRealtime());
		if (!preferenceUtil.isTriggerInActive()) {
			long customInterval = preferenceUtil.getCustomHeartbeatInterval();
			// A custom interval of -1 means the server value in seconds is used. A server value of
			// 300 gives 300000 ms, which differs from the default 270000, so alarm 2 is
			// re-registered to fire from now plus 300000 ms.
			long serverInterval = customInterval == -1 ? heartBeatResponse.getInterval() * 1000
					: customInterval;
			LogUtil.info("BatteryOpt: dealHeartBeat: customInterval = "
					+ customInterval + ", server interval = " + serverInterval);
			if (heartbeatInterval != serverInterval) {

				LogUtil.info("previous=" + heartbeatInterval
						+ ",server set HB inteval= " + serverInterval);
				heartbeatInterval = serverInterval;
				alarmManager.cancelAlarm(2);
				long nextTime = SystemClock.elapsedRealtime() + heartbeatInterval;
				alarmManager.registerAlarm(
						2, heartbeatInterval,
						nextTime);
			}
		} else {
			LogUtil.info("BatteryOpt: trigger inactive operation when dealHeatBeat");
			// When the inactive trigger is set, the periodic heartbeat alarm is removed and
			// nothing re-arms it here.
			if(alarmManager.containsAlarm(2)){
				alarmManager.cancelAlarm(2);
			}
		}

		preferenceUtil.setMPSLastActiveTime(System.currentTimeMillis());
		preferenceUtil.setPushLastActiveTime(System.currentTimeMillis());
		long lastAt = getLastActiveTime();
		// The duration is only logged, and only when it lies between 269 s and 1 h.
		long duration = System.currentTimeMillis() - lastAt;
		if (duration > 269 * 1000 && duration < 3600 * 1000) {
			LogUtil.debug("socket keep online, duration= " + duration
					+ "ms");
		}
	}

	/**
	 * 处理接收到反向心跳，一旦收到反向心跳，则立即发送一个智能心跳
	 */
	public void dealReverseHeartBeat(
			ReverseHeartBeatResponse reverseHeartBeatResponse) {
		// Every reverse heartbeat sends a smart heartbeat and re-registers alarm 3 with the
		// current interval, even if it is unchanged, which restarts the alarm period from now.
		if (!preferenceUtil.isTriggerInActive()) {
			LogUtil.debug("收到反向心跳，发送智能心跳。");
			sendSmartHeartBeat();
			alarmManager
					.cancelAlarm(3);
			long nextTime = SystemClock.elapsedRealtime() + heartbeatInterval;
			alarmManager
					.registerAlarm(3,
							heartbeatInterval, nextTime);
		} else {
			LogUtil.info("BatteryOpt: trigger inactive operation when dealHeatBeat");
			if(alarmManager.containsAlarm(3)){
				alarmManager.cancelAlarm(3);
			}
		}

		preferenceUtil.setMPSLastActiveTime(System.currentTimeMillis());
		preferenceUtil.setPushLastActiveTime(System.currentTimeMillis());
	}

	/**
	 * 处理接收到的智能心跳
	 */
	public void dealSmartHeartBeat(
			SmartHeartBeatResponse smartHeartBeatResponse) {
		LogUtil.info("处理接收到的智能心跳包。");
		// Same flow as dealHeartBeat, except it manages alarm 3 and multiplies the server interval
		// by a long.
		cancelTimeoutTimer();
		connectionLog.markResponse();
		setLastHeartbeatTime(SystemClock.elapsedRealtime());
		if (!preferenceUtil.isTriggerInActive()) {
			long customInterval = preferenceUtil.getCustomHeartbeatInterval();
			long serverInterval = customInterval == -1 ? smartHeartBeatResponse
					.getInterval() * 1000L : customInterval;
			LogUtil.info("BatteryOpt: dealSmartHeartBeat: customInterval = "
					+ customInterval + ", server interval = " + serverInterval);
			if (heartbeatInterval != serverInterval) {
				LogUtil.info("previous=" + heartbeatInterval
						+ ",server set HB inteval= " + serverInterval);
				heartbeatInterval = serverInterval;
				alarmManager
						.cancelAlarm(3);
				long nextTime = SystemClock.elapsedRealtime() + heartbeatInterval;
				alarmManager.registerAlarm(
						3,
						heartbeatInterval, nextTime);
			}
		} else {
			LogUtil.info("BatteryOpt: trigger inactive operation when dealHeatBeat");
			if(alarmManager.containsAlarm(3)){
				alarmManager.cancelAlarm(3);
			}
		}

		preferenceUtil.setMPSLastActiveTime(System.currentTimeMillis());
		preferenceUtil.setPushLastActiveTime(System.currentTimeMillis());
	}

	/**
	 * 通过Socket把上报消息发送给服务器
	 */
	public void sendUploadMessage(BinaryMessage uploadMessage) {
		// On failure the error is broadcast as action 10007 and the method returns without
		// updating the active stamps.
		if (!currentState.matchesState(dataState)) {
			LogUtil.warning("MPS not ready! cannot send messages!");
			return;
		}
		if (uploadMessage != null) {
			try {
				socketConnection.sendMessage(uploadMessage);
				LogUtil.info("SocketPushTask.DataState.sendUploadMessage");
			} catch (IOException e) {
				LogUtil.error("sendBusinessUploadMessage failed:"
						+ e.getMessage());
				connectionLog.setErrorType(MpsLog.ERROR_UPLOAD);
				connectionLog.setErrorMessage("Upload IOException : "
						+ e.getMessage());
				connectionReporter.appendLogAsync(connectionLog);

				Intent errorIntent = new Intent();
				errorIntent.setPackage(context.getPackageName());
				errorIntent.putExtra("action", 10007);
				errorIntent.putExtra(
						"KEY_MSG_WESYNC_ERROR", e);
				errorIntent.setAction("com.sina.push.msg.broadcast." + preferenceUtil.getAppid());
				context.sendBroadcast(errorIntent);

				return;
			}
		}
		preferenceUtil.setMPSLastActiveTime(System.currentTimeMillis());
		preferenceUtil.setPushLastActiveTime(System.currentTimeMillis());
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setSocketConnection(SocketManager sc) {
		this.socketConnection = sc;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public void setLastHeartbeatTime(long mLastHeartbeatTime) {
		this.lastHeartbeatTime = mLastHeartbeatTime;
	}

	public void insertDeleteFeedBack(DeleteFeedBackMessage message) {
		if (currentState.matchesState(dataState)) {
			LogUtil.verbose("PushTask.DataState.insertDeleteFeedBack");
			// 将message转为binary的消息，插入消息发送器中
			DeleteFeedBackServiceMessage binaryMessage = new DeleteFeedBackServiceMessage();
			binaryMessage.setMessage(message);
			if (messageSender != null) {
				messageSender.insertMessage(binaryMessage);
			}
		}
	}

	/**
	 * Unsynchronized reset to 0. The next background smart heartbeat raises the level to 1, the
	 * shortest interval.
	 */
	public void resetSmartLevel() {
		smartHeartbeatLevel = 0;
	}

	public String getSessionId() {
		return sessionId;
	}

	public SocketManager getSocketConnection() {
		return socketConnection;
	}

	public int getErrorCount() {
		return errorCount;
	}

	public PushLogManager getConnectionReporter() {
		return connectionReporter;
	}

	public HashMap<String, ClickFeedBackMessage> getClickFeedBackMap() {
		return clickFeedBackMap;
	}

	public AuthResultChecker getOfflineState() {
		return offlineState;
	}

	public AuthResultChecker getDataState() {
		return dataState;
	}

	public boolean isDataState() {
		return currentState.matchesState(dataState);
	}

	public PreferenceUtil getPreferenceUtil() {
		return preferenceUtil;
	}

	public Context getContext() {
		return context;
	}

	public PushAlarmManager getAlarmManager() {
		return alarmManager;
	}

	public long getStartElapsedTime() {
		return startElapsedTime;
	}

	public long getHeartbeatInterval() {
		return heartbeatInterval;
	}

	public long getLastHeartbeatTime() {
		return lastHeartbeatTime;
	}

	public PushConnectionFacade getPushTaskHost() {
		return pushTaskHost;
	}

	public long getLastActiveTime() {
		return lastActiveTime;
	}
	
	public boolean isSkipReconnect() {
		return skipReconnect;
	}
	
	
	/**
	 * Runs on the Timer's own thread. It closes the socket captured when the task was scheduled
	 * and marks the log as timed out.
	 */
	private class HeartBeatTimeoutTask extends TimerTask {
		private SocketManager socketManager;

		public HeartBeatTimeoutTask(SocketManager socketManager) {
			this.socketManager = socketManager;
		}

		@Override
		public void run() {
			LogUtil.info("HeartBeat No Response, shut down Connection");
			if (socketManager != null) {
				connectionLog.setTimeoutTime(System.currentTimeMillis());
				connectionLog.setTimedOut(true);
				LogUtil.info("shutdownConnection:如果发送心跳包10秒内没有响应，则关闭Socket连接");
				socketManager.closeConnection();
			}
		}
	}

	/**
	 * 长链接任务管理运行线程Runner
	 */
	private class PushTaskRunner {
		/**
		 * running gates the loop, connecting is true only during a backoff wait, and attempts
		 * counts completed waits.
		 */
		private volatile boolean running = false;
		private volatile boolean connecting = false;
		/**
		 * This object is handed to TaskExecutor rather than started here, and it also serves as
		 * the monitor for wait and notify.
		 */
		private Thread runnerThread = null;
		private long attempts = 0;

		private SocketPushTask pushTask;

		private void resetStatus() {
			LogUtil.info("BatteryOpt: resetSocketThreadStatus start!");
			running = false;
			connecting = false;
			attempts = 0;
		}

		public PushTaskRunner(SocketPushTask pushTask) {
			this.pushTask = pushTask;
		}

		/**
		 * With attempts 0 the delay is 0–1999 ms, with 1–2 it is 2000–4999 ms, with 3–6 it is
		 * 120000–149999 ms, and from 7 on it is 600000–659999 ms. For example, attempts 4 waits
		 * between 120000 and 149999 ms.
		 */
		private long nextRetryDelay() {
			long delay;
			if (attempts == 0) { // first retry, interval is 0 ~ 2s
				delay = new Random().nextInt(2000);
			} else if (attempts <= 2) { // second to third retry, interval is 2s
										// ~ 5s
				delay = new Random().nextInt(3000) + 2000;
			} else if (attempts <= 6) { // fourth to seventh retry, 2 mins ~ 2
										// mins 30s
				delay = 120000 + new Random().nextInt(30000);
			} else {
				delay = 600000 + new Random().nextInt(60000);
			}
			LogUtil.debug("socket will retry after " + delay + "ms");
			return delay;
		}

		public synchronized void stopThread() {
			LogUtil.info("关闭Push连接线程....");
			// running is cleared before the notify, so the woken thread leaves its loop instead of
			// retrying.
			running = false;
			if(GreyScaleSwitch.isCrashFixD51Enabled()){
				// A local copy is used so the field is read once, even if another thread changes
				// it during the call.
				Thread thread = runnerThread;
				if(thread != null){
					// 关闭线程时同时关闭socket
					if(pushTask != null){
						pushTask.shutdownConnection();
					}
					
					try {
						synchronized (thread) {
							LogUtil.info("唤醒Push连接线程....执行notify()");
							thread.notify();
						}
					} catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}else{
				if (runnerThread != null) {
					// 关闭线程时同时关闭socket
					if(pushTask != null){
						pushTask.shutdownConnection();
					}
					try {
						synchronized (runnerThread) {
							LogUtil.info("唤醒Push连接线程....执行notify()");
							runnerThread.notify();
						}
					} catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}
			
			// Clearing the field lets the exiting thread's finally block see null and reset the
			// status.
			runnerThread = null;
		}

		public synchronized void restartThread() {
			LogUtil.info("重新建立Push连接线程....");
			if (runnerThread != null) {
				// In the offline or login state, a notify only ends a pending backoff wait. In the
				// data state the socket is shut down instead, and the loop continues from offline.
				if (currentState.matchesState(offlineState)
						|| currentState.matchesState(loginState)) {
					LogUtil.info("ConnectionState when restartPush，just interrupt");
					try {
						synchronized (runnerThread) {
							LogUtil.info("重新建立Push连接，唤醒Push连接线程....");
							runnerThread.notify();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
						// If the notify throws, a new runner is started.
						startThread();
					}
				} else {
					if (pushTask != null) {
						pushTask.shutdownConnection();
					}
				}
			} else {
				startThread();
			}
		}

		public void wakeThread() {
			LogUtil.info("唤醒Push连接线程....");
			// With the switch on, the field is copied once, so the null check and the lock use the
			// same object.
			if(GreyScaleSwitch.isCrashFixD61Enabled()){
				Thread thread = runnerThread;
				if (thread != null) {
					LogUtil.info("runner != null, do interrupt, attempts = "
							+ attempts);
					
					synchronized (thread) {
						try {
							LogUtil.info("唤醒长连接维护线程....");
							thread.notify();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} else {
					// With no thread, the status is reset and a new runner is started instead of
					// notified.
					resetStatus();
					startThread();
				}
			}else{
				if (runnerThread != null) {
					LogUtil.info("runner != null, do interrupt, attempts = "
							+ attempts);
					synchronized (runnerThread) {
						try {
							LogUtil.info("唤醒长连接维护线程....");
							runnerThread.notify();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				} else {
					resetStatus();
					startThread();
				}
			}
			
		}

		boolean isRunning() {
			return running;
		}

		boolean isConnecting() {
			return connecting;
		}

		public void resetAttempts() {
			attempts = 0;
		}

		public void startThread() {
			LogUtil.info("启动Push连接线程....");
			// running is set before submission so the new loop starts. The state is forced to
			// offline so every new runner connects from the beginning.
			running = true;
			pushTask.currentState = pushTask.offlineState;
			String newSessionId = UUID.randomUUID().toString();
			// The session id is a fresh UUID and the start time is in seconds; both are reported
			// as MPS_CONNECT_INIT and passed to the thread.
			long start = System.currentTimeMillis() / 1000;
			ReportCenter.getInstance().reportWithData("MPS_CONNECT_INIT",
					new ReportData(newSessionId, start));
			
			runnerThread = new RunnerThread("SocketPushTask-Runner", newSessionId,
					start, "");
			// A runner that is still alive keeps running after its reference is replaced here.
			TaskExecutor.getInstance().submit(runnerThread);
		}

		private class RunnerThread extends Thread {

			private String threadName;
			private String sessionId;
			private long timestamp;
			private String sequence;

			public RunnerThread(String threadName, String sessionId,
					long timestamp, String sequence) {
				super();
				this.threadName = threadName;
				this.sessionId = sessionId;
				this.timestamp = timestamp;
				this.sequence = sequence;
			}

			/**
			 * Waits on the runner's monitor for the backoff delay; a notify from wakeThread,
			 * stopThread or restartThread ends the wait early. The finally block counts the
			 * attempt however the wait ends.
			 */
			private void sleepSometimeToConnect() {
				LogUtil.info("延迟一段时间进行重连");
				try {
					notifyHost();
					connecting = true;
					Thread tempThread = null;
					if(GreyScaleSwitch.isCrashFixD61Enabled()){
						// notify和wait必须使用同一个锁对象
						tempThread = runnerThread;
						if(tempThread != null){
							synchronized (tempThread) {
								LogUtil.info("延迟一段时间进行重连,执行了wait");
								// nextRetryDelay is read before attempts is increased, so the
								// first wait uses the 0–2 s range.
								tempThread.wait(nextRetryDelay());
							}
						}
					}else {
						if(runnerThread != null){
							synchronized (runnerThread) {
								LogUtil.info("延迟一段时间进行重连,执行了wait");
								runnerThread.wait(nextRetryDelay());
							}
						}
					}
					
				} catch (InterruptedException e) {
					LogUtil.info("SocketPushTaskThread Wake up ");
				} catch (Exception e){
					LogUtil.info("wait exception");
				} finally {
					connecting = false;
					attempts++;
					LogUtil.info("sleepSometimeToConnect attempts=" + attempts);
				}

			}

			private void notifyHost() {
				if (pushTaskHost != null) {
					// Reports the current attempt count to the host before each wait and on result
					// 1.
					pushTaskHost.logConnectionStatus(attempts);
				}
			}

			public void run() {

				LogUtil.info("维护长连接状态的工作线程开始run....");
						
				try {
					// Result codes: 0 loops again (resetting attempts in the data state), 48 backs
					// off, 33, 49 and 64 stop, 1 and 80 loop at once, and 17 re-registers the gdid
					// and stops. Any other code loops again without a wait.
					while (running) {
						LogUtil.info("维护长连接状态的工作线程:mIsRunning:"+ running);
						if (pushTask != null) {
							if (pushTask.isServiceShutdown()) {
								LogUtil.debug("SocketPushTaskThread service has shutdown...");
								return;
							}

							LogUtil.info("维护长连接状态的工作线程开始request请求,依次是connection->login->data");
							LogUtil.info( "维护长连接状态的工作线程开始request请求,当前状态是:"+ currentState);
							if(currentState != null){
								// Gives the state this runner's session id and start time, so each
								// connection cycle is reported under one session.
								currentState.setSession(sessionId, sequence, timestamp);
							}

							int result = pushTask.requestState();					

							LogUtil.info("维护长连接状态的工作线程开始request请求,当前状态的结果是:" + result);
							preferenceUtil.setPushLastActiveTime(System.currentTimeMillis());
							if (result == 0) {
								if (currentState != null) {
									LogUtil.info("SocketPushTaskThread status: running. state"+ currentState);
									if (currentState.matchesState(dataState)) {
										LogUtil.info("SocketPushTaskThread status: running. state is Datastate set attempts=0");
										// Reaching the data state resets the backoff to its
										// shortest range.
										attempts = 0;
									}
								}

							} else if (result == 48) {
								LogUtil.info("本地网络问题导致的断连");
								notifyNoNetwork();
								boolean autoReconnect = preferenceUtil.isAutoReconnect();
								LogUtil.info("本地网络问题导致的断连后获取是否需要自动重连，isAutoReconnect:" + autoReconnect);
								boolean isTriggerInActive = preferenceUtil.isTriggerInActive();
								LogUtil.info("本地网络问题导致的断连后获取是否触发非活跃状态操作，" + "isTriggerInActive:" + isTriggerInActive);
								// With auto-reconnect off and the inactive trigger set, the loop
								// ends at the first network drop.
								if (!autoReconnect && isTriggerInActive) { // 不自动重连
																			// && 触发了非活跃状态操作
									LogUtil.debug("BatteryOpt: isAutoReconnect = false, and trigger inactive operation, break socket loop");
									break;
								}
								LogUtil.debug("长连接重试次数为:" + attempts);
								// After ten completed waits the loop stops; startLongConnection or
								// a check with isReset clears the count.
								if (attempts >= 10) { // retry 10 times and
														// then
														// stop.
									LogUtil.info("attempts>=10次 attempts=" + attempts);
									break;
								} else { // 小于10次,延迟一段时间进行重连
									sleepSometimeToConnect();
								}
								connectionLog.setAttempts(attempts);
							} else if (result == 33
									|| result == 49
									|| result == 64) { // stop on these results
								LogUtil.warning("PushTaskRunner.stop result:"
										+ result);
								break;
							} else if (result == 1) {
								LogUtil.info( "因线程中断切换状态" );
								notifyHost();
								continue;
							} else if (result == 17) {
								String oldAid = preferenceUtil.getAid();
								String oldGdid = preferenceUtil.getGdid();
								LogUtil.debug("oaid = " + oldAid + ",ogdid = "
										+ oldGdid);
								// The gdid is cleared after the old values are captured, so
								// registration still receives the previous gdid.
								preferenceUtil.setGdid("");
								// GDID无效的处理过程
								GdidRegister gdidRegister = new GdidRegister(
										context, preferenceUtil.getAid(),
										preferenceUtil.getChannelId(), oldAid,
										oldGdid, sessionId, timestamp);
								gdidRegister.startRegister();
								break;
							} else if (result == 80) {
								// 数据解析错误状态
								LogUtil.info("数据解析错误状态");
								continue;
							}
						}
					}
				} catch (Exception ex) {
					LogUtil.info("PushTaskRunner ex: "
							+ LogUtil.parseException(ex));
				} finally {
					LogUtil.info("resetThreadStatus");
					// Runs on every exit path, including the early return when the service is
					// stopping.
					connectionReporter.resetAsync(connectionLog);
					// Only the current runner, or one whose reference was already cleared, resets
					// the shared flags, so an older runner that finishes late cannot mark a newer
					// one as stopped.
					if (runnerThread == null || runnerThread == this) {
						resetStatus();
					}
				}
			}
		}
	}

}
