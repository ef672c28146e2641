/*
 * Thin front for one SinaPushService over a SocketPushTask that the constructor creates, passing
 * this facade so the task can reach the service and its context. Nearly every public method
 * forwards one call to that task. Control methods check the task for null first. Message senders
 * turn each message into a packet with toPacket, hand it to the matching task sender, and skip
 * null messages. logConnectionStatus is the only method with logic of its own: it logs the link
 * state and then notifies listeners in the same package by broadcast.
 */
package com.sina.push.core;

import android.content.Context;
import android.content.Intent;

import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.ReverseHeartBeatMessage;
import com.sina.push.message.SmartHeartBeatMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.service.SinaPushService;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;

public class PushConnectionFacade {

    private SinaPushService pushService;

    private SocketPushTask connection;

    private Context context;

    public PushConnectionFacade(SinaPushService pushService) {
        this.pushService = pushService;
        this.context = pushService.getApplicationContext();
        this.connection = new SocketPushTask(this);
    }

    /**
     * Returns false when there is no task instead of failing.
     */
    private boolean isLongConnectionRunning()
    {
        return connection!=null?connection.isTaskRunning():false;
    }
    /**
     *  开启SOCKET
     */
    public void connect() {
        if(connection!=null)
            connection.startLongConnection();
    }

    /**
     *
     * 断开Socket连接
     */
    public void disconnect() {
        if(connection!=null)
            connection.stopLongConnection();
    }

    /**
     * 切换UID操作
     */
    public void restartSocket() {
        LogUtil.info("切换账号的时候重新启动Socket");
        if(connection != null) connection.restartLongConnection();
    }

    /**
     * Returns 0 when there is no task, which logConnectionStatus logs as unavailable.
     */
    public int getConnectionState() {
        return connection != null ? connection.getConnectionState() : 0;
    }

    /**
     * stopConnection, resumeConnection and pauseConnection only make heartbeat-related task calls
     * (plain heartbeat, smart heartbeat, smart-level reset); opening and closing the socket go
     * through connect and disconnect.
     */
    public void stopConnection()
    {
        if(connection != null) connection.sendHeartBeat();
    }

    public void resumeConnection()
    {
        if(connection != null) connection.sendSmartHeartBeat();
    }

    public void pauseConnection()
    {
        if(connection != null) connection.resetSmartLevel();
    }

    public void updateSettings(boolean on, boolean sound, boolean vibrate)
    {
        if(connection != null)
            connection.checkSocketConnection(on, sound, vibrate);
    }

    /**
     * The flag goes straight to the task's setAutoConnect; the facade keeps no copy.
     */
    public void setNetworkAvailable(boolean autoConnect)
    {
        if (connection != null) connection.setAutoConnect(autoConnect);
    }

    /**
     * The parameter becomes the task's skip-reconnect flag; no other setting is touched here.
     */
    public void setHeartbeatEnabled(boolean skipReconnect)
    {
        if (connection != null)
            connection.setSkipReconnect(skipReconnect);
    }

    /**
     * Unlike the control methods, this and the later senders call the task without a null check
     * and rely on the constructor having created it.
     */
    public void sendClickFeedBack(ClickFeedBackMessage message)
    {
        if (message != null) {
            connection.sendClickFeedBack(message.toPacket());
        }
    }

    public void sendDeleteFeedBack(DeleteFeedBackMessage message)
    {
        if(message != null){
            connection.sendDeleteFeedBack(message.toPacket());
        }
    }

    /**
     * Logs whether the task is running and its state code (0 unavailable, 1 available, anything
     * else unknown), then logs the passed value. It then broadcasts an intent limited to this
     * app's package, with extra "action" = 10009, on an action name ending in the stored appid, so
     * only receivers registered for this app id get it.
     */
    public void logConnectionStatus(long reconnectMills)
    {

        boolean connectionStatus = isLongConnectionRunning();
        LogUtil.info("长连接是否运行状态:"+connectionStatus);
        int state=  getConnectionState();
        if(state==0)
        {
            LogUtil.info("線程长连接連接狀態:不可用");
        }else if(state==1)
        {
            LogUtil.info("線程长连接連接狀態:可用");
        }else{
            LogUtil.info("線程长连接連接狀態:未知");
        }
        LogUtil.info("长连接重试次数:"+reconnectMills);

        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.putExtra("action", 10009);
        intent.setAction("com.sina.push.msg.broadcast."+PreferenceUtil.getInstance(context).getAppid());
        context.sendBroadcast(intent);
    }


    /**
     * Passes the message object itself to insertDeleteFeedBack, whereas sendDeleteFeedBack passes
     * an encoded packet.
     */
    public void handleDeleteFeedBack(DeleteFeedBackMessage message) {
        if(connection!=null){
            connection.insertDeleteFeedBack(message);
        }
    }


    /**
     * Same split as for delete feedback: the object goes to insertClickFeedBack, while
     * sendClickFeedBack sends a packet.
     */
    public void handleClickFeedBack(ClickFeedBackMessage message) {
        if(connection!=null){
            connection.insertClickFeedBack(message);
        }
    }


    /**
     * Both flags go, in the same order, to the task's restartSocketPushByProxy.
     */
    public void setConnectionFlags(boolean forceReconnect, boolean switchToMobile){
        if(connection!=null)
            connection.restartSocketPushByProxy(forceReconnect,switchToMobile);
    }


    public void handleUpload(UploadMessage message) {
        if ( message != null && connection != null ) {
            connection.sendUploadMessage(message.toPacket());
        }
    }


    public void sendBusinessMessage(BusinessMessage message) {
        if(message != null){
            connection.sendBusinessUpload(message.toPacket());
        }
    }


    public void sendHeartBeat(HeartBeatMessage message) {
        if(message != null){
            connection.sendHeartBeatData(message.toPacket());
        }
    }


    /**
     * Reverse heartbeats go through the task's feedback sender, not its heartbeat sender.
     */
    public void sendReverseHeartBeat(ReverseHeartBeatMessage message) {
        if(message != null){
            connection.sendFeedBack(message.toPacket());
        }
    }

    /**
     * Smart heartbeats share sendHeartBeatData with plain heartbeats; only the packet built from
     * the message differs.
     */
    public void sendSmartHeartBeat(SmartHeartBeatMessage message) {
        LogUtil.info("发送智能心跳数据");
        if(message != null){
            connection.sendHeartBeatData(message.toPacket());
        }
    }


    public SocketPushTask getConnection() {
        if (connection!=null)
            return connection;
        return null;
    }

    public SinaPushService getPushService() {
        return pushService;
    }

    /**
     * Reports the task's data state, which is separate from the numeric code that
     * getConnectionState returns.
     */
    public boolean isConnected(){
        return connection.isDataState();
    }
}
