/*
 * Lists the guides, each with a view class or layout resource id and a priority. It stores a
 * per-user shown flag and show count in shared preferences, under keys made of the user id and the
 * constant's name. The always-show, common, new-user, test, strong and mutex-lock traits come from
 * annotations on the enum constant, found by reflection on its field each time they are asked for.
 * Values found under the user's gsid key are copied to the uid key, which is the one read
 * afterwards.
 */
package com.sina.wbsupergroup.sdk.guide;

import com.sina.wbsupergroup.sdk.guide.custom.CheckProtocolGuideView;
import com.sina.wbsupergroup.sdk.guide.custom.SquatCommentFollowGuideView;
import com.sina.weibo.StaticInfo;
import com.sina.weibo.core.utils.LogUtil;
import com.sina.weibo.models.User;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.utils.SharePrefManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

public enum GuideType {

    @IsCommonGuide
    @IsNewUserGuide
    @IsTestGuide
    GUIDE_TYPE_SQUAT_COMMENT_FOLLOW(SquatCommentFollowGuideView.class, 100),

    @IsAlwaysShowGuide
    @IsCommonGuide
    @IsTestGuide
    GUIDE_TYPE_PROTOCOL_CHECK(CheckProtocolGuideView.class, 100);

    public static final String GUIDE_SP = "guide_sp";
    public static final String GUIDE_TEST_SWITCH = "guide_test_switch";
    /**
     * Key suffix per constant, for example GUIDE_SHOWN_SP_GUIDE_TYPE_PROTOCOL_CHECK, prefixed by
     * the gsid or uid when used.
     */
    private final String GUIDE_TYPE_SP_NAME = "GUIDE_SHOWN_SP_" + name();
    private final String GUIDE_TYPE_TIMES_SP_NAME = GUIDE_TYPE_SP_NAME + "_TIMES";
    /**
     * Declared after the key fields, so the keys are set before isHaveShownGuide runs here. It is
     * filled once per constant when the enum loads, from the user logged in at that time;
     * isHaveShownGuide later sets it to true on a gsid hit.
     */
    volatile boolean mIsShownFlagCache = isHaveShownGuide();
    private Class<? extends IGuideView> mGuideViewClass;
    private final int mPriority;
    private int mResouceId;

    GuideType(Class<? extends IGuideView> guideViewCls, int priority) {
        mGuideViewClass = guideViewCls;
        mPriority = priority;
    }

    /**
     * getField finds public fields only, which enum constants are; this is how the constant's
     * annotations are reached.
     */
    private Field getFieldInEnum() {
        try {
            return GuideType.class.getField(name());
        } catch (Exception e) {
            LogUtil.e(GuideType.class.getSimpleName(), e.toString());
            return null;
        }
    }

    private boolean isFieldAnnotated(Field field, Class<? extends Annotation> annotationCls) {
        if (field == null) {
            return false;
        }
        Annotation[] annos = field.getAnnotations();
        if (annos == null || annos.length == 0) {
            return false;
        }
        for (Annotation anno : annos) {
            if (anno.annotationType().equals(annotationCls)) {
                return true;
            }
        }
        return false;
    }

    public int getGuideTimes() {
        User loginUser = StaticInfo.getLoginUser();
        if (loginUser == null) {
            return 0;
        }
        SharePrefManager pref = SharePrefManager.getInstance(Utils.getContext(), "sg_pref_sp");
        // A nonzero count stored under the gsid key is copied to the uid key when that key holds
        // no count yet. The value returned is always read from the uid key.
        int guideTimes = pref.getInt(loginUser.gsid + GUIDE_TYPE_TIMES_SP_NAME, 0);
        if (guideTimes != 0 && pref.getInt(loginUser.uid + GUIDE_TYPE_TIMES_SP_NAME, 0) == 0) {
            setGuideTimes(guideTimes);
        }
        return pref.getInt(loginUser.uid + GUIDE_TYPE_TIMES_SP_NAME, 0);
    }

    /**
     * Returns the HasMutexLockNamed value on the constant, or "" without it; neither constant here
     * carries it, so both return "".
     */
    String getMutexLock() {
        Field field = getFieldInEnum();
        if (field == null) {
            return "";
        }
        Annotation[] annos = field.getAnnotations();
        for (Annotation anno : annos) {
            if (anno.annotationType().equals(HasMutexLockNamed.class)) {
                return ((HasMutexLockNamed) anno).value();
            }
        }
        return "";
    }

    /**
     * Returns false without a login. A gsid hit also writes the uid flag and sets the cache, and
     * the result is read from the uid key after that write.
     */
    boolean isHaveShownGuide() {
        SharePrefManager pref = SharePrefManager.getInstance(Utils.getContext(), "sg_pref_sp");
        User loginUser = StaticInfo.getLoginUser();
        if (loginUser == null) {
            return false;
        }
        boolean isGsidShown = pref.getBoolean(loginUser.gsid + GUIDE_TYPE_SP_NAME, false);
        if (isGsidShown) {
            mIsShownFlagCache = true;
            setNeverShownAgain();
        }
        boolean isUidShown = pref.getBoolean(loginUser.uid + GUIDE_TYPE_SP_NAME, false);
        return isUidShown;
    }

    public void setGuideTimes(int times) {
        User loginUser = StaticInfo.getLoginUser();
        if (loginUser == null) {
            return;
        }
        SharePrefManager pref = SharePrefManager.getInstance(Utils.getContext(), "sg_pref_sp");
        pref.putInt(loginUser.uid + GUIDE_TYPE_TIMES_SP_NAME, times);
    }

    /**
     * Does nothing without a login, and writes only under the uid.
     */
    public void setNeverShownAgain() {
        User loginUser = StaticInfo.getLoginUser();
        if (loginUser == null) {
            return;
        }
        SharePrefManager.getInstance(Utils.getContext(), "sg_pref_sp").putBoolean(loginUser.uid + GUIDE_TYPE_SP_NAME, true);
    }

    /**
     * Constructor for resource-based guides; neither constant here uses it, so both keep a
     * resource id of 0 and createGuideHelper uses the view class.
     */
    GuideType(int resId, int priority) {
        mResouceId = resId;
        mPriority = priority;
    }

    Class<? extends IGuideView> getGuideClass() {
        return mGuideViewClass;
    }

    int getGuidePriority() {
        return mPriority;
    }

    int getResouceId() {
        return mResouceId;
    }

    boolean isAlwaysShowGuide() {
        return isFieldAnnotated(getFieldInEnum(), IsAlwaysShowGuide.class);
    }

    boolean isCommonGuide() {
        return isFieldAnnotated(getFieldInEnum(), IsCommonGuide.class);
    }

    boolean isNewUserGuide() {
        return isFieldAnnotated(getFieldInEnum(), IsNewUserGuide.class);
    }

    /**
     * Reports the IsStrongGuide annotation, which neither constant has, so both return false.
     */
    boolean isShowOnce() {
        return isFieldAnnotated(getFieldInEnum(), IsStrongGuide.class);
    }

    boolean isTest() {
        return isFieldAnnotated(getFieldInEnum(), IsTestGuide.class);
    }
}
