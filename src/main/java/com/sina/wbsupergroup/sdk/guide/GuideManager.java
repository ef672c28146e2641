/*
 * Keeps one shared registry of guide views for a single activity at a time, keyed by GuideType in
 * a TreeMap ordered by GuideTypeComparator. A caller registers an activity and an optional
 * listener, then pushes guide types that pass the shown-before, login and new-user checks. It then
 * calls showGuide, which chooses the queued guides to display by mutex lock and priority and shows
 * each one once the activity has window focus. Guides leave the map through pop, the dismiss calls
 * or release, each of which calls destroyGuide. The activity is held only weakly, and registering
 * a different activity releases everything tied to the previous one.
 */
package com.sina.wbsupergroup.sdk.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.sina.wbsupergroup.sdk.utils.MemberUtils;
import com.sina.weibo.StaticInfo;
import com.sina.weibo.core.utils.LogUtil;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.storage.StorageManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class GuideManager {

    /**
     * Created lazily by getInstance, using double-checked locking.
     */
    private static GuideManager sInstance;
    protected WeakReference<Activity> mActivityReference;
    /**
     * The comparator fixes the order in which showGuide walks the guides, and that order drives
     * its priority check.
     */
    protected Map<GuideType, IGuideView> mGuideViewMap = new TreeMap<>(new GuideTypeComparator());
    /**
     * Handed to every guide view created after register; release sets it to null.
     */
    private GuideListener mListener;


    private GuideManager() {
    }

    /**
     * Builds a guide view through a (Activity, GuideType) constructor when the type names a class,
     * or from a layout config when its resource id is positive. Any failure, including having no
     * activity, is logged and gives null.
     */
    private IGuideView createGuideHelper(GuideType type) {
        Class<? extends IGuideView> cls = type.getGuideClass();
        int resouceId = type.getResouceId();
        IGuideView guideHelper = null;
        try {
            Activity activity = mActivityReference == null ? null : mActivityReference.get();
            if (activity == null) {
                // Thrown only to jump to the shared logging path below.
                throw new Exception();
            }
            if (cls != null) {
                Constructor constructor = cls.getDeclaredConstructor(Activity.class, GuideType.class);
                // Lets the guide class keep a non-public constructor.
                constructor.setAccessible(true);
                guideHelper = (IGuideView) constructor.newInstance(activity, type);
            } else if (resouceId > 0) {
                guideHelper = new GuideViewWithConfig(activity, type).inflateResouceConfig(resouceId);
            }
        } catch (Throwable e) {
            LogUtil.e(getClass().getSimpleName(), e.toString());
        }
        if (guideHelper != null) {
            guideHelper.setGuideListener(mListener);
        }
        return guideHelper;
    }


    public static GuideManager getInstance() {
        if (sInstance == null) {
            synchronized (GuideManager.class) {
                if (sInstance == null) {
                    sInstance = new GuideManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * A value of 1 under this key turns on test mode, in which types marked as tests bypass the
     * shown-before checks in push and showGuide.
     */
    private boolean isAlwaysShowGuide() {
        StorageManager manager = AppCore.getInstance().getAppManager(StorageManager.class);
        SharedPreferences sharedPreferences = manager.getSharedPreferences(GuideType.GUIDE_SP);
        return sharedPreferences.getInt(GuideType.GUIDE_TEST_SWITCH, 0) == 1;
    }

    /**
     * Destroys and forgets every view but keeps the activity and listener, unlike release.
     */
    public GuideManager dismissAllGuide() {
        if (mGuideViewMap.size() == 0) {

            return this;
        }
        for (Map.Entry<GuideType, IGuideView> entry : mGuideViewMap.entrySet()) {
            IGuideView guideView = entry.getValue();
            if (guideView != null) {
                guideView.destroyGuide();
            }
        }
        mGuideViewMap.clear();

        return this;

    }

    public GuideManager dismissAndNeverShowGuide(GuideType guideType) {

        dismissSpecifyGuide(guideType);
        if (guideType != null) {
            // Marks the type as shown only if its cache says it was not shown yet and a user is
            // logged in.
            if (!guideType.mIsShownFlagCache && StaticInfo.isLoginUser()) {
                guideType.setNeverShownAgain();
            }
        }
        return this;
    }

    public GuideManager dismissSpecifyGuide(GuideType guideType) {

        if (guideType == null) {
            return this;

        }

        // Types not in the map are ignored.
        IGuideView guideView = mGuideViewMap.get(guideType);

        if (guideView != null) {
            guideView.destroyGuide();
            mGuideViewMap.remove(guideType);
        }

        return this;

    }

    /**
     * Missing user info counts as not new; only isNew() == 1 counts as new.
     */
    public boolean isNewUser() {
        JsonUserInfo userInfo = MemberUtils.getUserInfo();
        if (userInfo == null) {
            return false;
        }
        return userInfo.isNew() == 1;
    }

    /**
     * Works like dismissSpecifyGuide, but returns the type when a view was removed and null
     * otherwise, and it is synchronized with push.
     */
    public synchronized GuideType pop(GuideType guideType) {
        IGuideView iGuideView = mGuideViewMap.get(guideType);
        if (iGuideView != null) {
            iGuideView.destroyGuide();
            mGuideViewMap.remove(guideType);
            return guideType;
        }
        return null;
    }

    public boolean push(GuideType guideType) {
        return push(null, guideType);
    }

    public GuideManager register(Activity activity) {
        return register(activity, null);
    }


    /**
     * Clears the activity, the listener and all views; register calls this before switching to
     * another activity.
     */
    public GuideManager release() {
        mListener = null;
        if (mActivityReference != null) {
            mActivityReference.clear();
            mActivityReference = null;
        }
        if (mGuideViewMap.size() == 0) {
            return this;
        }
        for (Map.Entry<GuideType, IGuideView> entry : mGuideViewMap.entrySet()) {
            IGuideView guideView = entry.getValue();
            if (guideView != null) {
                guideView.destroyGuide();
            }
        }
        mGuideViewMap.clear();
        return this;
    }

    public void showGuide() {
        LogUtils.d("zbhzbh", "show guide start");
        if (mGuideViewMap.size() == 0) {
            LogUtils.d("zbhzbh", "map size 0");
            return;
        }
        // Priority of the last guide chosen in this call; -1 lets the first one through unless its
        // priority is negative.
        int lastPriority = -1;
        final Set<String> presistSameLock = new HashSet<>();
        // First pass collects the mutex locks of guides already on screen, so that queued guides
        // sharing a lock are held back.
        for (Map.Entry<GuideType, IGuideView> entry : mGuideViewMap.entrySet()) {

            GuideType type = entry.getKey();
            IGuideView view = entry.getValue();

            if (view != null && view.isShowing()) {
                if (type != null && !TextUtils.isEmpty(type.getMutexLock())) {
                    presistSameLock.add(type.getMutexLock());
                }
            }
        }
        for (Iterator it = mGuideViewMap.keySet().iterator(); it.hasNext(); ) {
            final GuideType guideType = (GuideType) it.next();
            final IGuideView guideView = mGuideViewMap.get(guideType);
            if (guideView == null || guideType == null) {
                LogUtils.d("zbhzbh", " view or type is null : " + guideView + "  type: " + guideType);
                continue;
            }
            // A guide whose lock is taken is removed from the map unless it is itself the one
            // already showing.
            if (!TextUtils.isEmpty(guideType.getMutexLock())
                    && presistSameLock.contains(guideType.getMutexLock())) {

                if (!guideView.isShowing()) {
                    it.remove();
                    LogUtils.d("zbhzbh", " remove the same guide : " + guideView + "  type: " + guideType);
                }
                continue;
            }
            // Because the map is walked in comparator order, a guide whose priority is below that
            // of one already chosen is removed; after showing a priority-100 guide, a priority-50
            // guide is dropped and a priority-100 guide still shows.
            if (guideType.getGuidePriority() < lastPriority) {
                it.remove();
                LogUtils.d("zbhzbh", " remove privioity low : " + guideType);

                continue;
            }
            final boolean isTest = isAlwaysShowGuide() && guideType.isTest();
            // && binds tighter than ||, so a view already showing is always skipped; otherwise a
            // guide shown before is skipped unless it is always-show or test mode applies.
            if (!isTest && guideType.isHaveShownGuide() && !guideType.isAlwaysShowGuide() || guideView.isShowing()) {
                LogUtils.d("zbhzbh", " no show because : have shown: " + !guideType.isHaveShownGuide() + " always : " + guideType.isAlwaysShowGuide() + " showing : " +  !guideView.isShowing());
                continue;
            }
            // Recording the priority and lock here keeps later guides with the same lock or a
            // lower priority from showing in this call.
            lastPriority = guideType.getGuidePriority();
            if (!TextUtils.isEmpty(guideType.getMutexLock())) {
                presistSameLock.add(guideType.getMutexLock());
            }
            if (mActivityReference != null && mActivityReference.get() != null) {
                // Retry every 500ms until the activity has window focus, giving up after 5 attempts
                final Handler delay = new Handler(mActivityReference.get().getMainLooper()) {

                    // Each guide gets its own handler and counter; the counter counts the checks
                    // that found no focus.
                    private int time = 0;

                    @Override
                    public void handleMessage(Message msg) {
                        if (mActivityReference != null && mActivityReference.get() != null && mActivityReference.get().hasWindowFocus()) {
                            guideView.showGuide(mActivityReference.get());
                            // After showing, a type whose isShowOnce is false is stored as shown;
                            // one whose isShowOnce is true is not marked here.
                            if (!guideType.isShowOnce()) {
                                guideType.setNeverShownAgain();
                            }
                        } else {
                            time++;
                            if (time == 5) {
                                LogUtils.d("zbhzbh", " time 5");
                                return;
                            }

                            this.sendEmptyMessageDelayed(0, 500);
                        }
                    }
                };
                delay.sendEmptyMessage(0);
            } else {
                LogUtils.d("zbhzbh", " activity is null");
                // Without a live activity the loop stops, and the remaining guides stay queued in
                // the map.
                return;
            }

        }

    }

    /**
     * Queues a guide view for the type, reusing one already in the map, and attaches the anchor to
     * it. It returns false with nothing queued when no activity is registered, the type is null,
     * or the checks below reject it.
     */
    public synchronized boolean push(View anchor, GuideType type) {
        LogUtils.d("zbhzbh", "push : " + anchor + "  type : " + type);
        if (mActivityReference == null || mActivityReference.get() == null || type == null) {
            LogUtils.d("zbhzbh", "act is null " + " or type is null : " + mActivityReference + "   type : " + type);
            return false;
        }
        final boolean isTest = isAlwaysShowGuide() && type.isTest();
        LogUtils.d("zbhzbh", "test : " + isTest);
        // Outside test mode, three cases are rejected: a type cached as shown that is not
        // always-show, and a negative priority, which is also stored as shown. So is a new-user
        // guide when nobody is logged in.
        if (!isTest) {
            if ((type.mIsShownFlagCache && !type.isAlwaysShowGuide())) {
                LogUtils.d("zbhzbh", "guideType.mIsShownFlagCache : " + type.mIsShownFlagCache + "  !guideType.isAlwaysShowGuide()" + !type.isAlwaysShowGuide());
                return false;
            }
            if (type.getGuidePriority() < 0) {
                type.setNeverShownAgain();
                return false;
            }
            if (type.isNewUserGuide()) {
                if (!StaticInfo.isLoginUser()) {
                    LogUtils.d("zbhzbh", "guideType.isNewUserGuide() : " + type.isNewUserGuide() + "  login: " + !StaticInfo.isLoginUser());
                    return false;
                }
            }

        }

        // Set only for a type not yet shown, or one that is always-show, and then only for a new
        // user or a common guide.
        boolean weatherShow = false;
        if (!type.isHaveShownGuide() || type.isAlwaysShowGuide()) {
            if (isNewUser() || type.isCommonGuide()) {
                weatherShow = true;
            } else {
                LogUtils.d("zbhzbh", " is CommonGuide : " + isNewUser() + "  " + !type.isNewUserGuide());

            }
        } else {
            LogUtils.d("zbhzbh", "have show guide : " + type.isHaveShownGuide() + "  always: " + !type.isAlwaysShowGuide());
        }
        // Test mode skips those checks; with the switch at 1, GUIDE_TYPE_SQUAT_COMMENT_FOLLOW is
        // queued even after it was shown.
        if (isTest || weatherShow) {
            IGuideView guideHelper = mGuideViewMap.get(type);

            if (guideHelper == null) {
                guideHelper = createGuideHelper(type);
            }
            if (guideHelper != null) {
                mGuideViewMap.put(type, guideHelper);
                // The anchor is added on every push, including when the view is reused.
                guideHelper.addAnchorView(anchor);
                return true;
            }
        }
        return false;
    }

    /**
     * Registering the same activity again keeps the current state, including the old listener. A
     * different activity first releases all guides of the previous one.
     */
    public GuideManager register(Activity activity, GuideListener listener) {

        if (mActivityReference != null) {
            Activity registeredActivity = mActivityReference.get();
            if (registeredActivity != null && registeredActivity.equals(activity)) {
                LogUtils.d("zbhzbh", "regiest reference not null " + activity);
                return this;
            }
        }
        release();
        LogUtils.d("zbhzbh", "release before regiest");

        mActivityReference = new WeakReference<Activity>(activity);
        this.mListener = listener;

        LogUtils.d("zbhzbh", "regiest success");
        return this;
    }

    /**
     * Returns the live map, so the caller's changes affect showGuide.
     */
    public Map<GuideType, IGuideView> getmGuideViewMap() {
        return mGuideViewMap;
    }
}
