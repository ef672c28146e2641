/*
 * Turns the result collected by an asynchronous trigger strategy into a reply. create copies the
 * trigger's message data and async result, and createResponse merges that result into the base
 * response and marks it successful. It creates no action or model of its own.
 */
package com.sina.weibo.rdt.core.strategy;

import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.action.CMDAction;
import com.sina.weibo.rdt.core.model.CMDModel;
import com.sina.weibo.rdt.core.msg.MessageData;
import com.sina.weibo.rdt.core.msg.ResponseData;

import org.json.JSONObject;

public class AsyncExcuterStrategy extends Strategy {

    private JSONObject asyncData;

    @Override
    protected CMDAction createAction() {
        return null;
    }

    @Override
    protected CMDModel createModel(JSONObject json) {
        return null;
    }

    public static AsyncExcuterStrategy create(AsyncTriggerStrategy asyncTriggerStrategy) {
        if (asyncTriggerStrategy == null) {
            return null;
        }
        AsyncExcuterStrategy strategy = new AsyncExcuterStrategy(asyncTriggerStrategy.messageData);
        strategy.setData(asyncTriggerStrategy.getAsyncResult());
        return strategy;
    }

    private AsyncExcuterStrategy(MessageData messageData) {
        super(messageData);
    }

    @Override
    public ResponseData createResponse(RDTContext context) {
        ResponseData data = super.createResponse(context);
        // A null result leaves response empty, yet status is still set to 0.
        data.setRespose(asyncData);
        data.setSuccess();
        return data;
    }

    public void setData(JSONObject jsonObject) {
        asyncData = jsonObject;
    }

}
