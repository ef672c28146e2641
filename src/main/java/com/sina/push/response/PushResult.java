/*
 * Holds a result string plus two identifiers, gdid and connType, and picks one of the two as the
 * client identifier.
 */
package com.sina.push.response;

import android.text.TextUtils;

public class PushResult {
	private String result;
	private String gdid;
    private String connType;
    
    public void setResult(String result) {
        this.result =  result;
        
    }

    @Override
    public String toString() {
        return "Result = Result:"+this.result+" gdid:"+this.gdid+" conn_type:"+this.connType;
    }


    /** 获取唯一标识符 gdid和connType 任意一项不为空即可
     * @return 成功返回唯一标识符 失败返回null*/
    public String getIdentifier(){
        // gdid wins when it is non-empty, and connType is the fallback. For example, gdid "" with
        // connType "x" gives "x", and both null or empty gives null.
        if(!TextUtils.isEmpty(this.gdid)){
            return this.gdid;
        }
        if(!TextUtils.isEmpty(this.connType)){
            return this.connType;
        }
        return null;
    }

    public void setGdid(String gdid) {
        this.gdid = gdid;
        
    }

    public void setConnType(String connType) {
        this.connType = connType;
        
    }

}
