/*
 * Holds a long-text post body together with its link cards, topic entries, page card and id, which
 * Gson maps from JSON through the SerializedName annotations. Getters and setters expose each
 * field. The only derived logic is the invalid check and a hash built from the id alone.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;

import java.io.Serializable;
import java.util.List;

public class LongText implements Serializable{
    private static final long serialVersionUID = 7784553407032452763L;
    @SerializedName("content")
    public String content;
    @SerializedName("preload_type")
    public int preloadType;
    @SerializedName("invalid")
    public int invalid;
    @SerializedName("url_struct")
    public List<MblogCard> urlStruct;
    @SerializedName("topic_struct")
    public List<MblogTopic> topicStruct;
    @SerializedName("page_info")
    public MblogCardInfo pageInfo;
    @SerializedName("mid")
    public String mid;
    
    public String getContent() {
        return content;
    }
    public int getInvalid() {
        return invalid;
    }
    public String getMid() {
        return mid;
    }
    public MblogCardInfo getPageInfo() {
        return pageInfo;
    }
    public int getPreloadType() {
        return preloadType;
    }
    public List<MblogTopic> getTopicStruct() {
        return topicStruct;
    }
    public List<MblogCard> getUrlStruct() {
        return urlStruct;
    }
    @Override
    public int hashCode() {
        final int prime = 31;
        return prime + ((mid == null) ? 0 : mid.hashCode());
    }
    /**
     * Only the value 1 counts as invalid; 0, 2 or any other number returns false.
     */
    public boolean isInvalid(){
        return invalid == 1;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }
    public void setMid(String mid) {
        this.mid = mid;
    }
    public void setPageInfo(MblogCardInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
    public void setPreloadType(int preloadType) {
        this.preloadType = preloadType;
    }
    public void setTopicStruct(List<MblogTopic> topicStruct) {
        this.topicStruct = topicStruct;
    }
    public void setUrlStruct(List<MblogCard> urlStruct) {
        this.urlStruct = urlStruct;
    }

}
