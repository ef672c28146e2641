/*
 * Shared gallery constants: album event codes, picture display mode values and their string keys,
 * and a face detection switch key.
 */
package com.sina.wbsupergroup.foundation.gallery;

public class GalleryContacts {

    /**
     * Event codes run from 0 to 4 as plain ints, so each value must stay distinct from the others.
     */
    public static final int ALBUMEVENT_DETELE = 0;
    public static final int ALBUMEVENT_ATTITUDE = 1;
    public static final int ALBUMEVENT_GOOD = 2;
    public static final int ALBUMEVENT_COMMENT = 3;
    public static final int ALBUMEVENT_DELETE_COMMENT = 4;

    //图片浏览模式
    public static final int PIC_SHOW_MODE_AUTO = 0;
    public static final int PIC_SHOW_MODE_ORIGIN = 1;
    public static final int PIC_SHOW_MODE_NORMAL = 2;

    public static final String PIC_SHOW_MODE = "pic_show_mode";
    public static final String GALLERY_SP = "gallery_sp";

    //人脸识别开关
    public static final String KEY_FACE_DECETOR_SWITCH = "key_face_decetor_switch";
}
