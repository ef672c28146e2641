/*
 * Answers a local-data command. The model built from the message supplies a key name, a data type
 * and the looked-up value. createResponse then writes either a single string or a string set as
 * result, or an error message. The action it creates is a LocalAction.
 */
package com.sina.weibo.rdt.core.strategy;

import android.text.TextUtils;

import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.action.LocalAction;
import com.sina.weibo.rdt.core.model.LocalModel;
import com.sina.weibo.rdt.core.msg.MessageData;
import com.sina.weibo.rdt.core.msg.ResponseData;

import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalStrategy extends Strategy<LocalModel, LocalAction> {

    public LocalStrategy(MessageData messageData) {
        super(messageData);
    }

    /**
     * A null value becomes an error; otherwise result holds the string and status is 0. If the put
     * fails, no status is set.
     */
    private void setResult(ResponseData data) {
        String value = this.data.getResult();
        if (value == null) {
            data.setError("value is null");
        } else {
            try {
                data.getResponse().put("result", value);
                data.setSuccess();
            } catch (JSONException e) {
            }
        }
    }

    private void setResultSet(ResponseData data) {
        Set<String> set = this.data.getResultSet();
        if (set == null) {
            data.setError("value is null");
        } else {
            JSONObject jsonObject = data.getResponse();
            JSONArray jsonArray = new JSONArray();
            // Elements go in the set's iteration order: for example, {"a","b"} gives a result
            // array holding "a" and "b" in whatever order the set yields them.
            for (String str : set) {
                jsonArray.put(str);
            }
            try {
                jsonObject.put("result", jsonArray);
            } catch (JSONException e) {
            }
            data.setSuccess();
        }
    }

    @Override
    public ResponseData createResponse(RDTContext context) {
        ResponseData data = super.createResponse(context);
        // A missing model or an empty key name ends with "operation failed" before the type is
        // read.
        if (this.data == null || TextUtils.isEmpty(this.data.getKeyName())) {
            data.setError("operation failed");
            return data;
        }
        LocalModel.DataType type = this.data.getDataType();
        if (type == LocalModel.DataType.OTHERS) {
            // unsolved DataType
            data.setError("key type does not exist");
        } else if (type == LocalModel.DataType.STRING_SET) {
            setResultSet(data);
        } else {
            // Every type other than OTHERS and STRING_SET is answered as one string.
            setResult(data);
        }
        return data;
    }

    @Override
    public LocalAction createAction() {
        return new LocalAction();
    }

    @Override
    public LocalModel createModel(JSONObject jsonObject) {
        return new LocalModel(jsonObject);
    }
}
