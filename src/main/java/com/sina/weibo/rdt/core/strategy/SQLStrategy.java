/*
 * Answers a database command according to the model's operation name. list_db and list_table
 * return a string array under a key of the same name, query returns rows as objects under query,
 * and update adds nothing beyond the base response. Missing data becomes an error message with
 * status -1. Status 0 is set only after the result has been fully written.
 */
package com.sina.weibo.rdt.core.strategy;

import android.text.TextUtils;

import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.action.SQLAction;
import com.sina.weibo.rdt.core.model.SQLModel;
import com.sina.weibo.rdt.core.msg.MessageData;
import com.sina.weibo.rdt.core.msg.ResponseData;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SQLStrategy extends Strategy<SQLModel, SQLAction> {

    public SQLStrategy(MessageData messageData) {
        super(messageData);
    }

    /**
     * The key argument names both the operation and the response field; for example, list_table
     * yields {"list_table":[...]}.
     */
    private void setResultList(ResponseData data, String key) {
        List<String> list = this.data.getResultList();
        if (list == null) {
            data.setError("database does not exist");
        } else {
            JSONObject jsonObject = data.getResponse();
            JSONArray jsonArray = new JSONArray();
            for (String val : list) {
                jsonArray.put(val);
            }
            try {
                jsonObject.put(key, jsonArray);
                data.setSuccess();
            } catch (JSONException e) {
            }
        }
    }

    private void setQueryResult(ResponseData data) {
        List<Map<String, String>> value = this.data.getResultListWithMap();
        if (value == null) {
            data.setError("table does not exist");

        } else {
            JSONObject jsonObject = data.getResponse();
            JSONArray jsonArray = new JSONArray();
            try {
                // The array is attached first and filled afterwards; because it is the same
                // object, the rows still appear. A row map {id=1, name=a} becomes
                // {"id":"1","name":"a"}.
                jsonObject.put("query", jsonArray);
                for (Map<String, String> map : value) {
                    JSONObject sub = new JSONObject();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        sub.put(entry.getKey(), entry.getValue());
                    }
                    jsonArray.put(sub);
                }
                // Reached only if every put succeeded; a failing put stops the loop with status
                // unset.
                data.setSuccess();
            } catch (JSONException e) {
            }

        }
    }

    @Override
    public ResponseData createResponse(RDTContext context) {
        ResponseData data = super.createResponse(context);;
        // This check runs before the switch, which needs a non-null operation string.
        if (this.data == null || TextUtils.isEmpty(this.data.getOperation())) {
            data.setError("operation failed");
            return data;
        }
        String opt = this.data.getOperation();
        switch (opt) {
            case "list_db":
                setResultList(data, "list_db");
                break;
            case "list_table":
                setResultList(data, "list_table");
                break;
            case "query":
                setQueryResult(data);
                break;
            // update, like any unknown operation, leaves status unset.
            case "update":
                break;
        }
        return data;
    }

    @Override
    protected SQLAction createAction() {
        return new SQLAction();
    }

    @Override
    protected SQLModel createModel(JSONObject json) {
        return new SQLModel(json);
    }
}
