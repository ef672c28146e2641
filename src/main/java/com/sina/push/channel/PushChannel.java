package com.sina.push.channel;

import com.sina.push.core.PushConnectionFacade;
import com.sina.push.message.ClickFeedBackMessage;
import com.sina.push.message.DeleteFeedBackMessage;
import com.sina.push.model.Command;
import com.sina.push.service.SinaPushService;
import com.sina.push.utils.LogUtil;
import com.sina.push.utils.PreferenceUtil;

/**
 * Carries out the push service's commands on the long connection: 600 and 621 send a plain or
 * smart heartbeat, 602 checks the connection and starts it when it is not running, 603 connects
 * again, 611 answers in the command's param whether the connection is up ("1"), 616 and 617 report
 * a tapped or deleted message.
 */
public class PushChannel {
    private final SinaPushService service;
    private PushConnectionFacade connection;
    private MPSChannel channel;

    public PushChannel(SinaPushService service) {
        this.service = service;
    }

    /**
     * The connection reads the service's alarm manager and send handler, which the service makes
     * after this channel, so it is made at the first command.
     */
    private synchronized PushConnectionFacade connection() {
        if (connection == null) {
            connection = new PushConnectionFacade(service);
            channel = new MPSChannel(connection);
        }
        return connection;
    }

    public void handleCommand(Command command) {
        LogUtil.info("PushChannel.handleCommand " + command);
        int now = (int) (System.currentTimeMillis() / 1000);
        String aid = PreferenceUtil.getInstance(service).getAid();
        switch (command.getCmdCode()) {
            case 600:
                connection().stopConnection();
                break;
            case 621:
                connection().resumeConnection();
                break;
            case 602:
                connection().updateSettings(true, false, true);
                break;
            case 603:
                connection().restartSocket();
                break;
            case 611:
                command.setParam(connection != null && connection.isConnected() ? "1" : "0");
                break;
            case 616:
                connection().handleClickFeedBack(new ClickFeedBackMessage(command.getParam(), aid, now));
                break;
            case 617:
                connection().handleDeleteFeedBack(new DeleteFeedBackMessage(command.getParam(), aid, now));
                break;
            default:
                break;
        }
    }

    public void send(Command command) {
        handleCommand(command);
    }

    /**
     * Null until the connection is made.
     */
    public MPSChannel getChannel() {
        return channel;
    }

    public void close() {
        if (connection != null) {
            connection.disconnect();
        }
    }
}
