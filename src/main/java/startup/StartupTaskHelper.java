package startup;

import com.sina.wbsupergroup.foundation.hotfix.patch.download.HotFixManager;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;

/**
 * Runs the start-up tasks that wait for the user's privacy consent, off the main thread: the
 * hot-fix check goes on with a patch that the server announced (fetches its info, downloads it).
 */
public class StartupTaskHelper {

    public static void init() {
        ConcurrentManager.getInsance().execute(new Runnable() {
            @Override
            public void run() {
                HotFixManager.Companion.check();
            }
        }, AsyncUtils.Business.LOW_IO);
    }
}
