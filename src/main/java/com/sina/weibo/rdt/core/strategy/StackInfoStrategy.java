/*
 * Collects call-stack and argument details for later delivery as an async result. After the base
 * action runs, excuteAction registers this strategy with the stack hook service. shootHook reports
 * whether the count and time limits still allow a capture, and formatData builds the JSON that
 * getAsyncResult returns. createResponse returns null, so no reply is built directly.
 */
package com.sina.weibo.rdt.core.strategy;

import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.action.StackInfoAction;
import com.sina.weibo.rdt.core.aop.IStackInfoHookService;
import com.sina.weibo.rdt.core.aop.RDTAOPService;
import com.sina.weibo.rdt.core.model.StackInfoModel;
import com.sina.weibo.rdt.core.msg.MessageData;
import com.sina.weibo.rdt.core.msg.ResponseData;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StackInfoStrategy extends AsyncTriggerStrategy<StackInfoModel, StackInfoAction> {

    /**
     * Holds the formatted capture and hides the inherited model field; the model is reached
     * through getData().
     */
    private JSONObject data;
    private int hookTime;
    private long hookTimeStamp;

    public StackInfoStrategy(MessageData messageData) {
        super(messageData);
    }

    @Override
    public void excuteAction(RDTContext context) {
        super.excuteAction(context);
        IStackInfoHookService stackInfoHookService = (IStackInfoHookService) RDTAOPService.getInstance()
                .getTargetService(IStackInfoHookService.class);
        // Without a registered hook service, nothing is hooked and the async result stays null.
        if (stackInfoHookService == null) {
            return;
        }
        stackInfoHookService.hook(this);
    }

    @Override
    public JSONObject getAsyncResult() {
        return data;
    }

    public void formatData(StackTraceElement[] elements, Object[] args, Class[] types) {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (StackTraceElement element : elements) {
            if (element != null) {
                // Each frame becomes Class:method(line), for example com.x.A:run(42).
                jsonArray.put(String.format("%s:%s(%d)", element.getClassName(), element.getMethodName(),
                        element.getLineNumber()));
            }
        }
        try {
            jsonObject.put("stack_info", jsonArray);
            JSONObject argsJson = new JSONObject();
            if (args != null) {
                for (int i = 0, n = args.length; i < n; i++) {
                    Object arg = args[i];
                    JSONObject json = new JSONObject();
                    if (arg == null) {
                        continue;
                    }
                    Class clazz = null;
                    // A declared type, where one is given for this position, takes precedence over
                    // the runtime class.
                    if (types != null && types.length > i) {
                        clazz = types[i];
                    } else {
                        clazz = arg.getClass();
                    }
                    if (clazz == null) {
                        continue;
                    }
                    // The object is added first and filled afterwards, which works by reference.
                    // Keys are simple class names, so of two arguments with the same simple name
                    // only the last is kept.
                    argsJson.put(clazz.getSimpleName(), json);
                    for (Field field : clazz.getFields()) {
                        field.setAccessible(true);
                        json.put(field.getName(), field.get(arg));
                    }

                }
            }
            jsonObject.put("args", argsJson);
        } catch (JSONException | IllegalAccessException e) {
        }
        // Assigned even when an exception cut the loop short, so args may be partial or missing.
        data = jsonObject;
    }

    @Override
    public ResponseData createResponse(RDTContext context) {
        return null;
    }

    @Override
    protected StackInfoAction createAction() {
        return new StackInfoAction();
    }

    @Override
    protected StackInfoModel createModel(JSONObject json) {
        StackInfoModel model = new StackInfoModel(json);
        hookTime = model.getTimes();
        hookTimeStamp = System.currentTimeMillis();
        return model;
    }

    public boolean shootHook() {
        StackInfoModel model = getData();
        if (model == null) {
            return false;
        }
        // With times 3, the calls leave hookTime at 2, 1 and 0 and return true, then -1 and return
        // false. A times value of 0 or less means there is no count limit.
        if (model.getTimes() > 0) {
            hookTime--;
            if (hookTime < 0) {
                return false;
            }
        }
        long duration = model.getDuration();
        // A positive duration limits capture to that many milliseconds after createModel ran.
        if (duration > 0) {
            if (System.currentTimeMillis() - hookTimeStamp > duration) {
                return false;
            }
        }
        return true;
    }
}
