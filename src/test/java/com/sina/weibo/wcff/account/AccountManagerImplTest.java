/*
 * Checks the account manager from the start onward. The start signs in the server's visitor, and
 * asking the server about an unknown uid gives its error as an APIException. Signing in keeps the
 * account, and a new AccountManagerImpl reads the active, visitor and signed-in users back from
 * the account database. accounts() looks the manager up in AppCore on each call.
 */
package com.sina.weibo.wcff.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.account.request.UserInfoHelper;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.exception.APIException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountManagerImplTest {
    private static AccountManager accounts() {
        return AppCore.getInstance().getAppManager(AccountManager.class);
    }

    @Test
    public void theStartSignsInTheServersVisitorAndUnknownUsersGetItsError() {
        AppServer.pointAppAtLocalServer();
        new Screens().visitorFrame();

        User guest = accounts().getActiveUser();
        assertEquals(AccountManager.TYPE_VISITOR_USER, accounts().getAccountType());
        assertEquals("Visitor", guest.getScreen_name());
        assertEquals("Visitor", UserInfoHelper.getUserInfo(guest).getScreenName());

        // cloneSafe gives a copy, so the uid change does not touch the active visitor.
        User nobody = guest.cloneSafe();
        nobody.setUid("42");
        try {
            UserInfoHelper.getUserInfo(nobody);
            fail("an unknown user must give the server's error");
        } catch (Exception e) {
            // The cast fails with a ClassCastException if the thrown error is not an APIException,
            // which also fails the test.
            assertEquals("user does not exist", ((APIException) e).getErrorMessage().getErrmsg());
        }
    }

    @Test
    public void signedInAccountsAreKeptAndTheNextStartRestoresTheActiveOne() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame();
        // Kept before signIn replaces the active user, to compare with the restored visitor.
        String guest = accounts().getActiveUser().getUid();
        screens.signIn();
        User mia = accounts().getActiveUser();
        try {
            assertEquals(AccountManager.TYPE_ACTIVE_USER, accounts().getAccountType());
            // the next start: a new account manager reads the account database
            AccountManager next = new AccountManagerImpl();
            next.init();

            assertEquals(mia.getUid(), next.getActiveUser().getUid());
            assertEquals(mia.getGsid(), next.getActiveUser().getGsid());
            assertEquals(guest, next.getVisitorUser().getUid());
            // the account switch list holds signed-in users, never the visitor
            assertEquals(1, next.getUserList().size());
            assertEquals(mia.getUid(), next.getUserList().get(0).getUid());
            // getUsers holds the visitor as well as the signed-in user, so it has at least two
            // entries.
            assertTrue(next.getUsers().size() >= 2);
        } finally {
            // In finally, so the signed-in account is signed out even when an assertion above
            // fails.
            screens.signOut();
        }
    }
}
