/*
 * Relative paths of the channel show and save endpoints.
 */
package com.sina.wbsupergroup.main.edit;

public class NetContacts {

    public static final String GET_SUPERGROUP_DATA = "/channel/show";
    public static final String UPLOAD_EDIT_SUPERGROUP = "/channel/save";
}
