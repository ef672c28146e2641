/*
 * Parses a channel tab configuration. initFromJsonObject splits channel_list into the channels the
 * user has added and the rest, counts added channels that must show, and reads the menu, share and
 * title fields. getChannelIndex gives a tab's position, and the null-safe isEmpty tests for no
 * added tabs. The copy constructor duplicates the list containers but shares the Channel,
 * JsonButton and share-content objects with its source, so a change to one of those is seen by
 * both.
 */
package com.sina.wbsupergroup.sdk.model;

import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelList extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 1942206135288908485L;

    private String selectContainerId;  // 选中的tab
    private List<Channel> user_channel_list; //用户添加的Tab列表
    private List<Channel> other_channel_list; //其它的Tab列表
    private static final String KEY_SELECT_CONTAINER_ID = "select_id";

    private String show_menu;
    private String menu_scheme;

    private List<JsonButton> share_menu_list; // 分享列表
    private int can_share;
    private ChannelShareContent share_content;

    /**
     * Number of user channels whose must_show is 1; it is recomputed only by initFromJsonObject or
     * set directly through its setter.
     */
    private int mush_show_count;

    private String fragmentCardListTitle;

    public static boolean isEmpty(ChannelList channelList) {
        // A null object, a null user list and an empty user list all count as empty;
        // other_channel_list is not considered.
        return channelList == null || channelList.user_channel_list == null || channelList.user_channel_list.isEmpty();
    }

    public int getChannelIndex(String containerid) {
        // Returns the index of the first user channel whose containerid equals the argument. It
        // returns -1 when the user list is null or empty, the id is null or empty, or nothing
        // matches; other_channel_list is never searched.
        if (user_channel_list == null || user_channel_list.isEmpty() || TextUtils.isEmpty(containerid)) {
            return -1;
        }
        for (int i = 0; i < user_channel_list.size(); i++) {
            if (containerid.equals(user_channel_list.get(i).getContainerid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts from fresh lists and a zero count, so parsing again does not append to earlier
     * results.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        mush_show_count = 0;
        user_channel_list = new ArrayList<>();
        other_channel_list = new ArrayList<>();
        selectContainerId = jsonObject.optString(KEY_SELECT_CONTAINER_ID);
        show_menu = jsonObject.optString("show_menu");
        menu_scheme = jsonObject.optString("menu_scheme");
        can_share = jsonObject.optInt("can_share");
        fragmentCardListTitle = jsonObject.optString("title_top");

        JSONArray channelListJsonArray = jsonObject.optJSONArray("channel_list");
        if (channelListJsonArray != null) {
            for (int i = 0; i < channelListJsonArray.length(); i += 1) {
                JSONObject channelJsonObject = channelListJsonArray.optJSONObject(i);
                if (channelJsonObject != null) {
                    Channel channel = new Channel(channelJsonObject);
                    // Example: entries with default_add/must_show of 1/1, 1/0 and 0/1 give two
                    // user channels, one other channel and a count of 1, because must_show is
                    // counted only for added channels.
                    if (channel.isAddChannel()) {
                        user_channel_list.add(channel);
                        if (channel.isMustShow()) {
                            mush_show_count += 1;
                        }
                    } else {
                        other_channel_list.add(channel);
                    }
                }
            }
        }

        // share_menu_list is always non-null after parsing and empty when the key is missing,
        // whereas share_content keeps its previous value when its key is absent.
        share_menu_list = new ArrayList<>();
        JSONArray shareMenuJsonArray = jsonObject.optJSONArray("share_menu_list");
        if (shareMenuJsonArray != null) {
            for (int i = 0; i < shareMenuJsonArray.length(); i += 1) {
                JSONObject menuJsonObject = shareMenuJsonArray.optJSONObject(i);
                if (menuJsonObject != null) {
                    JsonButton jsonButton = new JsonButton(menuJsonObject);
                    share_menu_list.add(jsonButton);
                }
            }
        }

        JSONObject shareContentJsonObject = jsonObject.optJSONObject("share_content");
        if (shareContentJsonObject != null) {
            share_content = new ChannelShareContent(shareContentJsonObject);
        }
        return this;
    }

    /**
     * mush_show_count is not copied, so the copy reports 0 until it is set; lists that are null in
     * the source stay null here.
     */
    public ChannelList(ChannelList channelList) {
        if (channelList.user_channel_list != null) {
            user_channel_list = new ArrayList<>(channelList.user_channel_list);
        }
        if (channelList.other_channel_list != null) {
            other_channel_list = new ArrayList<>(channelList.other_channel_list);
        }
        selectContainerId = channelList.selectContainerId;

        show_menu = channelList.show_menu;
        menu_scheme = channelList.menu_scheme;
        if (channelList.share_menu_list != null) {
            share_menu_list = new ArrayList<>(channelList.share_menu_list);
        }
        can_share = channelList.can_share;
        share_content = channelList.share_content;
        fragmentCardListTitle = channelList.fragmentCardListTitle;
    }


    public ChannelList() {
    }

    public ChannelList(String jsonString) {
        super(jsonString);
    }

    public ChannelList(JSONObject jsonObject) {
        super(jsonObject);
    }

    public int getCan_share() {
        return can_share;
    }

    public String getFragmentCardListTitle() {
        return fragmentCardListTitle;
    }

    public List<JsonButton> getMenu_list() {
        return share_menu_list;
    }

    public String getMenu_scheme() {
        return menu_scheme;
    }

    public int getMush_show_count() {
        return mush_show_count;
    }

    /**
     * 返回除用户添加频道外的频道
     */
    public List<Channel> getOtherChannel_list() {
        return other_channel_list;
    }

    public String getSelectContainerId() {
        return selectContainerId;
    }

    /**
     * 直接返回内置的对象
     */
    public ChannelShareContent getShare_content() {
        return share_content;
    }

    /**
     * 直接返回内置的对象
     */
    public List<Channel> getUserChannel_list() {
        return user_channel_list;
    }

    public boolean isCanShare() {
        return can_share == 1;
    }

    public boolean isShow_menu() {
        // Accepts "true" in any letter case or exactly "1"; for example "TRUE" gives true, while
        // "yes", "0" and null give false.
        return "true".equalsIgnoreCase(show_menu) || "1".equals(show_menu);
    }

    public void setCan_share(int can_share) {
        this.can_share = can_share;
    }

    public void setMenu_list(List<JsonButton> menu_list) {
        this.share_menu_list = menu_list;
    }

    public void setMenu_scheme(String menu_scheme) {
        this.menu_scheme = menu_scheme;
    }

    public void setMush_show_count(int mush_show_count) {
        this.mush_show_count = mush_show_count;
    }

    public void setOtherChannel_list(ArrayList<Channel> other_channel_list) {
        this.other_channel_list = other_channel_list;
    }

    public void setSelectContainerId(String selectContainerId) {
        this.selectContainerId = selectContainerId;
    }

    public void setShare_content(ChannelShareContent share_content) {
        this.share_content = share_content;
    }

    public void setShow_menu(String show_menu) {
        this.show_menu = show_menu;
    }

    public void setUserChannel_list(List<Channel> user_channel_list) {
        this.user_channel_list = user_channel_list;
    }

}
