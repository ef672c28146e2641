/*
 * Models a topic mentioned in a post: its title, url, an action log holder and an invalid flag,
 * with Gson mapping is_invalid through the annotation. Equality compares the trimmed title, url
 * and action log text.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;

public class MblogTopic extends DataObject implements Serializable {
    @SerializedName("is_invalid")
    public int isInvalid;
    public String topic_title;
    public String topic_url;
    /**
     * Optional. getActionlog gives "" while it is null, and setActionlog creates it on first use.
     */
    public ActionLogForGson actionlog;

    public static final String MBLOG_TOPIC_TITLE = "topic_title";
    public static final String MBLOG_TOPIC_URL = "topic_url";
    public static final String MBLOG_ACTIONLOG = "actionlog";


    private static final long serialVersionUID = 5768699255633069452L;
    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof MblogTopic) {
            MblogTopic temp = ((MblogTopic) obj);
            if (temp.getTopic_title() == null) {
                temp.setTopic_title("");
            }

            if (temp.getTopic_url() == null) {
                temp.setTopic_url("");
            }

            if (temp.getActionlog() == null) {
                temp.setActionlog("");
            }

            if (topic_title == null) {
                topic_title = "";
            }
            if (topic_url == null) {
                topic_url = "";
            }

            if (actionlog == null) {
                actionlog = new ActionLogForGson();
            }
            if (actionlog.content == null) {
                actionlog.content = "";
            }


            if (temp.getTopic_title().trim().equals(topic_title.trim()) &&
                    temp.getTopic_url().trim().equals(topic_url.trim()) &&
                    temp.getActionlog().trim().equals(actionlog.content.trim())) {
                return true;
            }
        }
        return false;
    }

    
    /**
     * Returns "" when there is no holder; otherwise it returns the holder's content as stored,
     * which may be null.
     */
    public String getActionlog() {
        return actionlog != null?actionlog.content:"";
    }

    @Override
    public DataObject initFromString(String json) {
        return null;
    }

    @Override
    public DataObject initFromParser(XmlPullParser parser) {
        return null;
    }

    public int getIsInvalid() {
        return isInvalid;
    }

    @Override
    protected DataObject parse() {
        return null;
    }

    /**
     * The title and url getters map null to "" without changing the field.
     */
    public String getTopic_title() {
        return topic_title == null?"":topic_title;
    }

    public String getTopic_url() {
        return topic_url == null?"":topic_url;
    }

    public void setActionlog(String actionlog) {
        if(this.actionlog == null){
            this.actionlog = new ActionLogForGson();
        }
        this.actionlog.content = actionlog;
    }

    public void setIsInvalid(int isInvalid) {
        this.isInvalid = isInvalid;
    }

    public void setTopic_title(String topic_title) {
        this.topic_title = topic_title;
    }

    public void setTopic_url(String topic_url) {
        this.topic_url = topic_url;
    }
}
