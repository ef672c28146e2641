/*
 * The app's entry to the debug tool and the context that strategies receive. init stores the
 * application, hands this object to RDTCore and tracks the resumed activity through lifecycle
 * callbacks. login and logout send LOGIN and LOGOUT messages through RDTCore. Logout then drops
 * the connection.
 */
package com.sina.weibo.rdt.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.sina.weibo.rdt.core.interfaces.RDTContract;
import com.sina.weibo.rdt.core.msg.MessageData;
import com.sina.weibo.rdt.core.msg.MessageType;

/**
 * The app's entry to the remote debug tool: started with the application, it follows the screen in
 * front (for screenshots) and signs the debugged user in and out of the debug relay.
 */
public class RDTService implements RDTContext, RDTContract {
    private static final RDTService INSTANCE = new RDTService();

    /**
     * Volatile because these fields are written by lifecycle and login calls and read from the
     * threads that run debug actions.
     */
    private volatile String mCurrentUser;
    private volatile Activity mCurrentActivity;

    public static RDTService getInstance() {
        return INSTANCE;
    }

    /**
     * Must run before commands arrive, since RDTCore creates its engine only in its own init.
     */
    public void init(Application application) {
        ApplicationHolder.init(application);
        RDTCore.getInstance().init(this);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // The most recently resumed activity is the one a screenshot captures.
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only if the destroyed activity is still the current one, so an activity
                // resumed since then stays.
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    public void debug(DebugTool debugTool) {
        RDTCore.getInstance().setDebugTool(debugTool);
    }

    public void login(String user) {
        // The user is stored before sending, so responses built from now on can read it.
        mCurrentUser = user;
        RDTCore.getInstance().send(message(MessageType.LOGIN, user));
    }

    public void logout(String user) {
        // With SocketService the logout line is queued on its writer thread before release queues
        // the close, so it is written first.
        RDTCore.getInstance().send(message(MessageType.LOGOUT, user));
        RDTCore.getInstance().release();
    }

    private static MessageData message(MessageType type, String user) {
        MessageData data = new MessageData();
        data.setType(type);
        data.setCurrentUser(user);
        return data;
    }

    @Override
    public String getCurrentUser() {
        return mCurrentUser;
    }

    @Override
    public Activity getCurrentActivity() {
        return mCurrentActivity;
    }
}
