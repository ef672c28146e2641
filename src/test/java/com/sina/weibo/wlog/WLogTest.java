package com.sina.weibo.wlog;

import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.StaticInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The app's action logs, stored through the log SDK. */
@RunWith(RobolectricTestRunner.class)
public class WLogTest {

    /** Coming back to the foreground logs action 5646 with the signed-in user. */
    @Test
    public void comingToTheForegroundLogsItsActionForTheUser() throws Exception {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().signIn();
        try {
            int before = foregroundLogs().size();
            screens.background().launch();
            List<String> after = foregroundLogs();
            assertTrue(after.size() > before);
            String uid = StaticInfo.getUser().uid;
            String last = after.get(after.size() - 1);
            assertTrue(last, last.contains("\"uid\":\"" + uid + "\""));
        } finally {
            screens.signOut();
        }
    }

    private static List<String> foregroundLogs() throws Exception {
        File store = new File(WLogConfiguration.context.getFilesDir(), "supergroup/wlog/wlog_actlog.log");
        List<String> logs = new ArrayList<>();
        for (String line : store.exists() ? Files.readAllLines(store.toPath()) : new ArrayList<String>()) {
            if (line.startsWith("5646\t")) {
                logs.add(line);
            }
        }
        return logs;
    }
}
