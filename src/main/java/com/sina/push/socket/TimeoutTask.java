/*
 * Fires once, 15 seconds after sendAndReceive arms it, unless it is cancelled first; it records
 * the timeout in the manager's mpsLog and closes the connection, which makes the pending read
 * fail.
 */
package com.sina.push.socket;

import com.sina.push.utils.LogUtil;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {
    final SocketManager manager;

    TimeoutTask(SocketManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        LogUtil.verbose("TimerTask run");
        manager.mpsLog.setTimeoutFlag(true);
        manager.mpsLog.setTimeoutTime(System.currentTimeMillis());
        LogUtil.info("shutdownConnection:发送请求超时时生成断连");
        manager.closeConnection();
    }

}
