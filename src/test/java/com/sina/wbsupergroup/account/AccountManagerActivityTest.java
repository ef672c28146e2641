/*
 * Covers the account-management screen reached from settings, against the local server. It adds a
 * second account by password, switches between the saved accounts, and logs them out in turn. It
 * also picks a saved account the server deleted in the meantime. Both tests start from a signed-in
 * visitor frame with uid 1001 and read the active uid from AccountManager after each step. The
 * second test deletes the added account through AccountSafeManagerActivityTest.submit, so it
 * depends on that helper's form post.
 */
package com.sina.wbsupergroup.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sina.wbsupergroup.main.MainFrameActivity;
import com.sina.wbsupergroup.main.VisitorFrameActivity;
import com.sina.wbsupergroup.server.ContentServer;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.core.AppCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/**
 * Settings → account management: add an account, switch back to the first, log out (to the other
 * account, then to the visitor frame); a saved account deleted meanwhile leaves the list when picked.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountManagerActivityTest {
    private final Screens screens = new Screens();

    @After
    public void signOut() {
        screens.signOut();
    }

    @Test
    public void addSwitchAndLogOut() {
        AppServer.pointAppAtLocalServer();
        AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);
        screens.visitorFrame().signIn().route("wbchaohua://setting").tap("Account management");
        // The visible text lists the signed-in name, then Add an account and Log out, each on its
        // own line.
        assertTrue(screens.visibleText(), screens.visibleText().contains("Mia\nAdd an account\nLog out"));

        screens.tap("Add an account");
        assertEquals(AccountActivity.class, screens.front().getClass());
        // This is the same password-login sequence as on the login screen; the new account becomes
        // the active one, uid 1003, as asserted next.
        screens.tap("#tv_login_more_questions").type("#etLoginUsername", "13800000003").type("#etPwd", "nora-pass")
                .tap("#protocol_check_box").tap("#bnLogin");
        assertEquals("1003", accounts.getActiveUser().getUid());

        screens.route("wbchaohua://setting").tap("Account management");
        assertTrue(screens.visibleText(), screens.visibleText().contains("Mia\n"));
        assertTrue(screens.visibleText().contains("Nora\n"));
        // Picking the first saved account in the list switches to it without typing a password.
        screens.tap("Mia");
        assertEquals(MainFrameActivity.class, screens.front().getClass());
        assertEquals("1001", accounts.getActiveUser().getUid());

        // logging out signs the other saved account in; with none left, the visitor frame comes
        screens.route("wbchaohua://setting").tap("Account management").tap("Log out");
        assertEquals(MainFrameActivity.class, screens.front().getClass());
        assertEquals("1003", accounts.getActiveUser().getUid());
        // The second log out leaves no saved account, so the visitor frame comes to the front and
        // the account type is visitor.
        screens.route("wbchaohua://setting").tap("Account management").tap("Log out");
        assertEquals(VisitorFrameActivity.class, screens.front().getClass());
        assertEquals(AccountManager.TYPE_VISITOR_USER, accounts.getAccountType());
    }

    @Test
    public void aSavedAccountDeletedMeanwhileLeavesTheListWhenPicked() throws IOException {
        ContentServer server = AppServer.pointAppAtLocalServer();
        AccountManager accounts = AppCore.getInstance().getAppManager(AccountManager.class);
        screens.visitorFrame().signIn().route("wbchaohua://setting").tap("Account management").tap("Add an account");
        screens.tap("#tv_login_more_questions").type("#etLoginUsername", "13800000003").type("#etPwd", "nora-pass")
                .tap("#protocol_check_box").tap("#bnLogin");
        // Deletes the just-added account, uid 1003, through its security page while it is the
        // active account.
        screens.route("wbchaohua://setting").tap("Account and security").tap("注销账号");
        assertTrue(AccountSafeManagerActivityTest.submit(server, screens, "nora-pass").contains("Your account was deleted"));
        // Switches back to the first account before picking the deleted one, so the refusal comes
        // on a switch rather than on the active session.
        screens.route("wbchaohua://setting").tap("Account management").tap("Mia");
        assertEquals("1001", accounts.getActiveUser().getUid());

        screens.route("wbchaohua://setting").tap("Account management").tap("Nora");
        // The toast text must match exactly. The deleted row then leaves the list, and the active
        // user stays 1001.
        assertEquals("This account was deleted. Please log in with another account", screens.toast());
        assertFalse(screens.visibleText(), screens.visibleText().contains("Nora\n"));
        assertEquals("1001", accounts.getActiveUser().getUid());
        // Only one saved account with user type 0 remains, so the deleted account is also gone
        // from getUsers.
        assertEquals(1, accounts.getUsers().stream().filter(u -> u.getUserType() == 0).count());
    }
}
