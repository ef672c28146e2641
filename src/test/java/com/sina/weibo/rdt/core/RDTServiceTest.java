package com.sina.weibo.rdt.core;

import static org.junit.Assert.assertEquals;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** The debug tool signs in to the relay on loopback and answers a debugger's commands. */
@RunWith(RobolectricTestRunner.class)
public class RDTServiceTest {
    @Test
    public void answersALocalValueCommandAndReportsAnUnknownType() throws Exception {
        MMKV.initialize(RuntimeEnvironment.getApplication());
        MMKV.defaultMMKV().encode("pic_mode", "origin");
        try (ServerSocket relay = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            Constants.MessageService.port = relay.getLocalPort();
            RDTService service = RDTService.getInstance();
            service.init(RuntimeEnvironment.getApplication());

            service.login("1001_Mia");
            relay.setSoTimeout(10000);
            try (Socket app = relay.accept()) {
                app.setSoTimeout(10000);
                BufferedReader in = new BufferedReader(new InputStreamReader(app.getInputStream(), StandardCharsets.UTF_8));
                JSONObject login = new JSONObject(in.readLine());
                assertEquals("login", login.getString("d_msg_type"));
                assertEquals("debugger_1001_Mia", login.getString("d_uid"));

                OutputStream out = app.getOutputStream();
                out.write(("{\"d_msg_type\":\"msg\",\"d_uid\":\"web_7\",\"params\":{\"cid\":\"c1\",\"type\":3,"
                        + "\"payload\":{\"key\":\"pic_mode\",\"data_type\":\"string\"}}}\n").getBytes(StandardCharsets.UTF_8));
                out.write(("{\"d_msg_type\":\"msg\",\"d_uid\":\"web_7\",\"params\":{\"cid\":\"c2\",\"type\":3,"
                        + "\"payload\":{\"key\":\"pic_mode\",\"data_type\":\"color\"}}}\n").getBytes(StandardCharsets.UTF_8));
                out.flush();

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
            }
            service.logout("1001_Mia");
        }
    }
}
