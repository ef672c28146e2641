package com.sina.wbsupergroup.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Settings → Account and security: the signed-in user and the phone-number page in the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeManagerActivityTest {
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void showsTheUserAndOpensThePhoneNumberPage() {
        AppServer.pointAppAtLocalServer();
        screens.visitorFrame().signIn().route("wbchaohua://setting").tap("Account and security");
        assertEquals(AccountSafeManagerActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("Mia\n手机号码\n注销账号"));

        screens.tap("手机号码");
        String opened = screens.front().getIntent().toUri(0);
        assertTrue(screens.front().getClass() + " " + opened, opened.contains("security.weibo.com/mobile/index"));
    }
}
