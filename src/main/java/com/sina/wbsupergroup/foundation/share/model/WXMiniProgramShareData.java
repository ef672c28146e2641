/*
 * Data for a WeChat mini program share. type decides which content fields must be present before a
 * picture is generated. path and customPath give the page to open, and thumbData is a thumbnail
 * the caller already has.
 */
package com.sina.wbsupergroup.foundation.share.model;

import android.text.TextUtils;

import java.util.List;

public class WXMiniProgramShareData {

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_STATUS = 1;

    public static final int TYPE_PROFILE = 2;

    public static final int TYPE_SIMPLE_PIC = 3;

    public static final int TYPE_SUPER_SUBJECT = 4;

    public static final int TYPE_TOPIC = 5;

    /**
     * TYPE_DEFAULT matches none of the check methods, so it never asks for a generated picture.
     */
    public int type = TYPE_DEFAULT;

    public String subDesc;

    public String desc;

    public String path;

    // Takes precedence over path when set
    public String customPath;

    public String blogAuthor;

    public String blogContent;

    public List<String> picList;

    public byte[] thumbData;

    public String followNum;

    public String friendsNum;

    public boolean isVideo = false;

    public String blogCreateTime;

    public String verifiedReason;

    public String customAppKey;

    /**
     * Each check method is false unless type matches its own constant, so at most one can hold.
     */
    private boolean checkProfileType() {
        return type == TYPE_PROFILE && !TextUtils.isEmpty(blogAuthor)
                && picList != null && !picList.isEmpty();
    }

    private boolean checkStatusType() {
        // A status needs pictures or text. Super subject and topic need both, and profile needs an
        // author plus pictures.
        return type == TYPE_STATUS && ((picList != null && !picList.isEmpty())
                || !TextUtils.isEmpty(blogContent));
    }

    private boolean checkSuperSubject() {
        return type == TYPE_SUPER_SUBJECT && picList != null && !picList.isEmpty()
                && !TextUtils.isEmpty(blogContent);
    }

    private boolean checkTopic() {
        return type == TYPE_TOPIC && picList != null && !picList.isEmpty()
                && !TextUtils.isEmpty(blogContent);
    }

    private boolean checkSimplePic() {
        return type == TYPE_SIMPLE_PIC && picList != null && !picList.isEmpty();
    }

    /**
     * Looks at path only. With path empty and customPath set, this returns false even though
     * getPath would return customPath.
     */
    public boolean isValid() {
        return  !TextUtils.isEmpty(path);
    }

    /**
     * A picture is only generated when no thumbData was supplied. For example, TYPE_SIMPLE_PIC
     * with one picture and null thumbData gives true.
     */
    public boolean isNeedGeneratePic() {
        return  thumbData == null && (checkStatusType() || checkProfileType() || checkSimplePic() ||
                checkSuperSubject() || checkTopic());
    }

    public String getPath() {
        return TextUtils.isEmpty(customPath) ? path : customPath;
    }

}
