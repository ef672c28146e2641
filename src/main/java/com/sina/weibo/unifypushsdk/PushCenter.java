/*
 * Process-wide singleton that keeps push account state in PushPreferences and starts the register,
 * bind and unbind tasks. That state is the app uid, public token, fallback gdid, last bind
 * relation and last forced-bind time. refreshBindIfNeeded ties these together: given a gdid, uid
 * and token, it starts a bind when the stored "gdid,uid" relation differs from the current one or
 * a forced bind is due. refreshPubToken fetches a token from WLog on a background thread and
 * stores it.
 */
package com.sina.weibo.unifypushsdk;

import android.content.Context;
import android.text.TextUtils;

import com.sina.push.PushManager;
import com.sina.weibo.unifypushsdk.utils.PushLogUtil;
import com.sina.weibo.wlog.WLog;

import java.lang.reflect.Method;

public class PushCenter {
    
    public static final String KEY_APP_UID = "push_app_uid";
    public static final String KEY_PUB_TOKEN = "push_pub_token";
    public static final String KEY_RECV_MPS_GDID = "push_recv_mps_gdid";
    /**
     * Holds the "gdid,uid" string that checkBindRelation compares against. Only setBindRelation
     * writes it.
     */
    public static final String KEY_BIND_RELATION = "bind_relation";
    public Context mContext;
    
    public static final String TAG = "PushCenter";
    public static PushCenter sInstance;

    
    public PushCenter(Context context) {
        mContext = context;
    }
    
    /**
     * The first caller's context is kept for the life of the process, and later calls ignore their
     * argument. The lock stops concurrent first calls from creating two instances.
     */
    public synchronized static PushCenter getInstance(Context context) {
        if(sInstance == null){
            sInstance = new PushCenter(context);
        }

        return sInstance;
    }

    /**
     * Returns true at most once per 24 hours (86,400,000 ms) and records the time when it does.
     * The very first call only records now and returns false, so the first forced bind comes a day
     * later. Example: stored 1,000 and now 86,401,000 gives true and stores 86,401,000.
     */
    private boolean isForceBindDue() {
        long lastBindTime = PushPreferences.getDefaultInstance(mContext).getLong("key_force_bind_user_push", 0L);
        long now = System.currentTimeMillis();

        if (lastBindTime == 0) { //第一次调用,记录当前时间,无需强制调用
            PushPreferences.getDefaultInstance(mContext).putLong("key_force_bind_user_push", now);
        }

        if(lastBindTime != 0 && now - lastBindTime >= 1000*60*60*24){//强制设置调用时间
            PushPreferences.getDefaultInstance(mContext).putLong("key_force_bind_user_push", now);
            return true;
        }

        return false;
    }

    public String getAppUid() {
        return PushPreferences.getDefaultInstance(mContext).getString(KEY_APP_UID, "");
    }

    public void setAppUid(String uid){
        PushPreferences.getDefaultInstance(mContext).putString(KEY_APP_UID, uid);
    }

    public void setRecvMpsGdid(String recvMpsGdid) {
        PushPreferences.getDefaultInstance(mContext).putString(KEY_RECV_MPS_GDID, recvMpsGdid);
    }

    /**
     * Falls back to the gdid saved by setRecvMpsGdid only when PushManager returns an empty one,
     * and returns "" if neither is set.
     */
    public String getGdid() {
        //push_gdid优先级高于recv_mps_gdid
        String gdid = PushManager.getInstance(mContext).getGdid();
        if(TextUtils.isEmpty(gdid)) {
            return PushPreferences.getDefaultInstance(mContext).getString(KEY_RECV_MPS_GDID, "");
        }
        return gdid;
    }

    public void setPubToken(String pubToken){
        PushPreferences.getDefaultInstance(mContext).putString(KEY_PUB_TOKEN, pubToken);
    }

    public String getPubToken() {
        return PushPreferences.getDefaultInstance(mContext).getString(KEY_PUB_TOKEN, "");
    }

