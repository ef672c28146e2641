/*
 * Loads the channel data for this screen. It reads the fragment_id query parameter from the
 * launching activity's intent URI and passes it, with the caller's listener, to an
 * EditSuperGroupTask run on the shared ConcurrentManager.
 */
package com.sina.wbsupergroup.main.edit;

import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcff.WeiboContext;

public class EditSuperGroupModel implements EditSuperGroupContract.Model {

    private WeiboContext mContext;

    public EditSuperGroupModel(WeiboContext context) {
        this.mContext = context;
    }

    @Override
    public void loadData(final EditSuperGroupContract.OnFetchDataListener listener) {
        // Stays empty when there is no intent or URI; getQueryParameter yields null when the URI
        // has no fragment_id.
        String fragmentId = "";
        Intent intent = mContext.getActivity().getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                fragmentId = uri.getQueryParameter("fragment_id");
            }
        }

        EditSuperGroupTask exTask = new EditSuperGroupTask(mContext, fragmentId);
        exTask.setmParams(new EditSuperGroupContract.OnFetchDataListener[]{listener});
        ConcurrentManager.getInsance().execute(exTask);
    }
}
