package com.sina.wbsupergroup.main.frame.manager;

/**
 * @className: NetConstants
 * @packageName: com.sina.wbsupergroup.main.frame.manager
 * @description: link const
 */

public class NetConstants {
    /**
     * A path that starts with a slash and is appended to a base host.
     */
    public final static String UPGRADE_VERSION = "/version";


}
