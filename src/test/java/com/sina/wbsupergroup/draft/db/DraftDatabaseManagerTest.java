package com.sina.wbsupergroup.draft.db;

import static org.junit.Assert.assertEquals;

import com.sina.wbsupergroup.draft.DraftStruct;
import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.account.model.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DraftDatabaseManagerTest {
    @Before
    public void start() {
        AppServer.pointAppAtLocalServer();
        new Screens().visitorFrame();
    }

    private static DraftStruct draft(String time, String content, int errorType) {
        DraftStruct struct = new DraftStruct();
        struct.setTime(time);
        struct.setContent(content);
        struct.setErrorType(errorType);
        return struct;
    }

    @Test
    public void draftsAreKeptPerUserNewestFirstAndFailedOnesFound() {
        User user = new User();
        user.setUid("1001");
        DraftDatabaseManager drafts = DraftDatabaseManager.Companion.getInstance(user);
        drafts.insertDraft(draft("1000", "first post", 0));
        drafts.insertDraft(draft("3000", "failed post", 1));
        drafts.insertDraft(draft("2000", "second post", 0));

        List<DraftStruct> all = drafts.getAllDraft();
        assertEquals(3, all.size());
        assertEquals("failed post", all.get(0).getContent());
        assertEquals("first post", all.get(2).getContent());
        List<DraftStruct> failed = drafts.searchByError(1);
        assertEquals(1, failed.size());

        drafts.deleteDraft(failed.get(0));
        assertEquals(Integer.valueOf(2), drafts.getDraftNum());

        // another user opens a database of their own
        User other = new User();
        other.setUid("1002");
        assertEquals(0, DraftDatabaseManager.Companion.getInstance(other).getAllDraft().size());
    }
}
