package com.sina.wbsupergroup.composer.send.upload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class FileUploadTest {
    private ContentServer server;
    private User me;

    @Before
    public void signIn() {
        server = AppServer.pointAppAtLocalServer();
        new Screens().visitorFrame().signIn();
        me = AppCore.getInstance().getAppManager(AccountManager.class).getActiveUser();
    }

    /** A picture larger than two chunks goes up chunk by chunk and the server gets it whole. */
    @Test
    public void pictureGoesUpInChunksAndArrivesWhole() throws Exception {
        byte[] picture = new byte[1300 * 1024];
        new Random(7).nextBytes(picture);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "upload.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }

        FileUpload upload = new FileUpload(null, file.getPath(), me);
        upload.setFileType("pic");
        UploadResultWrap result = upload.uploadFileOptimizationForResult();

        assertNotNull(result);
        assertNotNull(result.getFid());
        assertArrayEquals(picture, download(server.baseUrl() + "/pic/large/" + result.getFid()));
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                all.write(buffer, 0, n);
            }
            return all.toByteArray();
        }
    }
}
