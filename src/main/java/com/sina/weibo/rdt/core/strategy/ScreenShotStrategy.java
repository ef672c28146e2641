/*
 * Answers a screenshot command. The model holds the captured image code, which createResponse puts
 * under image with status 0. When the model or the code is null, it reports "screenshot failed"
 * instead.
 */
package com.sina.weibo.rdt.core.strategy;

import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.action.ScreenShotAction;
import com.sina.weibo.rdt.core.model.ScreenShotModel;
import com.sina.weibo.rdt.core.msg.MessageData;
import com.sina.weibo.rdt.core.msg.ResponseData;

import org.json.JSONException;
import org.json.JSONObject;

public class ScreenShotStrategy extends Strategy<ScreenShotModel, ScreenShotAction> {

    public ScreenShotStrategy(MessageData messageData) {
        super(messageData);
    }

    @Override
    public ResponseData createResponse(RDTContext context) {
        ResponseData data = super.createResponse(context);
        if (this.data == null || this.data.getImageCode() == null) {
            data.setError("screenshot failed");
        } else {
            JSONObject jsonObject = data.getResponse();
            try {
                jsonObject.put("image", this.data.getImageCode());
            } catch (JSONException e) {
            }
            // Set even if the put above threw, so a success status does not guarantee an image
            // field.
            data.setSuccess();
        }
        return data;
    }

    @Override
    protected ScreenShotAction createAction() {
        return new ScreenShotAction();
    }

    @Override
    protected ScreenShotModel createModel(JSONObject json) {
        return new ScreenShotModel(json);
    }
}
