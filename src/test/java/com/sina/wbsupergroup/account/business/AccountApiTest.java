/*
 * Checks how the login screen shows two refusals from the local sign-in server. An unknown account
 * is reported as a wrong username or password, and a second try then offers password recovery. A
 * text-code request for a number with no account keeps the login screen in front with an error.
 */
package com.sina.wbsupergroup.account.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.account.AccountActivity;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in server's refusals as the login screen shows them. */
@RunWith(RobolectricTestRunner.class)
public class AccountApiTest {
    @Test
    public void anUnknownAccountIsAWrongPasswordAndTheSecondOffersToFindIt() {
        AppServer.pointAppAtLocalServer();
        // Signs in with an account the local server does not know.
        Screens screens = new Screens().visitorFrame().signIn("nobody-here", "secret");
        assertEquals(AccountActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("username or password is wrong"));

        // the tip keeps Log in disabled until the input changes: a second password enables it
        screens.type("#etPwd", "secret2").tap("#bnLogin");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Find password"));
    }

    @Test
    public void aTextCodeIsSentOnlyForAPhoneWithAnAccount() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://login");
        // No account on the local server has this number, so the error must appear on the login
        // screen itself.
        screens.type("#et_phone", "13999999999").tap("#protocol_check_box").tap("Get the code");
        assertEquals(AccountActivity.class, screens.front().getClass());
        assertTrue(screens.visibleText(), screens.visibleText().contains("this phone number has no account"));
    }
}
