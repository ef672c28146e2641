/*
 * Runs one gdid registration on a background thread. It builds the request parameters once from
 * the owning GdidRegister and its preferences, then posts them to GdidRegister.registerUrl up to
 * five times. A response that passes ResponseParser's checks is handed to onGdidReceived and
 * logged with code 0 through PushLogManager. Network, parse and API errors are retried after
 * growing random delays. After the fifth such failure, or on any other exception, the failure is
 * reported as GDID_FAIL and an intent with command 603 is sent to start the push service.
 */
package com.sina.push.gdid;

import android.content.Intent;
import android.os.Bundle;

import com.sina.push.exception.PushApiException;
import com.sina.push.exception.PushParseException;
import com.sina.push.parser.ResponseParser;
import com.sina.push.response.PushResult;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;
import com.sina.push.utils.PushLogManager;
import com.sina.push.utils.PushUtils;
import com.sina.push.utils.TraceBroadcaster;
import com.sina.push.utils.event.ReportCenter;

import java.io.IOException;
import java.util.Random;
import java.util.UUID;

/**
 * 获取gdid的task
 * 处理返回状态码，异常状态码
 * 重试机制
 */
class GdidRegisterTask implements Runnable {

    /**
     * Shared with the caller, whose context, ids and preferences are read on this thread.
     */
    final GdidRegister owner;
    /**
     * Counts failed attempts so far and selects the delay before the next attempt.
     */
    int retryCount;

    GdidRegisterTask(GdidRegister caller) {
        owner = caller;
        retryCount = 0;
    }

    /**
     * Delay in milliseconds after a failure: 0 to 1999 after the first, 2000 to 4999 after the
     * second and third, and 10000 to 14999 after the fourth; the fifth failure rethrows, so no
     * sleep follows it.
     */
    private long nextRetryDelay() {
        final long delay;
        if(retryCount == 1){
            delay = (new Random().nextInt(2000));
        } else if(retryCount <= 3){
            delay = 2000 + (new Random().nextInt(3000));
        } else {
            delay = 10 * 1000 + (new Random().nextInt(5000));
        }
        return delay;
    }

    @Override
    public void run() {
        try {
            LogUtil.info("RegisterGdid Start");
            TraceBroadcaster.getInstance(owner.context).traceLog("GdidRegister request Start");
            ReportCenter.getInstance().report("GDID_INIT");
            // One start time serves every attempt, so the logged response time covers all retries
            // and sleeps.
            long registerTime = System.currentTimeMillis();
            Bundle reqparam = new Bundle();
            reqparam.putString("app_id", owner.appId);
            reqparam.putString("device_serial", owner.preferences.getDeviceSerial());
            reqparam.putString("device_id", PreferenceUtil.getDeviceIdFormWeibo(owner.context));
            // One random UUID is generated per run, so every retry in this run posts the same
            // value.
            reqparam.putString("txt", UUID.randomUUID().toString());
            reqparam.putString("device_key", owner.deviceKey);
            reqparam.putString("can_push", String.valueOf(owner.preferences.getCanPushFlag()));
            reqparam.putString("lang", owner.preferences.getLang());
            reqparam.putString("ua", owner.preferences.getClient_ua());
            reqparam.putString("oaid", owner.oaid);
            reqparam.putString("gdid", owner.gdid);
            reqparam.putString("wm", owner.preferences.getWM());
            reqparam.putString("from", owner.preferences.getFrom());
            String installId = owner.preferences.getInstallId();
            reqparam.putString("install_id", installId);

            // Each pass either returns on success, rethrows on the fifth failure, or sleeps and
            // retries, so the loop makes at most five posts.
            while (retryCount < 5) {
                LogUtil.debug("RegisterGdid mRetryTimes :" + retryCount);
                try {
                    String ret = HttpRequester.post(GdidRegister.registerUrl, reqparam, owner.context);
                    ResponseParser.checkResponse(ret);
                    PushResult rs = ResponseParser.parsePushResult(ret);
                    LogUtil.info("RegisterGdid result: " + rs.toString());
                    String gdid = rs.getIdentifier();

                    TraceBroadcaster.getInstance(owner.context).traceLog("GdidRegister get result gdid=" + gdid);
                    // The comparison only selects the log message; the new gdid is passed on
                    // either way.
                    if (!owner.preferences.getGdid().equals(gdid)) {
                        LogUtil.warning("gdid changed!");
                    } else {
                        LogUtil.warning("gdid not changed!");
                    }
                    // Called even when the gdid is empty; in that case onGdidReceived reports
                    // GDID_FAIL, yet the log below still records code 0.
                    owner.onGdidReceived(gdid, owner.context);

                    long endTime = System.currentTimeMillis();
                    long responseTime = endTime - registerTime;
                    PushLogManager dbManager = PushLogManager.getInstance(owner.context);
                    dbManager.recordGdidRegisterLog(owner.context, "0", registerTime, responseTime);
                    return;
                } catch (IOException e) {
                    retryCount++;
                    if(retryCount >= 5) {
                        long endTime = System.currentTimeMillis();
                        long responseTime = endTime - registerTime;
                        PushLogManager dbManager = PushLogManager.getInstance(owner.context);
                        dbManager.recordGdidRegisterLog(owner.context, "1001", registerTime, responseTime);
                        throw e;
                    }
                    LogUtil.error("get gdid err", e);
                } catch (PushParseException e) {
                    retryCount++;
                    if(retryCount >= 5) {
                        long endTime = System.currentTimeMillis();
                        long responseTime = endTime - registerTime;
                        PushLogManager dbManager = PushLogManager.getInstance(owner.context);
                        dbManager.recordGdidRegisterLog(owner.context, "1002", registerTime, responseTime);
                        throw e;
                    }
                    LogUtil.error("get gdid err", e);
                } catch (PushApiException e) {
                    retryCount++;
                    if(retryCount >= 5) {
                        long endTime = System.currentTimeMillis();
                        long responseTime = endTime - registerTime;
                        // Read only after the fifth failure, from the error the server returned.
                        String errno = e.getErrMessage().getErrno();
                        PushLogManager dbManager = PushLogManager.getInstance(owner.context);
                        dbManager.recordGdidRegisterLog(owner.context, errno, registerTime, responseTime);
                        throw e;
                    }
                    LogUtil.error("get gdid err", e);
                }
                // An interrupt during this sleep leaves the loop through the outer catch, which
                // handles it like a final failure.
                Thread.sleep(nextRetryDelay());
            }
        } catch (Exception e1) {
            // Reached after a rethrown fifth failure or any other exception thrown in this run.
            e1.printStackTrace();

            LogUtil.warning("Gdid Register failed! ReStart Push!");
            TraceBroadcaster.getInstance(owner.context).traceLog("GdidRegister failed! error=" + e1.getMessage());
            // Clears the success flag that onGdidReceived sets.
            owner.preferences.setGdidRegisterSuccess(false);
            //上报日志统计，获取gdid失败
            ReportCenter.getInstance().report("GDID_FAIL", "GdidRegister failed! error = " + e1.getMessage());

            // Builds the start command from the stored service action and channel type and sends
            // it through an explicit intent.
            Intent startIntent = new Intent(owner.preferences.getServiceAction());
            startIntent.putExtra("key.command.channel", owner.preferences.getPushChannelType());
            startIntent.putExtra("key.command", 603);
            PushUtils.startServiceSafely(owner.context, PushUtils.getExplicitIntent(owner.context, startIntent));
        }

    }

}
