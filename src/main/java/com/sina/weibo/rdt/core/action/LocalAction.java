/*
 * Reads one key from the default MMKV store and writes the value back into the command model. act
 * picks the path by data type: STRING_SET fills the model's result set, and every other type goes
 * through getValue, which turns the decoded value into text for setResult.
 */
package com.sina.weibo.rdt.core.action;

import android.text.TextUtils;

import com.sina.weibo.rdt.core.RDTContext;
import com.sina.weibo.rdt.core.model.LocalModel;
import com.tencent.mmkv.MMKV;

import java.util.Arrays;
import java.util.Set;

public class LocalAction implements CMDAction<LocalModel> {
    /**
     * STRING_SET has no case here, so it would give null; act never sends it here. If decodeBytes
     * gives null, Arrays.toString yields the text "null".
     */
    private String getValue(String key, LocalModel.DataType dataType) {
        String value = null;
        MMKV kv = MMKV.defaultMMKV();
        switch (dataType) {
            case STRING:
                value = kv.decodeString(key);
                break;
            case BOOLEAN:
                value = String.valueOf(kv.decodeBool(key));
                break;
            case INT:
                value = String.valueOf(kv.decodeInt(key));
                break;
            case LONG:
                value = String.valueOf(kv.decodeLong(key));
                break;
            case FLOAT:
                value = String.valueOf(kv.decodeFloat(key));
                break;
            case DOUBLE:
                value = String.valueOf(kv.decodeDouble(key));
                break;
            case BYTE:
                byte[] data = kv.decodeBytes(key);
                value = Arrays.toString(data);
                break;
        }
        return value;
    }

    @Override
    public void act(RDTContext context, LocalModel model) {
        String name = model.getKeyName();
        // An empty or missing key name returns early and leaves both results unset.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        LocalModel.DataType dataType = model.getDataType();
        if (dataType == LocalModel.DataType.STRING_SET) {
            Set<String> data = MMKV.defaultMMKV().decodeStringSet(name);
            model.setResultSet(data);
        } else {
            String data = getValue(name, dataType);
            model.setResult(data);
        }
    }
}
