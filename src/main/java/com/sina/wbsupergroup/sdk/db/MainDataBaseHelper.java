/*
 * Process-wide singleton, created lazily through a holder class, that opens a user's MainDataBase
 * under the name main. It asks the app's DBManager for that database on every getMainDataBase
 * call.
 */
package com.sina.wbsupergroup.sdk.db;

import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.db.DBManager;

public class MainDataBaseHelper {

    private MainDataBaseHelper() {
    }

    private static class Singleton {
        private final static MainDataBaseHelper instance = new MainDataBaseHelper();
    }

    public static MainDataBaseHelper getInstance() {
        return Singleton.instance;
    }

    public final MainDataBase getMainDataBase(User user) {
        return AppCore.getInstance().getAppManager(DBManager.class).getUserDatabase(MainDataBase.class, MainDataBase.NAME, user);
    }


}
