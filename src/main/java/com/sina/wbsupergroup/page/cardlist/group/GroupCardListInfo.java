/*
 * Carries the settings of a card list screen: container id, API path and extra parameters, plus
 * optional filter-group data, search text, nick, topic id and since id. Each constructor fills
 * only its own subset and leaves the other fields null. GroupCardListModel reads the filter info
 * and the groups to choose between one group per filter item and a single group for the container
 * id. Only the topic id can change after construction.
 */
package com.sina.wbsupergroup.page.cardlist.group;

import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.wbsupergroup.sdk.model.FilterGroupInfo;

import java.util.List;

public class GroupCardListInfo {
    /**
     * Null unless a filter constructor supplied it, and the group model uses it only together with
     * a non-empty groups list.
     */
    private FilterGroupInfo mFilterGroupInfo;
    private List<CardListGroupItem> mFilterGroups;
    private String mContainerid;
    private String searchContent;
    private String nick;
    private String mApiPath;
    private String mExtparams;
    private String topicId;
    private String sinceId;

    public GroupCardListInfo(String containerId, String apiPath, String extparams) {
        mContainerid = containerId;
        mApiPath = apiPath;
        mExtparams = extparams;
    }

    public GroupCardListInfo(String containerId, String apiPath, String extparams, String topicId, String sinceId) {
        mContainerid = containerId;
        mApiPath = apiPath;
        mExtparams = extparams;
        this.topicId = topicId;
        this.sinceId = sinceId;
    }

    public String getTopic_id() {
        return topicId;
    }

    public void setTopic_id(String topicId) {
        this.topicId = topicId;
    }

    /**
     * The parameter order differs from the shorter filter constructor, which passes api and
     * extparams in other positions.
     */
    public GroupCardListInfo(String containerId, FilterGroupInfo filterInfo, List<CardListGroupItem> groups,
                             String api, String searchContent, String nick, String extparams) {
        mContainerid = containerId;
        mFilterGroupInfo = filterInfo;
        mFilterGroups = groups;
        mApiPath = api;
        this.searchContent = searchContent;
        this.nick = nick;
        this.mExtparams = extparams;
    }

    public GroupCardListInfo(String containerId, String api, String extparams, FilterGroupInfo filterInfo,
                             List<CardListGroupItem> groups) {
        // Forwards with null search content and nick.
        this(containerId, filterInfo, groups, api, null, null, extparams);
    }

    public String getNick() {
        return nick;
    }

    public String getContainerId() {
        return mContainerid;
    }

    public String getApiPath() {
        return mApiPath;
    }

    public FilterGroupInfo getFilterGroupInfo() {
        return mFilterGroupInfo;
    }

    public List<CardListGroupItem> getFilterGroups() {
        return mFilterGroups;
    }

    public String getSearchContent() {
        return searchContent;
    }

    public String getmExtparams() {
        return mExtparams;
    }
}
