/*
 * Adapts a ChannelList to the ITabModelList interface of the sliding tab component: the user
 * channel list serves as the main tab models and the other channel list as the sub models, while
 * the menu flag, menu scheme and show count are read straight through from the wrapped list.
 */
package com.sina.wbsupergroup.card.view.editchannel;

import com.sina.wbsupergroup.sdk.base_component.slidingtab.interfaces.ITabModelList;
import com.sina.wbsupergroup.sdk.model.Channel;
import com.sina.wbsupergroup.sdk.model.ChannelList;

import java.util.List;

public class ChannelModelList implements ITabModelList<Channel> {

    private ChannelList mChannelList;

    public ChannelModelList(ChannelList channelList) {
        // Only the reference is kept, so every getter reads the ChannelList's current state.
        mChannelList = channelList;
    }

    public static boolean isEmpty(ChannelModelList channelModelList) {
        // Treats a null wrapper, a null user channel list and an empty one alike as empty.
        if (channelModelList == null || channelModelList.getMainModelList() == null
                || channelModelList.getMainModelList().isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isShow_menu() {
        return mChannelList.isShow_menu();
    }

    @Override
    public String getMenu_scheme() {
        return mChannelList.getMenu_scheme();
    }

    @Override
    public int getMushShowCount() {
        return mChannelList.getMush_show_count();
    }

    @Override
    public List<Channel> getMainModelList() {
        return mChannelList.getUserChannel_list();
    }

    @Override
    public List<Channel> getSubModelList() {
        return mChannelList.getOtherChannel_list();
    }

    @Override
    public void updateDefaultPosition(int position) {

    }

    @Override
    public int getCurPosition() {
        return 0;
    }

    @Override
    public Channel getModelByPosition(int position) {
        return null;
    }

    public ChannelList getChannelList() {
        return mChannelList;
    }
}
