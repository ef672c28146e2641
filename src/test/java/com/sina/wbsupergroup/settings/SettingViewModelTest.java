package com.sina.wbsupergroup.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sina.wbsupergroup.settings.data.SettingCard;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.CompatWBContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.utils.SharePrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The settings list: which card opens a page, which asks first, and when the debug card shows. */
@RunWith(RobolectricTestRunner.class)
public class SettingViewModelTest {
    private static SettingCard card(List<SettingCard> cards, String title) {
        for (SettingCard card : cards) {
            if (card.getTetle().equals(title)) {
                return card;
            }
        }
        throw new AssertionError("no card " + title + " in " + cards);
    }

    @Test
    public void pageCardsOpenTheirSchemesAndTheDebugCardFollowsAboutInPermanentMode() {
        AppServer.pointAppAtLocalServer();
        AppCore.getInstance().setPrivacyAgreed(true);
        AppCore.getInstance().initAppManagers();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingViewModel viewModel = new SettingViewModel(new CompatWBContext(activity));

        viewModel.freshData();
        List<SettingCard> cards = viewModel.getList();
        SettingCard video = card(cards, "Video autoplay");
        assertEquals(SettingCard.TYPE_SCHEME, video.getType());
        assertEquals("wbchaohua://setting/video", video.getUrl());
        assertEquals(SettingCard.TYPE_SCHEME, card(cards, "About Super Topic").getType());
        assertEquals(SettingCard.TYPE_DIALOG, card(cards, "Clear cache").getType());
        assertEquals(SettingCard.TYPE_ROUTER, card(cards, "Account management").getType());
        assertEquals("About Super Topic", cards.get(cards.size() - 1).getTetle());
        assertFalse(cards.get(cards.size() - 1).isLine());

        // project mode's "permanent" choice
        SharePrefManager.getDefaultInstance(Utils.getContext()).putInt("p_m_p", 1);
        viewModel.freshData();
        cards = viewModel.getList();
        assertEquals("Debug tools", cards.get(cards.size() - 1).getTetle());
        assertEquals("About Super Topic", cards.get(cards.size() - 2).getTetle());
        assertTrue(cards.get(cards.size() - 2).isLine());
    }
}
