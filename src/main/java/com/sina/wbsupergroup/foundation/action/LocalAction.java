package com.sina.wbsupergroup.foundation.action;

import com.sina.wbsupergroup.foundation.action.model.ActionBizModel;
import com.sina.wbsupergroup.foundation.action.model.BroadcastActionEvent;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.bus.LiveDataBus;
import com.sina.wbsupergroup.foundation.bus.LiveDataBusKey;
import com.sina.weibo.wcff.WeiboContext;

/**
 * Applies the model's business data on the client alone: its event goes out on both buses as a
 * request's would, with no request made.
 */
public class LocalAction extends CommonAction {

    public LocalAction(WeiboContext context) {
        super(context);
    }

    @Override
    protected void onAction(Object... args) {
        ActionBizModel bizModel = mModel.getBizModel();
        if (bizModel != null) {
            BroadcastActionEvent event = new BroadcastActionEvent(bizModel.getBizType(), bizModel.getObjId());
            event.mergeExtendDatas(bizModel.getExtendDatas());
            event.setRequestPath(mModel.path);
            BusProvider.getInstance().post(event);
            LiveDataBus.get().with(LiveDataBusKey.ACTION_EVENT).postValue(event);
        }
        notifyDone(bizModel != null);
    }
}
