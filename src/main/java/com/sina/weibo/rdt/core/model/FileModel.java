/*
 * Command model for file requests. Its payload supplies a file path and an operation name, and the
 * result is stored either as a file list through setResultList or as text through
 * setResultContent.
 */
package com.sina.weibo.rdt.core.model;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class FileModel extends CMDModel{
    private String filePath;

    private String operation;

    private List<File> resultList;

    private String resultContent;

    @Override
    protected void initActionModel(JSONObject jso) {
        // optString returns an empty string rather than null for an absent key, so readers should
        // test these fields for emptiness.
        filePath = jso.optString("filepath");
        operation = jso.optString("operation");
    }

    public FileModel(JSONObject jso) {
        super(jso);
    }

    public String getFilePath() {
        return filePath;
    }

    public String getOperation() {
        return operation;
    }


    public String getResultContent() {
        return resultContent;
    }

    public List<File> getResultList() {
        return resultList;
    }

    public void setResultContent(String resultContent) {
        this.resultContent = resultContent;
    }

    public void setResultList(List<File> resultList) {
        this.resultList = resultList;
    }
}
