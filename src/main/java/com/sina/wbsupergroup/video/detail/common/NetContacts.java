/*
 * Holds a shared API path constant for the video content list request.
 */
package com.sina.wbsupergroup.video.detail.common;

public class NetContacts {

    public static final String LOAD_RECOMMEND = "/video/contentlist";

}
