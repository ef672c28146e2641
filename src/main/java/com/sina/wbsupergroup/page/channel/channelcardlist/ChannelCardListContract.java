/*
 * Channel card list view and presenter contracts, adding nothing to the generic page channel ones.
 */
package com.sina.wbsupergroup.page.channel.channelcardlist;

import com.sina.wbsupergroup.page.channel.PageChannelContract;

public interface ChannelCardListContract {

    interface View extends PageChannelContract.View {

    }

    interface Presenter extends PageChannelContract.Presenter {

    }

}
