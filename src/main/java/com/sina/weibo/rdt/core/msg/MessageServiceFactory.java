/*
 * Picks the message transport from Constants' current mode: null in WESYCN mode, otherwise a new
 * SocketService.
 */
package com.sina.weibo.rdt.core.msg;

import com.sina.weibo.rdt.core.Constants;

public class MessageServiceFactory {

    public static MessageService createService() {
        if (Constants.MessageService.currentMode == Constants.MessageService.ServiceType.WESYCN) {
            return null;
        } else {
            return new SocketService();
        }
    }

}
