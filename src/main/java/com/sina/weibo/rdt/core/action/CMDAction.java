/*
 * Declares a generic command handler that applies a typed command model within a context.
 */
package com.sina.weibo.rdt.core.action;

import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.model.CMDModel;

public interface CMDAction<T extends CMDModel> {
    void act(RDTContext context, T model);
}
