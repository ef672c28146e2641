/*
 * Event tagged by a type string; the constructor accepts any string, not only the two constants.
 */
package com.sina.wbsupergroup.card.supertopic.models;

public class SuperPageEvent {

    public static final String CHANGE_AVATAR_EVENT = "change_avatar_event";
    public static final String CHANGE_PROFILE_AVATAR_EVENT = "change_profile_avatar_event";

    public String type;

    public SuperPageEvent(String type) {
        this.type = type;
    }
}
