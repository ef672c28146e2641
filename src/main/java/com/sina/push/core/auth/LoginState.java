/*
 * Performs the login step of the socket push connection as one state of SocketPushTask. execute
 * opens a new SocketManager, sends a login packet and parses the single reply. On result 0 it
 * moves the task to its data state; otherwise it moves the task to its offline state. Each outcome
 * is written to the MpsLog taken from the preferences and reported to ReportCenter as LOGIN_INIT,
 * LOGIN_SUCCESS or LOGIN_FAIL, with the account and time set through setSession. Each failure path
 * closes the socket before switching state and returns a nonzero code.
 */
package com.sina.push.core.auth;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sina.push.core.SocketPushTask;
import com.sina.push.exception.PushException;
import com.sina.push.exception.PushParseException;
import com.sina.push.message.BaseMessage;
import com.sina.push.message.LoginMessage;
import com.sina.push.gdid.NetworkMonitor;
import com.sina.push.socket.BinaryMessage;
import com.sina.push.socket.SocketManager;
import com.sina.push.parser.BinMessageParser;
import com.sina.push.response.DisconnectPacket;
import com.sina.push.response.LoginResponse;
import com.sina.push.response.Packet;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.MpsLog;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushUtils;
import com.sina.push.utils.TraceBroadcaster;
import com.sina.push.utils.event.ReportCenter;
import com.sina.push.utils.event.model.ReportData;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Identifies itself with type 2, the value that matchesState compares against.
 */
public class LoginState implements AuthResultChecker {
    private String userToken;
    private SocketPushTask connection;
    private Context context;
    private PreferenceUtil preferences;
    private MpsLog mpsLog;
    private String userAccount;
    private long userTime;

    /**
     * Caches the context, preferences and MpsLog of the owning task, so the task must already have
     * its preferences when this state is built.
     */
    public LoginState(SocketPushTask connection) {
        this.connection = connection;
        this.context = connection.getContext();
        this.preferences = connection.getPreferenceUtil();
        this.mpsLog = preferences.getMPSLog();
    }

    /**
     * Closes whatever socket the task currently holds. If the new SocketManager failed to
     * construct, that socket may be the one from an earlier attempt; the null check covers a task
     * that never held one.
     */
    private void closeConnection() {
        LogUtil.info("[LoginState]关闭连接");
        if (connection.getSocketConnection() != null) {
            connection.getSocketConnection().closeConnection();
        }
    }

