/*
 * Reads the log SDK's action log file to check what the app wrote there. Coming back to the
 * foreground after a sign-in adds a 5646 entry that names the user's uid. An event over the 64K
 * limit is dropped while a short one is kept. logs() filters the file's lines by their leading
 * code.
 */
package com.sina.weibo.wlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.StaticInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
            // Counted before going to the background, since earlier starts may already have
            // written 5646 entries.
            int before = foregroundLogs().size();
            // The app goes to the background and is launched again, which writes the new
            // foreground entry.
            screens.background().launch();
            List<String> after = foregroundLogs();
            assertTrue(after.size() > before);
            String uid = StaticInfo.getUser().uid;
            String last = after.get(after.size() - 1);
            // The newest entry must carry the uid as a quoted JSON field, e.g. "uid":"<uid>".
            assertTrue(last, last.contains("\"uid\":\"" + uid + "\""));
        } finally {
            screens.signOut();
        }
    }

    /** A log event over the SDK's 64K limit is discarded, as its error says; one within it is kept. */
    @Test
    public void anOversizedLogEventIsDiscarded() throws Exception {
        AppServer.pointAppAtLocalServer();
        new Screens().visitorFrame();
        StringBuilder text = new StringBuilder();
        // About 70,000 characters, over the 64K limit, so the 9002 event is too big.
        while (text.length() < 70000) {
            text.append("long text ");
        }
        Context context = RuntimeEnvironment.getApplication();
        LogHelper.logJSON(context, new JSONObject().put("code", "9001").put("text", "short").toString());
        LogHelper.logJSON(context, new JSONObject().put("code", "9002").put("text", text.toString()).toString());
        // Exactly one 9001 entry, so the short event is kept once and the long one leaves no line.
        assertEquals(1, logs("9001").size());
        assertEquals(0, logs("9002").size());
    }

    private static List<String> foregroundLogs() throws Exception {
        return logs("5646");
    }

    private static List<String> logs(String code) throws Exception {
        // The log file lies under the files dir of the context the log configuration holds; if it
        // does not exist yet, no lines are read.
        File store = new File(WLogConfiguration.context.getFilesDir(), "supergroup/wlog/wlog_actlog.log");
        List<String> logs = new ArrayList<>();
        for (String line : store.exists() ? Files.readAllLines(store.toPath()) : new ArrayList<String>()) {
            // The code must be followed by a tab, so "9001" does not match a line starting
            // "90011".
            if (line.startsWith(code + "\t")) {
                logs.add(line);
            }
        }
        return logs;
    }
}
