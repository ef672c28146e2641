/*
 * Stores a value, restarts the application so that the tool starts once privacy is agreed, then
 * signs in and opens the tool from search. The test then acts as the relay on loopback three
 * times: first a port nobody listens on, then a socket that drops its first connection, then one
 * that takes the login line and sends two newline-terminated JSON commands. Answers are matched by
 * request id. waitForErrors counts onError entries in the tool's log to know when each failed
 * attempt is over.
 */
package com.sina.wbsupergroup.settings.rdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.sina.wbsupergroup.settings.R;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.rdt.core.Constants;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * The debug tool, opened by its search word at a start after privacy was agreed: Start debugging signs in to the relay on loopback,
 * and the app answers a debugger's commands (a stored value; an unknown value type is reported).
 * A relay that was not up yet, or that ended the connection, is reached again at the next Start.
 */
@RunWith(RobolectricTestRunner.class)
public class RDTMainActivityTest {
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void theSearchWordOpensTheToolWhichAnswersADebugger() throws Exception {
        AppServer.pointAppAtLocalServer();
        // This is the value the first command reads back, so c1's answer must carry "origin" as
        // its result.
        MMKV.defaultMMKV().encode("pic_mode", "origin");
        screens.visitorFrame();
        RuntimeEnvironment.getApplication().onCreate(); // the next start: the tool starts once privacy is agreed
        screens.signIn().tap("Search");
        EditText search = (EditText) screens.find("#search_text_edit");
        search.setText("supergroup@help__debug");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        screens.settle();
        assertEquals(RDTMainActivity.class, screens.front().getClass());

        // The socket is bound and closed at once, which leaves a free port with nothing listening,
        // so the first Start logs one error.
        try (ServerSocket down = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Constants.MessageService.port = down.getLocalPort();
        }
        screens.tap("Start debugging");
        waitForErrors(1);

        try (ServerSocket relay = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Constants.MessageService.port = relay.getLocalPort();
            screens.tap("Start debugging");
            // Each accept waits at most 10 s, so a tool that never connects fails the test instead
            // of hanging it.
            relay.setSoTimeout(10000);
            // The login line is read, and then try-with-resources closes the socket, acting as a
            // relay that ends the connection; the tool logs a second error.
            try (Socket dropped = relay.accept()) {
                dropped.setSoTimeout(10000);
                assertTrue(new BufferedReader(new InputStreamReader(dropped.getInputStream(), StandardCharsets.UTF_8))
                        .readLine().contains("\"login\""));
            }
            waitForErrors(2);
            screens.tap("Start debugging");
            try (Socket app = relay.accept()) {
                app.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8));
                JSONObject login = new JSONObject(in.readLine());
                assertEquals("login", login.getString("d_msg_type"));
                // The id must be exactly this string, so the check depends on the signed-in stub
                // user 1001.
                assertEquals("debugger_1001_Mia", login.getString("d_uid"));

                OutputStream out = app.getOutputStream();
                // Both commands are the same except for data_type: string reads the value, and the
                // unknown type color must be reported back.
                out.write(("{\"d_msg_type\":\"msg\",\"d_uid\":\"web_7\",\"params\":{\"cid\":\"c1\",\"type\":3,"
                        + "\"payload\":{\"key\":\"pic_mode\",\"data_type\":\"string\"}}}\n").getBytes(StandardCharsets.UTF_8));
                out.write(("{\"d_msg_type\":\"msg\",\"d_uid\":\"web_7\",\"params\":{\"cid\":\"c2\",\"type\":3,"
                        + "\"payload\":{\"key\":\"pic_mode\",\"data_type\":\"color\"}}}\n").getBytes(StandardCharsets.UTF_8));
                out.flush();

                // Answers come back in the order the commands were sent, each addressed to the
                // sender web_7 through d_t_uid.
                JSONObject answer = new JSONObject(in.readLine());
                assertEquals("web_7", answer.getString("d_t_uid"));
                JSONObject params = answer.getJSONObject("params");
                assertEquals("c1", params.getString("rid"));
                assertEquals(0, params.getInt("status"));
                assertEquals("origin", params.getJSONObject("response").getString("result"));

                JSONObject error = new JSONObject(in.readLine()).getJSONObject("params");
                assertEquals("c2", error.getString("rid"));
                assertEquals(-1, error.getInt("status"));
                assertEquals("key type does not exist", error.getString("msg"));

                screens.settle();
                assertTrue(screens.visibleText(), screens.visibleText().contains("正在调试"));
                screens.tap("Stop debugging");
                assertTrue(screens.visibleText(), screens.visibleText().contains("调试结束"));
            }
        }
    }

    /** Runs the app until the tool's log shows this many connection errors. */
    private void waitForErrors(int count) {
        // The log view is taken from the activity in front, so this must be called while the tool
        // is shown.
        TextView log = screens.front().findViewById(R.id.txtMessage);
        long end = System.currentTimeMillis() + 10000;
        // With limit -1, split keeps trailing empty pieces, so the piece count minus one is the
        // number of matches. For example, "a onError b onError" gives 3 pieces, so 2 errors. The
        // loop polls every 100 ms for up to 10 s.
        while (log.getText().toString().split("onError", -1).length - 1 < count && System.currentTimeMillis() < end) {
            screens.waitFor(100);
        }
        // The check is for equality, not at least, so an unexpected extra error also fails; the
        // log text is shown as the failure message.
        assertEquals(log.getText().toString(), count, log.getText().toString().split("onError", -1).length - 1);
    }
}
