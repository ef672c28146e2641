/*
 * Parses a JSON response whose "dix" field holds a second JSON object encoded as a string. From
 * that inner object it reads a sequence string, a version string and a list of requirements, each
 * a type/ident/args triple kept in the nested Require holder.
 */
package com.sina.weibo.wcff.account.precode;

import com.sina.weibo.wcff.model.JsonModel;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class DixResult extends JsonModel implements Serializable {

    private String mSeq;

    private String mVersion;

    private java.util.List<DixResult.Require> mRequires;

    public DixResult(String json) {
        super(json);
    }

    public java.util.List<DixResult.Require> getRequires() {
        return mRequires;
    }

    public String getSeq() {
        return mSeq;
    }

    public String getVersion() {
        return mVersion;
    }

    @Override
    public JsonModel initFromJsonObject(JSONObject json) {
        // Stays null when "dix" is missing, empty or not valid JSON, and the method then returns
        // with every field unset.
        org.json.JSONObject dixJsonObject = null;
        java.lang.String dix = json.optString("dix");
        if (!android.text.TextUtils.isEmpty(dix)) {
            try {
                dixJsonObject = new org.json.JSONObject(dix);
            } catch (org.json.JSONException e) {
                e.printStackTrace();
            }
        }
        if (dixJsonObject == null) {
            return this;
        }
        // optString yields an empty string rather than null for absent keys, so mSeq and mVersion
        // are non-null once parsing reaches this point.
        mSeq = dixJsonObject.optString("SEQ");
        mVersion = dixJsonObject.optString("Version");
        JSONArray requires = dixJsonObject.optJSONArray("Require");
        if (requires != null) {
            int length = requires.length();
            for (int i = 0; i < length; i++) {
                JSONObject requireObj = requires.optJSONObject(i);
                // Array elements that are not JSON objects are skipped without failing the rest of
                // the parse.
                if (requireObj != null) {
                    String type = requireObj.optString("type");
                    String ident = requireObj.optString("ident");
                    String args = requireObj.optString("args");
                    Require require = new DixResult.Require();
                    require.setIdent(ident);
                    require.setType(type);
                    require.setArgs(args);
                    // The list is created lazily, so getRequires returns null rather than an empty
                    // list when no object entry was found.
                    if (mRequires == null) {
                        mRequires = new java.util.ArrayList<DixResult.Require>();
                    }
                    mRequires.add(require);
                }
            }
        }
        return this;
    }

    @Override
    public JsonModel initFromJsonString(String json) {
        return super.initFromJsonString(json);
    }

    /**
     * Serializable holder for one requirement entry; its fields are public and also reachable
     * through getters and setters.
     */
    public static class Require implements Serializable {

        public String type;

        public String ident;

        public String args;

        public String getArgs() {
            return args;
        }

        public String getIdent() {
            return ident;
        }

        public String getType() {
            return type;
        }

        public void setArgs(String args) {
            this.args = args;
        }

        public void setIdent(String ident) {
            this.ident = ident;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
