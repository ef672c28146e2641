/*
 * Packs a LoadParam's load type and since id into a Bundle under fixed keys. A null param yields
 * null rather than an empty bundle.
 */
package com.sina.wbsupergroup.feed.newfeed.manager;

import android.os.Bundle;

import com.sina.wbsupergroup.feed.newfeed.model.LoadParam;

public class LoadHelper {

    private static final String PARAM_LOAD_TYPE = "load_type";
    private static final String PARAM_SINCE_ID = "since_id";

    public static Bundle createLoadBundle(LoadParam param) {
        if (param == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_LOAD_TYPE, param.loadType);
        // A null sinceId is stored as is.
        bundle.putString(PARAM_SINCE_ID, param.sinceId);
        return bundle;
    }


}
