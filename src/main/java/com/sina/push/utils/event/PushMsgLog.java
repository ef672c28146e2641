/*
 * Keeps the newest maxCount (10) received push packets as newline-separated lines inside one
 * preference string. add turns a packet into one line, reloads the stored lines into a queue
 * capped at maxCount, appends the new line and writes the whole string back. getLogInfo returns
 * the stored string unchanged.
 */
package com.sina.push.utils.event;

import android.content.Context;
import android.text.TextUtils;

import com.sina.push.response.MPS;
import com.sina.push.response.PushDataPacket;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class PushMsgLog {

    private static String logTag = "PushMsgLogInfo ";

    private static class InstanceHolder {
        public static PushMsgLog instance = new PushMsgLog();
    }

    public static PushMsgLog getInstance() {
        return InstanceHolder.instance;
    }

    private static int maxCount = 10;

    private PushMsgLog() {
    }

    /**
     * synchronized because add reads, edits and rewrites one stored string; two unsynchronized
     * adds could read the same old log, and one new line would be lost.
     */
    public synchronized void add(Context context, PushDataPacket pack) {
        if (pack == null) {
            return;
        }
        try {
            String msg = packetToString(pack);
            if (TextUtils.isEmpty(msg)) {
                return;
            }
            LogUtil.info(logTag + "add: " + msg);
            String log = PreferenceUtil.getInstance(context).getPushMsgLogInfo();
            Queue<String> msgQueue = new LinkedList<>();
            String[] pairs;
            if (!TextUtils.isEmpty(log)) {
                // queueToString ends every entry with a newline; split drops the trailing empty
                // piece, and blank pieces are skipped below.
                pairs = log.split("\n");
                for (String pair : pairs) {
                    if (!TextUtils.isEmpty(pair)) {
                        if (msgQueue.size() >= maxCount) {
                            msgQueue.poll();
                        }
                        msgQueue.offer(pair);
                    }
                }
            }
            // With 10 stored lines the queue holds 10; the oldest is polled to leave 9 and the new
            // line makes 10 again, so the stored log never grows past maxCount.
            if (msgQueue.size() >= maxCount) {
                msgQueue.poll();
            }
            msgQueue.offer(msg);
            PreferenceUtil.getInstance(context).setPushMsgLogInfo(queueToString(msgQueue));
        } catch (Exception e) {
            LogUtil.error(logTag + "add: " + e.getMessage());
        }
    }

    public String getLogInfo(Context context) {
        String log = PreferenceUtil.getInstance(context).getPushMsgLogInfo();
        LogUtil.info(logTag + "getPushMsgLogInfo: " + log);
        return log;
    }

    private String queueToString(Queue<String> msgQueue) {
        if (msgQueue != null && msgQueue.size() > 0) {
            StringBuilder str = new StringBuilder();
            Iterator iterator = msgQueue.iterator();
            while (iterator.hasNext()) {
                str.append((String) iterator.next() + "\n");
            }
            LogUtil.info(logTag + "queueMsgToStr: " + str.toString());
            return str.toString();
        }
        return "";
    }

    /**
     * Builds
     * msgID=<id>,title=<format>,<args>,content=<format>,<args>,desc=<desc>,data=<data>,receive_time=<seconds>.
     * Without an MPS only the msgID part is returned, and receive_time is the clock reading when
     * add runs.
     */
    private String packetToString(PushDataPacket pack) {
        if (pack == null) {
            return "";
        }
        StringBuilder str = new StringBuilder();
        str.append("msgID=" + pack.getMsgID());
        MPS mps = pack.getMPS();
        if (mps == null) {
            return str.toString();
        }
        str.append(",title=" + mps.getTitleFormat() + "," + PushUtils.listToString(mps.getTitleArgs()));
        str.append(",content=" + mps.getContentFormat() + "," + PushUtils.listToString(mps.getContentArgs()));
        str.append(",desc=" + mps.getDesc());
        str.append(",data=" + mps.getData());
        str.append(",receive_time=" + System.currentTimeMillis() / 1000);
        return str.toString();
    }
}
