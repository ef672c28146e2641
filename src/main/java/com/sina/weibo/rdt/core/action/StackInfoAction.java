/*
 * Acts on a stack-info command model, returning early when the model is null or fails isValid.
 */
package com.sina.weibo.rdt.core.action;

import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.model.StackInfoModel;

public class StackInfoAction implements CMDAction<StackInfoModel> {
    @Override
    public void act(RDTContext context, StackInfoModel model) {
        if (model == null) {
            return;
        }

        if (!model.isValid()) {
            return;
        }
    }
}
