/*
 * Forwards each command to the matching call of one connection, casting the command's extra to the
 * message type that call takes. Callers must pick the method that fits the extra: a mismatched
 * extra throws ClassCastException, and a null extra is passed on as null.
 */
package com.sina.push.channel;

import com.sina.push.core.PushConnectionFacade;
import com.sina.push.message.BusinessMessage;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.message.HeartBeatMessage;
import com.sina.push.message.ReverseHeartBeatMessage;
import com.sina.push.message.SmartHeartBeatMessage;
import com.sina.push.message.UploadMessage;
import com.sina.push.model.Command;

/**
 * The sdk's own long connection as a channel: each send hands the command's message to the
 * connection.
 */
public class MPSChannel {
    private final PushConnectionFacade connection;

    /**
     * Package-private, so only code in this package builds one; PushChannel does so together with
     * the connection it wraps.
     */
    MPSChannel(PushConnectionFacade connection) {
        this.connection = connection;
    }

    public void sendBusiness(Command command) {
        connection.sendBusinessMessage((BusinessMessage) command.getExtra());
    }

    public void sendUpload(Command command) {
        // Uploads go through handleUpload, not a send method like the other commands.
        connection.handleUpload((UploadMessage) command.getExtra());
    }

    public void sendHeartBeat(Command command) {
        connection.sendHeartBeat((HeartBeatMessage) command.getExtra());
    }

    public void sendClickFeedBack(Command command) {
        connection.sendClickFeedBack((ClickFeedBackMessage) command.getExtra());
    }

    public void sendDeleteFeedBack(Command command) {
        connection.sendDeleteFeedBack((DeleteFeedBackMessage) command.getExtra());
    }

    public void sendReverseHeartBeat(Command command) {
        connection.sendReverseHeartBeat((ReverseHeartBeatMessage) command.getExtra());
    }

    public void sendSmartHeartBeat(Command command) {
        connection.sendSmartHeartBeat((SmartHeartBeatMessage) command.getExtra());
    }
}
