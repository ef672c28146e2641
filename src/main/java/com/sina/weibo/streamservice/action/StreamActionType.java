/*
 * Type strings that StreamActionExecutor.execute switches on to choose a handler.
 */
package com.sina.weibo.streamservice.action;

public interface StreamActionType {

    String DataChanged = "stream/data_changed";
    String Event = "stream/event";
    String Insert = "stream/insert";
    String Remove = "stream/remove";
    String Replace = "stream/replace";
}
