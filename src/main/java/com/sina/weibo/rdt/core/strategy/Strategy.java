/*
 * Subclasses supply the model parser and the action. execute turns the message's params into data,
 * then runs the action with it. createResponse addresses a reply back to the sender by its user
 * and cid.
 */
package com.sina.weibo.rdt.core.strategy;

import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.action.CMDAction;
import com.sina.weibo.rdt.core.model.CMDModel;
import com.sina.weibo.rdt.core.msg.MessageData;
import com.sina.weibo.rdt.core.msg.MessageType;
import com.sina.weibo.rdt.core.msg.ResponseData;

import org.json.JSONObject;

/**
 * One debugger command: reads its model from the message's params, runs its action and builds
 * the response that goes back to the debugger who sent it.
 */
public abstract class Strategy<Data extends CMDModel, Action extends CMDAction> {
    protected final MessageData messageData;
    /**
     * Stays null until execute finds a params object. While it is null the action is skipped,
     * though createAction is still called.
     */
    protected Data data;

    public Strategy(MessageData messageData) {
        this.messageData = messageData;
    }

    protected abstract Action createAction();

    protected abstract Data createModel(JSONObject json);

    public Data getData() {
        return data;
    }

    /**
     * A message with no params leaves data as it was, so a first execute without params runs no
     * action.
     */
    public void execute(RDTContext context) {
        JSONObject params = messageData == null ? null : messageData.optJSONObject(MessageData.KEY_PARAMS);
        if (params != null) {
            data = createModel(params);
        }
        excuteAction(context);
    }

    @SuppressWarnings("unchecked")
    public void excuteAction(RDTContext context) {
        Action action = createAction();
        if (action != null && data != null) {
            action.act(context, data);
        }
    }

    /**
     * The reply's rid is the incoming message's cid, which ties the reply to its request. With no
     * message, only the type and the current user are set.
     */
    public ResponseData createResponse(RDTContext context) {
        ResponseData response = new ResponseData();
        response.setType(MessageType.MSG);
        response.setCurrentUser(context.getCurrentUser());
        if (messageData != null) {
            response.setTargetUser(messageData.getCurrentUser());
            response.setRid(messageData.getCid());
        }
        return response;
    }
}
