/*
 * Contract for the contact screen: the view side comes from BaseView, the presenter adds nothing
 * beyond the lifecycle presenter, and the data source holds the contact item list and reports
 * ContactResponse loads through a DataCallback.
 */
package com.sina.wbsupergroup.contact.core;

import com.sina.wbsupergroup.contact.model.ContactItem;
import com.sina.wbsupergroup.contact.model.ContactResponse;
import com.sina.wbsupergroup.foundation.business.base.BaseLifeCycleContract;
import com.sina.wbsupergroup.foundation.business.base.BaseView;
import com.sina.wbsupergroup.foundation.business.callback.DataCallback;

import java.util.List;

public interface ContactContract extends BaseView {

    interface Presenter extends BaseLifeCycleContract.LifeCyclePresenter {

    }

    interface ContactDataSource {
        List<ContactItem> getItems();

        void setItems(List<ContactItem> list);

        void setDataCallback(DataCallback<ContactResponse> callback);
    }
}