    /**
     * Any Throwable from creating or starting the task is caught and logged only at debug level;
     * the same holds for the bind and unbind methods below.
     */
    public void register() {
        try {
            new RegisterPushTask(mContext).execute();
        } catch (Throwable t) {
            PushLogUtil.d(TAG, t.getMessage());
        }
    }
    
    public void bindUser(String uid) {
        try {
            new BindUserTask(mContext, uid).execute();
        } catch (Throwable t) {
            PushLogUtil.d(TAG, t.getMessage());
        }

    }

    public void bindUserWithLogout(String uid, String logoutUid) {
        try {
            new BindUserTask(mContext, uid, logoutUid).execute();
        } catch (Throwable t) {
            PushLogUtil.d(TAG, t.getMessage());
        }

    }

    /**
     * Builds the expected relation from the current gdid: gdid "g1" and uid "u1" give "g1,u1". A
     * never-stored relation reads as "", which cannot match because the built string always
     * contains a comma.
     */
    public boolean checkBindRelation(String uid) {
        String bindRelation = buildBindRelation(getGdid(), uid);
        String localBindRelation = getBindRelation();
        PushLogUtil.d("PushHelper checkBindRelation bindRelation=" + bindRelation + " localBindRelation=" + localBindRelation);
        if (localBindRelation.equals(bindRelation)) {
            return true;
        }
        return false;

    }

    public String getBindRelation() {
        return PushPreferences.getDefaultInstance(mContext).getString(KEY_BIND_RELATION, "");
    }

    public String getInstallId() {
        return PushManager.getInstance(mContext).getInstallId();
    }

    public void setBindRelation(String bindRelation) {
        PushPreferences.getDefaultInstance(mContext).putString(KEY_BIND_RELATION, bindRelation);
    }

    public void unbindUser(String uid) {
        try {
            new UnbindUserTask(mContext, uid).execute();
        } catch (Throwable t) {
            PushLogUtil.d(TAG, t.getMessage());
        }
    }
    
    /**
     * Returns early without a gdid, and does nothing when the stored uid or token is empty. The
     * isRunning check keeps a second bind from starting while one is in progress.
     */
    public void refreshBindIfNeeded() {
        String gdid = getGdid();
        if (TextUtils.isEmpty(gdid)) {
            return;
        }
        String uid = UnifiedPushClient.getUid(mContext);
        String token = UnifiedPushClient.getPubToken(mContext);

        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            // Because of short-circuiting, isForceBindDue runs, and its timer advances, only when
            // the stored relation already matches.
            if (!checkBindRelation(uid) || isForceBindDue()) {
                PushLogUtil.d("need bindUser");
                if(!BindUserTask.isRunning) {
                    bindUser(uid);
                }
            }
        }
    }

    /**
     * Null inputs become the text "null"; for example, buildBindRelation(null, "u") gives
     * "null,u".
     */
    public static String buildBindRelation(String gdid, String uid) {
        return gdid + "," + uid;
    }


    /**
     * Starts a new thread on every call, so the method returns before the token is stored.
     * WLog.getInstance and getToken(boolean) are reached by reflection. Any Exception is logged
     * and leaves the stored token unchanged, and an empty result is not stored.
     */
    public void refreshPubToken(final boolean isForce) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    PushLogUtil.i(TAG, "start getToken");
                    Class<?> WLogClass = WLog.class;
                    Method getInstance = WLogClass.getMethod("getInstance");
                    getInstance.setAccessible(true);
                    Object wLog = getInstance.invoke(null);
                    Method getToken = WLogClass.getMethod("getToken", boolean.class);
                    getToken.setAccessible(true);
                    String pubTokenInvoked = (String)getToken.invoke(wLog, isForce);
                    // The token is printed only when empty; a non-empty token appears as "***".
                    PushLogUtil.i(TAG, "getToken = " + (TextUtils.isEmpty(pubTokenInvoked) ? pubTokenInvoked : "***"));
                    if (!TextUtils.isEmpty(pubTokenInvoked))
                        PushCenter.this.setPubToken(pubTokenInvoked);
                } catch (Exception e) {
                    PushLogUtil.i(TAG, "refreshPubToken err:" + e.getMessage());
                }
            }
        }).start();
    }

}
