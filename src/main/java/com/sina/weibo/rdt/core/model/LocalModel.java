/*
 * Reads a key-value command's parameters from JSON: the key from "key" and the wanted type from
 * "data_type". The model also carries a string result and a string-set result for the response.
 */
package com.sina.weibo.rdt.core.model;

import java.util.Set;

import org.json.JSONObject;

/** Reads one key of the app's key-value store as the type that the debugger names. */
public class LocalModel extends CMDModel {
    public enum DataType {
        STRING, BOOLEAN, INT, LONG, FLOAT, DOUBLE, BYTE, STRING_SET, OTHERS;

        /**
         * Matching ignores case, e.g. "int" gives INT. Empty, unknown and "others" all give
         * OTHERS.
         */
        public static DataType parse(String name) {
            for (DataType type : values()) {
                if (type != OTHERS && type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return OTHERS;
        }
    }

    private String keyName;
    private DataType dataType;
    private String result;
    private Set<String> resultSet;

    public LocalModel(JSONObject jso) {
        super(jso);
    }

    @Override
    protected void initActionModel(JSONObject jso) {
        // optString yields "" when "key" is missing.
        keyName = jso.optString("key");
        dataType = DataType.parse(jso.optString("data_type"));
    }

    public String getKeyName() {
        return keyName;
    }

    public DataType getDataType() {
        // Never returns null. A type that was not set reads as OTHERS.
        return dataType == null ? DataType.OTHERS : dataType;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public Set<String> getResultSet() {
        return resultSet;
    }

    public void setResultSet(Set<String> resultSet) {
        this.resultSet = resultSet;
    }
}
