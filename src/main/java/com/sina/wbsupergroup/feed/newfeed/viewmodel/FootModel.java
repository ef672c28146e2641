/*
 * Stream item for the feed's load-more footer: its state field, pending by default, is read when
 * the footer is bound, and getViewModelType routes it to FooterViewModel.
 */
package com.sina.wbsupergroup.feed.newfeed.viewmodel;

import com.sina.wbsupergroup.feed.newfeed.view.FooterView;
import com.sina.weibo.streamservice.constract.IStreamData;

public class FootModel implements IStreamData {
    public int state = FooterView.STATE_PEND;

    @Override
    public int getDataType() {
        return 1;
    }

    @Override
    public String getCategory() {
        return Category.FEED;
    }

    @Override
    public int getViewModelType() {
        return ViewModelFactory.VM_TYPE_FOOT;
    }
}
