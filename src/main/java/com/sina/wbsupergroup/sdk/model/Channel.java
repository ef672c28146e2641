/*
 * Holds one tab or channel entry read from a JSON object. initFromJsonObject copies scalar keys
 * with org.json opt getters, so a missing key gives an empty string or 0 instead of an error. It
 * then builds the nested children: sub-channels as Channel objects, sub_tags as ChannelTag,
 * filter_group entries as CardListGroupItem, and act_log as an ActionLogForGson. The JSONObject
 * and String constructors pass their input to the JsonDataObject base, while newInstance and the
 * setters build or patch an entry by hand.
 */
package com.sina.wbsupergroup.sdk.model;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabEditModel;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Channel extends JsonDataObject implements Serializable, ITabEditModel {

    private static final long serialVersionUID = -2808640138069509770L;
    /**
     * Fallbacks used when autorefresh_interval or tipunread_interval is missing or not numeric, so
     * both intervals then read as 0.
     */
    private static final int DefaultAutoRefreshInterval = 0;
    private static final int DefaultTipUnreadInterval = 0;
    private static final String KEY_AUTO_REFRESH_INTERVAL = "autorefresh_interval";
    private static final String KEY_TIP_UNREAD_INTERVAL = "tipunread_interval";
    public static final String TYPE_IMME_PAGE = "immersive_page";
    public static final String TYPE_IMME_DISCOVERY = "immersive_discovery";
    public static final String TYPE_IMME_TOPIC = "immersive_topic";

    private int autoRefreshInterval;
    private String apiPath;
    private String channeType;
    private int tipUnreadInterval;
    private String containerid;
    private int default_add;
    private String id;
    private String name;
    private String scheme;
    private int must_show;
    private String type;
    private boolean reloadStrategy;
    private String flowStyle;
    private String iconNormal;
    private String iconSelected;
    private ArrayList<Channel> sub_channel_list;
    @SerializedName(value = "actionlog")
    private ActionLogForGson actionLog;
    private List<ChannelTag> sub_tags;

    private FilterGroupInfo filter_group_info;
    private ArrayList<CardListGroupItem> filter_group;

    @SerializedName(value = "insert_intercept")
    private int insert_intercept;

    public String pic;

    /**
     * 生成一个默认值的对象
     */
    public static Channel newInstance() {
        // Defaults are id "0", empty name and type, must_show 0 and default_add 1, so the result
        // counts as an added channel (isAddChannel is true) that is not forced to show; every
        // other field stays null or 0.
        Channel channel = new Channel();
        channel.setId("0");
        channel.setName("");
        channel.setMust_show(0);
        channel.setDefault_add(1);
        channel.setType("");
        channel.setInsert_intercept(0);
        return channel;
    }

    public ActionLogForGson getActionLog() {
        // Created lazily so callers never get null, even before parsing; initFromJsonObject
        // replaces it with a fresh instance on each parse.
        if (actionLog == null) {
            actionLog = new ActionLogForGson();
        }
        return actionLog;
    }

    public ArrayList<CardListGroupItem> getFilter_group() {
        // Created lazily; the stored list itself is returned, so items a caller adds stay in this
        // channel.
        if (filter_group == null) {
            filter_group = new ArrayList<>();
        }
        return filter_group;
    }

    /**
     * Keys absent from jsonObject reset string fields to "" and int fields to 0 or their named
     * defaults rather than keeping earlier values. The exceptions are sub_channel_list, sub_tags
     * and filter_group_info, which are replaced only when their key holds a value.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        default_add = jsonObject.optInt("default_add");
        type = jsonObject.optString("type");
        scheme = jsonObject.optString("scheme");
        must_show = jsonObject.optInt("must_show");
        containerid = jsonObject.optString("containerid");
        // Any value other than exactly 1, such as 0, 2 or a missing key, leaves reloadStrategy
        // false.
        reloadStrategy = jsonObject.optInt("reload_strategy") == 1;
        // channeType and, further down, flowStyle read the same "type" key as type, so after
        // parsing all three hold the same string.
        channeType = jsonObject.optString("type");
        autoRefreshInterval = jsonObject.optInt(KEY_AUTO_REFRESH_INTERVAL, DefaultAutoRefreshInterval);
        tipUnreadInterval = jsonObject.optInt(KEY_TIP_UNREAD_INTERVAL, DefaultTipUnreadInterval);
        apiPath = jsonObject.optString("apipath");
        insert_intercept = jsonObject.optInt("insert_intercept");
        pic = jsonObject.optString("pic");
        iconNormal = jsonObject.optString("channel_normal_icon");
        iconSelected = jsonObject.optString("channel_selected_icon");
        flowStyle = jsonObject.optString("type", "");
        // A present but empty array still gives an empty list, while a missing key keeps the
        // previous list, which is null on a new object.
        JSONArray chanListJsonArray = jsonObject.optJSONArray("sub_channel_list");
        if(chanListJsonArray != null) {
            sub_channel_list = new ArrayList<>();
            for(int i = 0; i < chanListJsonArray.length(); i++) {
                JSONObject chanJo = chanListJsonArray.optJSONObject(i);
                Channel channel = new Channel(chanJo);
                sub_channel_list.add(channel);
            }
        }
        JSONArray subTagsJsonArray = jsonObject.optJSONArray("sub_tags");
        // Unlike sub_channel_list, an empty sub_tags array leaves the field unchanged, so
        // getSubTags can return null.
        if (subTagsJsonArray != null && subTagsJsonArray.length() > 0) {
            sub_tags = new ArrayList<>(subTagsJsonArray.length());
            for (int i = 0; i < subTagsJsonArray.length(); i++) {
                // getJSONObject throws for an entry that is not an object; this catch skips only
                // that entry and the loop goes on.
                try {
                    JSONObject resGroupJo = subTagsJsonArray.getJSONObject(i);
                    if(resGroupJo != null) {
                        ChannelTag tag = new ChannelTag(resGroupJo);
                        sub_tags.add(tag);
                    }
                } catch (JSONException e) {
                }
            }
        }

        JSONObject jsObj = jsonObject.optJSONObject("filter_group_info");
        if (jsObj != null) {
            filter_group_info = new FilterGroupInfo(jsObj);
        }
        JSONArray filterGroupJsonArray = jsonObject.optJSONArray("filter_group");
        if (filterGroupJsonArray != null) {
            // The list is created only when missing, so parsed items are appended after any items
            // already held, such as ones given through setFilter_group; entries that are not
            // objects are skipped.
            if (filter_group == null) {
                filter_group = new ArrayList<>(filterGroupJsonArray.length());
            }
            for (int i = 0; i < filterGroupJsonArray.length(); i++) {
                JSONObject resGroupJo = filterGroupJsonArray.optJSONObject(i);
                if(resGroupJo != null) {
                    CardListGroupItem cardListGroupItem = new CardListGroupItem(resGroupJo);
                    filter_group.add(cardListGroupItem);
                }
            }
        }

        // content keeps the raw act_log string, and code is taken from it only when that string
        // parses as a JSON object. When act_log is missing or malformed, the exception is only
        // printed and code stays unset.
        actionLog = new ActionLogForGson();
        actionLog.content = jsonObject.optString("act_log");
        try {
            JSONObject actLogJson = new JSONObject(actionLog.content);
            actionLog.code = actLogJson.optString("code");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return this;
    }

    public Channel() {
    }

    public Channel(String jsonString) {
        super(jsonString);
    }

    public Channel(JSONObject jsonObject) {
        super(jsonObject);
    }

    public String getApiPath() {
        // Returns "" instead of null, for example for an object from newInstance, which never sets
        // apiPath.
        return apiPath == null ? "" : apiPath;
    }

    public int getAutoRefreshInterval() {
        return autoRefreshInterval;
    }

    public String getChanneType() {
        return channeType;
    }

    public String getContainerid() {
        return containerid;
    }

    public int getDefault_add() {
        return default_add;
    }

    public FilterGroupInfo getFilter_group_info() {
        return filter_group_info;
    }

    public String getFlowStyle() {
        return flowStyle;
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public String getIconSelected() {
        return iconSelected;
    }

    @Override
    public String getId() {
        return id;
    }

    public int getInsert_intercept() {
        return insert_intercept;
    }

    public int getMust_show() {
        return must_show;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getScheme() {
        return scheme;
    }

    public List<ChannelTag> getSubTags() {
        return sub_tags;
    }

    public ArrayList<Channel> getSub_channel_list() {
        return sub_channel_list;
    }

    public int getTipUnreadInterval() {
        return tipUnreadInterval;
    }

    public String getType() {
        return type;
    }

    public boolean isAddChannel() {
        // Only exactly 1 counts; ChannelList uses this to put a parsed channel in the user list
        // and sends any other value to the other list.
        return default_add == 1;
    }

    public boolean isMustShow() {
        return must_show == 1;
    }

    public boolean isReloadStrategy() {
        return reloadStrategy;
    }

    @Override
    public boolean mustShow() {
        return isMustShow();
    }

    public void setApiPath(String apiPath) {
        this.apiPath = apiPath;
    }

    public void setChanneType(String channeType) {
        this.channeType = channeType;
    }

    public void setContainerid(String containerid) {
        this.containerid = containerid;
    }

    public void setDefault_add(int default_add) {
        this.default_add = default_add;
    }

    public void setFilter_group(ArrayList<CardListGroupItem> filter_group) {
        this.filter_group = filter_group;
    }

    public void setFilter_group_info(FilterGroupInfo filter_group_info) {
        this.filter_group_info = filter_group_info;
    }

    public void setFlowStyle(String flowStyle) {
        this.flowStyle = flowStyle;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInsert_intercept(int insert_intercept) {
        this.insert_intercept = insert_intercept;
    }

    public void setMust_show(int must_show) {
        this.must_show = must_show;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReloadStrategy(boolean reloadStrategy) {
        this.reloadStrategy = reloadStrategy;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setSub_channel_list(ArrayList<Channel> sub_channel_list) {
        this.sub_channel_list = sub_channel_list;
    }

    public void setType(String type) {
        this.type = type;
    }
}
