/*
 * Startup work run off the main thread: it initialises LogHelper and AppCore only when AppCore is
 * not yet initialised, installs the local emotion source, and then sets AppCore's splash flag back
 * on the main thread.
 */
package com.sina.wbsupergroup.main;

import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.spannableparse.emotion.EmotionLocalSource;

public class CommonInitTask extends ExtendedAsyncTask<Void, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Void... voids) {
        AppCore appCore = AppCore.getInstance();
        if (null == appCore) {
            return false;
        }
        // The isInit check lets the task run again without initialising logging or AppCore a
        // second time.
        if (!appCore.isInit()) {
            LogHelper.init();
            appCore.init();
        }
        EmotionLocalSource.install();
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
        AppCore.getInstance().setSplash(true);
    }
}