    /**
     * Returns 0 on login result 0, 33 on any other result code, 49 on UnknownHostException, and 48
     * on a disconnect packet or any other caught failure; in every nonzero case the task ends in
     * its offline state.
     */
    @Override
    public int execute() {
        LogUtil.info("PushTask.LoginState");
        ReportCenter.getInstance().reportWithData("LOGIN_INIT", getLoginEvent());
        TraceBroadcaster.getInstance(context).traceLog("LoginState request");
        System.nanoTime();

        // Started before the address, send and receive marks are written into the record.
        mpsLog.start();

        try {
            // The address recorded for logging is the session id and error count joined by a
            // colon, the same two values handed to SocketManager.
            String host = connection.getSessionId() + ":" + connection.getErrorCount();
            mpsLog.setConnectAddress(host);
            SocketManager mSocketManager = new SocketManager(connection.getSessionId(),
                    connection.getErrorCount(),
                    context,
                    SocketPushTask.isProxy() && preferences.isProxyEnabled(),
                    2);
            // Stored on the task before sending, so closeConnection in each catch below can reach
            // this socket.
            connection.setSocketConnection(mSocketManager);

            BaseMessage loginMsg = null;
            String gatewayId = preferences.getGateWay_ID();
            String version = preferences.getVersion();
            int net_status = NetworkMonitor.getNetStatus(context).ordinal();
            LogUtil.info("net_status:" + net_status);

            // When the app id is in range, a plain BaseMessage is sent without the version and
            // network status that LoginMessage carries.
            if(PushUtils.isAppIdInRange(context)){
                loginMsg = new BaseMessage(gatewayId, Integer.parseInt(preferences.getAppid()), preferences.getAid(), 0);
            }else {
                loginMsg = new LoginMessage(gatewayId, Integer.parseInt(preferences.getAppid()),
                        preferences.getAid(), 0, version, net_status);
            }


            LogUtil.info("發出登錄消息::" + loginMsg);

            mpsLog.markRequestSent();

            BinaryMessage request = loginMsg.toPacket();
            // Waits for one reply; send, read and parse failures leave through the catches below.
            BinaryMessage response = connection.getSocketConnection().sendMessageWithResponse(request);

            Packet parsePacket = BinMessageParser.parse(response);
            LogUtil.debug("接收登錄消息::" + response);

            // A null packet type is treated as a login reply, so only a packet typed exactly
            // Disconnect takes the else branch; any other type is cast to LoginResponse.
            if (parsePacket.getPacketType() == null
                    || !parsePacket.getPacketType().equals("Disconnect")) {
                mpsLog.markResponseReceived();
                LoginResponse loginResponse = (LoginResponse) parsePacket;
                int result = loginResponse.getResultCode();
                mpsLog.setResultCode(result);

                LogUtil.info("Login result = " + result);

                TraceBroadcaster.getInstance(context).traceLog("LoginState request result=" + result);

                // Only result 0 counts as success; for example, result 5 closes the socket,
                // switches to offline and returns 33.
                if (result == 0) {
                    connection.setCurrentState(connection.getDataState());
                    mpsLog.setSuccess(true);
                    ReportCenter.getInstance().reportWithData("LOGIN_SUCCESS", getLoginEvent());
                    return 0;
                } else {
                    LogUtil.info("record Login Failed!!!!!!!!!!!!!!!!!!!!!!!!!");
                    mpsLog.setStatus(MpsLog.STATUS_FAIL);
                    mpsLog.setSuccess(false);
                    mpsLog.setErrorMessage("Login Failed, result = " + result);
                    // Failure records are appended before the state switch; the success path in
                    // this method does not append the record.
                    connection.getConnectionReporter().appendLogAsync(mpsLog);
                    closeConnection();
                    connection.setCurrentState(connection.getOfflineState());

                    reportLoginFailure("Result_Illegal result=" + result);
                    return 33;
                }
            } else {
                // The server's reason is only logged and reported; the return is 48 whatever the
                // reason is.
                DisconnectPacket disconnectPacket = (DisconnectPacket) parsePacket;
                closeConnection();
                LogUtil.info("LoginState: msg receive disconnect packet");
                mpsLog.setStatus(MpsLog.STATUS_FAIL);
                mpsLog.setSuccess(false);
                int reason = disconnectPacket.getReason();
                mpsLog.setErrorMessage("Login Failed, receive disconnect packet, reason = " + reason);
                connection.getConnectionReporter().appendLogAsync(mpsLog);
                connection.setCurrentState(connection.getOfflineState());

                reportLoginFailure("Disconnect_Packet reason=" + reason);
                return 48;
            }
        } catch (UnknownHostException e) {
            closeConnection();

            mpsLog.setStatus(MpsLog.STATUS_FAIL);
            mpsLog.setSuccess(false);
            mpsLog.setErrorMessage("UnknownHostException: " + e.getMessage());
            connection.getConnectionReporter().appendLogAsync(mpsLog);
            connection.setCurrentState(connection.getOfflineState());
            TraceBroadcaster.getInstance(context).traceLog("LoginState UnknownHostException:" + e.getMessage());

            reportLoginFailure("UnknownHostException " + Log.getStackTraceString(e));
            return 49;
        } catch (PushParseException e) {
            closeConnection();
            LogUtil.error("LoginState: msg purse Error", e);
            mpsLog.setStatus(MpsLog.STATUS_FAIL);
            mpsLog.setSuccess(false);
            mpsLog.setErrorMessage("PushParseException: " + e.getMessage());
            connection.getConnectionReporter().appendLogAsync(mpsLog);
            connection.setCurrentState(connection.getOfflineState());
            TraceBroadcaster.getInstance(context).traceLog("LoginState PushParseException:" + e.getMessage());
            reportLoginFailure("PushParseException " + Log.getStackTraceString(e));
            return 48;
        } catch (IOException e) {
            closeConnection();
            LogUtil.error("LoginState: io Error", e);
            // An IOException whose message is exactly NoSignalException skips the MpsLog failure
            // record and the trace and is only reported.
            if (!"NoSignalException".equals(e.getMessage())) {
                mpsLog.setStatus(MpsLog.STATUS_FAIL);
                mpsLog.setSuccess(false);
                mpsLog.setErrorMessage("IOException: " + e.getMessage());
                connection.getConnectionReporter().appendLogAsync(mpsLog);
                TraceBroadcaster.getInstance(context).traceLog("LoginState IOException:" + e.getMessage());
                reportLoginFailure("IOException " + Log.getStackTraceString(e));
            } else {
                reportLoginFailure("NoSignalException " + Log.getStackTraceString(e));
            }

            // Every IOException, including the no-signal case, still ends in the offline state
            // with 48.
            connection.setCurrentState(connection.getOfflineState());
            return 48;
        } catch (PushException e) {
            closeConnection();
            mpsLog.setStatus(MpsLog.STATUS_FAIL);
            mpsLog.setSuccess(false);
            mpsLog.setErrorMessage("PushException: " + e.getMessage());
            connection.getConnectionReporter().appendLogAsync(mpsLog);
            TraceBroadcaster.getInstance(context).traceLog("LoginState PushException:" + e.getMessage());
            LogUtil.error("LoginState: Data Error", e);
            connection.setCurrentState(connection.getOfflineState());

            reportLoginFailure("PushException " + Log.getStackTraceString(e));
            return 48;
        }

    }

    @Override
    public boolean matchesState(AuthResultChecker checker) {
        // True for any checker whose type is 2, which is what getType returns here, so two
        // LoginState instances always match.
        return 2 == checker.getType() ? true : false;
    }

    @Override
    public void setSession(String userAccount, String userToken, long userTime) {
        this.userAccount = userAccount;
        this.userToken = userToken;
        this.userTime = userTime;
    }

    /**
     * Sends LOGIN_FAIL with the same account data as the other events plus the given detail, which
     * for exceptions includes the full stack trace.
     */
    private void reportLoginFailure(String msg) {
        ReportCenter.getInstance().reportWithData("LOGIN_FAIL", getLoginEvent(), msg);
    }

    @Override
    public int getType() {
        return 2;
    }

    /**
     * Replaces a null or empty account with an empty string; userTime is 0 until setSession is
     * called.
     */
    public ReportData getLoginEvent() {
        return new ReportData(TextUtils.isEmpty(userAccount) ? "" : userAccount, userTime);
    }

    @Override
    public String toString() {
        return "LoginState";
    }
}
