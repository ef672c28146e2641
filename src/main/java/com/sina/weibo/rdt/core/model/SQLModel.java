/*
 * Command model for SQL requests, read from the payload's operation, filepath and sql keys. The
 * OPT constants are the operation values SQLAction dispatches on. Listing results travel in
 * resultList and query rows in resultListWithMap.
 */
package com.sina.weibo.rdt.core.model;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SQLModel extends CMDModel {
    public static final String OPT_LIST_DB = "list_db";
    public static final String OPT_LIST_TABLE = "list_table";
    public static final String OPT_UPDATE = "update";
    public static final String OPT_QUERY = "query";


    //DB Dir
    private String filePath;

    //List, Query, Update
    private String operation;

    //Query, Update
    private String sql;

    //Result
    private List<String> resultList;
    /**
     * Holds one map per row, from column name to string value. It is null when the database is
     * unknown or the query failed.
     */
    private List<Map<String, String>> resultListWithMap;

    @Override
    protected void initActionModel(JSONObject jso) {
        // Absent keys become empty strings, so a list_db request needs neither filepath nor sql.
        operation = jso.optString("operation");
        filePath = jso.optString("filepath");
        sql = jso.optString("sql");
    }

    public SQLModel(JSONObject jso) {
        super(jso);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getOperation() {
        return operation;
    }

    public List<String> getResultList() {
        return resultList;
    }

    public List<Map<String, String>> getResultListWithMap() {
        return resultListWithMap;
    }

    public String getSql() {
        return sql;
    }

    public void setResultList(List<String> resultList) {
        this.resultList = resultList;
    }

    public void setResultListWithMap(List<Map<String, String>> resultListWithMap) {
        this.resultListWithMap = resultListWithMap;
    }
}
