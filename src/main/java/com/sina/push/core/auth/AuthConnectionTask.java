/*
 * Runs one authentication round for a SocketPushTask. It builds a gateway host list, tries each
 * host until a socket opens, sends a ConnectMessage built from stored preferences, and hands a
 * parsed AuthPacket to the task's dealAuthResult. execute returns 48 or 49 for failures found
 * here; otherwise it returns the task's own result. Each outcome is written to the shared MpsLog,
 * traced, and reported to ReportCenter as AUTH_INIT, AUTH_SUCCESS or AUTH_FAIL. Session values
 * stored through setSession before execute are what dealAuthResult and the reports receive.
 */
package com.sina.push.core.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.sina.push.core.SocketPushTask;
import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.datacenter.PushSettings;
import com.sina.push.message.ConnectMessage;
import com.sina.push.parser.BinMessageParser;
import com.sina.push.response.AuthPacket;
import com.sina.push.response.Packet;
import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;
import com.sina.push.utils.AppConfig2;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.MpsLog;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushLogManager;
import com.sina.push.utils.PushUtils;
import com.sina.push.utils.TraceBroadcaster;
import com.sina.push.utils.event.ReportCenter;
import com.sina.push.utils.event.model.ReportData;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthConnectionTask implements AuthResultChecker {

	private SocketPushTask connection;
	private PushLogManager statistics;

	private Context context ;

	/**
	 * Count of hosts tried. The constructor sets it from hosts.length, and every replacement list
	 * assigned in execute also has three entries, so hosts[i] stays in bounds.
	 */
	private int hostCount = 3;
	/**
	 * Default gateway list. execute overwrites hosts[2] with a backup host on every call. Since
	 * this is a field, a wholesale replacement made in execute also stays for later calls.
	 */
	private String[] hosts = new String[]{
			"gateway.push.example",
			"gateway.push.example",
			"gateway.push.example"
	};
	private int port = 4828;

	/**
	 * Session values stored by setSession; sessionId and sessionTimeout go to dealAuthResult and
	 * into every report data object.
	 */
	private String sessionId;
	private String sessionToken;
	private long sessionTimeout;

	private MpsLog mpsLog;
	private PreferenceUtil preference;

	/**
	 * Collects per-host connect failures separated by " | "; it is recreated on each execute and
	 * becomes the MpsLog error message once the last host fails.
	 */
	private StringBuilder errorLog;

	/**
	 * Preferences, reporter and MpsLog all come from the task, so this checker records into the
	 * same objects the task uses.
	 */
	public AuthConnectionTask(SocketPushTask connectionTask) {
		this.connection = connectionTask;
		this.preference = connectionTask.getPreferenceUtil();
		this.statistics = connectionTask.getConnectionReporter();
		this.mpsLog = preference.getMPSLog();
		this.hostCount = hosts.length;

		context = connection.getContext() ; 
	}

	@Override
	public int execute() {

		LogUtil.info("PushTask.ConnectionState");
		TraceBroadcaster.getInstance(context).traceLog("ConnectionState request aid="+preference.getAid()+" uid="+preference.getUid());

		// Reported before any connect attempt, so every round has an AUTH_INIT whatever its
		// outcome.
		ReportCenter.getInstance().reportWithData("AUTH_INIT",buildAuthMessage());
		System.nanoTime();
		long connectStartTime = System.currentTimeMillis();
		// reportConnectError later reads this stored start time back as connect_log_time.
		preference.setMPSConnectStartTime(connectStartTime);
		mpsLog.reset();

		this.errorLog = new StringBuilder();
		// The third host is a carrier-specific backup gateway; a random one when the carrier is unknown.
		if (NetworkMonitor.getCarrierType(context) == 1) {
			LogUtil.info("ConnectionState: set backup ip to CMCC");
			mpsLog.setCarrier(1);
			hosts[2] = getChinaMobileBackupHost();
		}
		else if (NetworkMonitor.getCarrierType(context) == 2) {
			LogUtil.info("ConnectionState: set backup ip to CUCC");
			mpsLog.setCarrier(2);
			hosts[2] = getChinaUnicomBackupHost();
		}
		else if( NetworkMonitor.getCarrierType(context) == 3) {
			LogUtil.info("ConnectionState: set backup ip to CT");
			mpsLog.setCarrier(3);
			hosts[2] = getChinaTelecomBackupHost();
		}else{
			mpsLog.setCarrier(0);
			// Picks a backup at random, 0 to 2. Example: nextInt() = -7 gives -7 % 3 = -1,
			// Math.abs makes it 1, and the unicom getter is used.
			int backupIndex = Math.abs(new Random(System.currentTimeMillis()).nextInt() % 3);
			switch (backupIndex) {
			case 0:
				hosts[2] = getChinaMobileBackupHost();
				break;
			case 1:
				hosts[2] = getChinaUnicomBackupHost();
				break;
			case 2:
				hosts[2] = getChinaTelecomBackupHost();
				break;
			}

		}
		// The two overrides run in order, so when both conditions hold, the AppConfig2 host and
		// port win.
		if(PushUtils.isAppIdInRange(context)){
			hosts = new String[]{"203.0.113.10","203.0.113.10","203.0.113.10"};
			this.port = 4828;
		}

		if (PushSettings.receiveEnabled) {
			hosts = new String[]{AppConfig2.HOST, AppConfig2.HOST, AppConfig2.HOST};
			this.port = AppConfig2.PORT;
		}

		LogUtil.info("mConnDNS:" + Arrays.toString(hosts));
		LogUtil.info("mConnPort:" + this.port);

		SocketManager socketManager = null;
		String host = "";
		String ip = "";
		// Hosts are tried in order. The first socket that opens ends the loop, and failures before
		// the last host only add to errorLog. After the loop, socketManager is therefore set,
		// since the last failure returns early.
		for (int i = 0; i < hostCount; i++) {
			// ip is cleared each attempt, so a failed connect reports the host name through
			// pickHost rather than an address from an earlier attempt.
			ip = "";
			LogUtil.info("PushTask.ConnectionState.mRetryNum = " + hostCount);

			try {
				host = hosts[i];
				mpsLog.setAttempt(i);
				mpsLog.setHostInfo(i + 1, host + ":" + port);
				LogUtil.info("ConnectionState: auth请求ip:" + host);
				LogUtil.info("ConnectionState: isProxy = " + SocketPushTask.isProxy()
						+ ", isProxyEnabled = " + preference.isProxyEnabled());
				// The proxy flag is true only when the task reports a proxy and the preference
				// also allows one.
				socketManager = new SocketManager(host, port, context,
						(SocketPushTask.isProxy() && preference.isProxyEnabled()), 1);
				mpsLog.setConnectedHost(i + 1, socketManager.getSocket()
						.getInetAddress().getHostAddress() + ":" + port);
				ip = socketManager.getSocket().getInetAddress()
						.getHostAddress();
				mpsLog.setLocalAddress(socketManager.getSocket()
						.getLocalAddress().getHostAddress());
				preference.setMPSConnectSuccessIP(socketManager.getSocket()
						.getInetAddress().getHostAddress());
				break;
			} catch (IOException ioException) {
				LogUtil.error("Conn IOException:" + ioException.getMessage());
				if (i >= hostCount - 1) {
					LogUtil.error("ConnectionState: io Error", ioException);
					TraceBroadcaster.getInstance(context).traceLog("ConnectionState IOException:"+ioException.getMessage());
					reportConnectError(host, ip, "ConnectMessage IOException:"+ioException.getMessage());
					// A NoSignalException message resets the MpsLog instead of recording a failure
					// entry, and it is reported under its own AUTH_FAIL label.
					if (!"NoSignalException".equals(ioException.getMessage())) {
						mpsLog.setStatus(MpsLog.STATUS_FAIL);
						mpsLog.setSuccess(false);
						errorLog.append("IOException when establish Socket : "+ioException.getMessage());
						mpsLog.setErrorMessage(errorLog.toString());
						statistics.appendLogAsync(mpsLog);

						reportAuthFail("Connection_IOException " + Log.getStackTraceString(ioException));
					}else{
						reportAuthFail("Connection_NoSignalException " + Log.getStackTraceString(ioException));
						statistics.resetAsync(mpsLog);
					}
					// 48 is returned for every connect-stage failure, whichever exception caused
					// it.
					return 48;
				} else {
					errorLog.append("IOException when establish Socket: "+ioException.getMessage() + " | ");
				}
			} catch (PushException e) {
				LogUtil.error("Conn IOException:" + e.getMessage());
				if (i >= hostCount - 1) {
					LogUtil.error("ConnectionState: Data Error", e);
					mpsLog.setStatus(MpsLog.STATUS_FAIL);
					mpsLog.setSuccess(false);
					errorLog.append("PushException when establish Socket : "+e.getMessage());
					mpsLog.setErrorMessage(errorLog.toString());
					statistics.appendLogAsync(mpsLog);
					TraceBroadcaster.getInstance(context).traceLog("ConnectionState PushException:"+e.getMessage());
					reportConnectError(host, ip, "ConnectMessage PushException:"+e.getMessage());
					reportAuthFail("Connection_PushException " + Log.getStackTraceString(e));
					return 48;
				} else {
					errorLog.append("PushException when establish Socket : "+e.getMessage() + " | ");
				}
			}
		}

		try {
			String gateWay_ID = preference.getGateWay_ID();
			String msgid = preference.getAppid();
			mpsLog.beginAuth();

			String aid = preference.getAid();
			String client_ua = preference.getClient_ua();
			// The stored appid is parsed as an int for the ConnectMessage, while the raw string
			// stays in msgid.
			int appid = Integer.parseInt(msgid);
			String gsid = preference.getGsid();
			long uid = preference.getUid();
			String devId = "";

			ConnectMessage connectMessage = new ConnectMessage(aid, gateWay_ID,
					client_ua, appid,gsid,uid,devId,0);

			BinaryMessage connBinary = connectMessage.toPacket();
			LogUtil.info("发送连接信息::" + connectMessage);

			// The socket carries a single request and response. It is closed before parsing, so
			// how the reply is parsed has no effect on the link.
			BinaryMessage binaryMessageResultMessage = socketManager.sendMessageWithResponse(connBinary);
			mpsLog.markAuthSent();
			LogUtil.info("shutdownConnection:ConnectionState关闭连接1");
			socketManager.closeConnection();

			Packet p = BinMessageParser.parse(binaryMessageResultMessage);
			LogUtil.info("ConnectionState: auth接收到连接信息:" + p);
			if (p instanceof AuthPacket) {
				// The session id and timeout last passed to setSession go along with the packet.
				int result = connection.dealAuthResult((AuthPacket)p, sessionId, sessionTimeout);
				// A result of 0 is the only case logged as success and reported as AUTH_SUCCESS.
				if (result == 0) {
					mpsLog.setSuccess(true);
					preference.setMPSConnectSuccessTime(System.currentTimeMillis());

					ReportCenter.getInstance().reportWithData("AUTH_SUCCESS",buildAuthMessage());
				} else {
					mpsLog.setSuccess(false);
					// For any nonzero result, the packet's aid and gateway fields are packed into
					// JSON for the AUTH_FAIL report; a JSON error is only logged, and the report
					// is still sent.
					JSONObject jasonObj = new JSONObject();
					try {
						jasonObj.putOpt("result",result);
						jasonObj.put("aid",((AuthPacket)p).getAid());
						jasonObj.put("gatewayIp",((AuthPacket)p).getGatewayIp());
						jasonObj.put("gatewayAddr",((AuthPacket)p).getGatewayAddr());
						jasonObj.put("gatewayPort",((AuthPacket)p).getGatewayPort());
					} catch (JSONException e) {
						LogUtil.error("json error",e);
					}
					reportAuthFail("Auth_check_Content_Illegal " + jasonObj.toString());
				}
				// Both success and failure pass the task's result back unchanged.
				return result;
			} else {
				LogUtil.info("ConnectionSate and shutdownConnection");
				closeConnection(socketManager);
				mpsLog.setStatus(MpsLog.STATUS_FAIL);
				mpsLog.setSuccess(false);
				mpsLog.setErrorMessage("Wrong Packet Received When Connect");
				statistics.appendLogAsync(mpsLog);

				// Only failures after a socket has opened set the task offline here; failures in
				// the connect loop leave its state alone.
				connection.setCurrentState(connection.getOfflineState());

				reportConnectError(host, ip, "Wrong Packet Received When Connect");

				reportAuthFail("Auth_check_Packet_Illegal");

				// 49 marks a reply that parsed into a packet other than an AuthPacket.
				return 49;
			}
		} catch (PushParseException e) {
			closeConnection(socketManager);
			LogUtil.error("CoonnetionState: msg purse Error", e);
			mpsLog.setStatus(MpsLog.STATUS_FAIL);
			mpsLog.setSuccess(false);
			mpsLog.setErrorMessage("PushParseException when connect : "+e.getMessage());
			statistics.appendLogAsync(mpsLog);
			connection.setCurrentState(connection.getOfflineState());
			TraceBroadcaster.getInstance(context).traceLog("ConnectMessage PushParseException:"+e.getMessage());
			reportConnectError(host, ip, "ConnectMessage PushParseException:"+e.getMessage());
			reportAuthFail("Auth_check_PushParseException " + Log.getStackTraceString(e));
			return 48;
		} catch (IOException e) {
			closeConnection(socketManager);
			LogUtil.error("CoonnetionState: io Error:", e);
			mpsLog.setStatus(MpsLog.STATUS_FAIL);
			mpsLog.setSuccess(false);
			mpsLog.setErrorMessage("IOException when connect : "+e.getMessage());
			statistics.appendLogAsync(mpsLog);
			TraceBroadcaster.getInstance(context).traceLog("ConnectMessage IOException:"+e.getMessage());
			reportConnectError(host, ip, "ConnectMessage IOException:"+e.getMessage());
			connection.setCurrentState(connection.getOfflineState());
			reportAuthFail("Auth_check_IOException " + Log.getStackTraceString(e));
			return 48;
		} catch (PushException e) {
			closeConnection(socketManager);
			mpsLog.setStatus(MpsLog.STATUS_FAIL);
			mpsLog.setSuccess(false);
			mpsLog.setErrorMessage("PushException when connect : "+e.getMessage());
			statistics.appendLogAsync(mpsLog);
			TraceBroadcaster.getInstance(context).traceLog("ConnectMessage PushException:"+e.getMessage());
			reportConnectError(host, ip, "ConnectMessage PushException:"+e.getMessage());
			LogUtil.error("ConnetionState: Data Error:", e);
			connection.setCurrentState(connection.getOfflineState());
			reportAuthFail("Auth_check_PushException " + Log.getStackTraceString(e));
			return 48;
		}

	}

	private static String pickHost(String preferredHost, String fallbackHost) {
		if (TextUtils.isEmpty(fallbackHost)) {
			return TextUtils.isEmpty(preferredHost) ? "" : preferredHost;
		}
		return fallbackHost;
	}

	/**
	 * Sends the connect start time, error text and chosen host to TraceBroadcaster as a
	 * connection-error bundle.
	 */
	private void reportConnectError(String host, String fallbackHost, String errorMessage) {
		LogUtil.info("[ConnectionState]发生连接错误，错误信息是："+errorMessage);
		Bundle bundle=new Bundle();
		bundle.putLong("connect_log_time",preference.getMPSConnectStartTime());
		bundle.putString("connect_log_error",errorMessage);
		bundle.putString("connect_log_host", pickHost(host, fallbackHost));
		TraceBroadcaster.getInstance(context).traceConnectionError(bundle);
	}

	private void reportAuthFail(String message){
		ReportCenter.getInstance().reportWithData("AUTH_FAIL",buildAuthMessage(),message);
	}

	/**
	 * Null-safe close, used on failure paths after the auth request has been tried.
	 */
	private void closeConnection( SocketManager socket ){
		LogUtil.info("[ConnectionState]关闭连接");
		if( socket != null ){
			socket.closeConnection();
		}
	}

	@Override
	public boolean matchesState(AuthResultChecker authResult) {
		return ( 1 == authResult.getType() ) ;
	}

	@Override
	public int getType() {
		return 1 ;
	}

	@Override
	public void setSession(String sessionId,String sessionToken, long sessionTimeout) {
		this.sessionId = sessionId ;
		this.sessionToken = sessionToken ;
		this.sessionTimeout = sessionTimeout ;

	}

	private static String getChinaMobileBackupHost() {
		return "backup-mobile.push.example";
	}

	private static String getChinaUnicomBackupHost() {
		return "backup-unicom.push.example";
	}

	private static String getChinaTelecomBackupHost() {
		return "backup-telecom.push.example";
	}

	/**
	 * A null or empty session id becomes "", so the report always has an id string, paired with
	 * the stored timeout (0 until setSession is called).
	 */
	public ReportData buildAuthMessage() {
		ReportData data=new ReportData(TextUtils.isEmpty(sessionId)?"":sessionId,sessionTimeout);
		return data;
	}

	@Override
	public String toString()
	{
		return "ConnectionState";
	}
}
