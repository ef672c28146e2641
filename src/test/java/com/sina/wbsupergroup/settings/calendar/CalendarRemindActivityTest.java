/*
 * Covers the sign-in reminder page opened from settings. Without calendar permission, tapping the
 * switch leaves it off, and a denial of both permissions brings the guide activity to the front.
 * With both permissions granted and PhoneCalendar serving the calendar authority, the switch opens
 * a time picker. The chosen time is shown and written as one daily event. Tapping again removes
 * the event and stores calendar_remind as false in MMKV.
 */
package com.sina.wbsupergroup.settings.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.provider.CalendarContract;

import androidx.appcompat.widget.SwitchCompat;

import com.sina.wbsupergroup.start.AppServer;
import com.sina.wbsupergroup.start.PhoneCalendar;
import com.sina.wbsupergroup.start.Screens;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** Settings → Sign-in reminder: the calendar permission, the daily event at the picked time, and turning it off. */
@RunWith(RobolectricTestRunner.class)
public class CalendarRemindActivityTest {
    @Test
    public void aPermissionDeniedForGoodLeadsToTheGuide() {
        AppServer.pointAppAtLocalServer();
        Screens screens = new Screens().visitorFrame().route("wbchaohua://setting").tap("Sign-in reminder");
        Activity remind = screens.front();

        screens.tap("#calendarSwitch");
        assertFalse("no permission, no reminder", ((SwitchCompat) screens.find("#calendarSwitch")).isChecked());
        // the user denies the request and asks not to be asked again
        remind.onRequestPermissionsResult(1224, shadowOf(remind).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // settle lets the page react to the result before the front activity is read.
        screens.settle();
        assertEquals(PermissionGuideActivity.class, screens.front().getClass());
    }

    @Test
    public void theSwitchAddsADailyEventAtThePickedTimeAndRemovesIt() {
        AppServer.pointAppAtLocalServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Registers PhoneCalendar under the calendar authority, so the page's inserts and deletes
        // land in its events list.
        PhoneCalendar calendar = Robolectric.setupContentProvider(PhoneCalendar.class, CalendarContract.AUTHORITY);
        Screens screens = new Screens().visitorFrame().route("wbchaohua://setting").tap("Sign-in reminder");

        screens.tap("#calendarSwitch");
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets 8:30, and the positive button then accepts it.
        picker.updateTime(8, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screens.settle();

        // The picked time is shown zero-padded, as 08:30.
        assertTrue(screens.visibleText(), screens.visibleText().contains("08:30"));
        assertEquals(1, calendar.events.size());
        ContentValues event = calendar.events.get(0);
        assertEquals("超话签到提醒", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("FREQ=DAILY", event.getAsString(CalendarContract.Events.RRULE));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        // DTSTART is read back through the local Calendar. 8 * 60 + 30 = 510 minutes after
        // midnight must equal hour * 60 + minute, whatever the date.
        assertEquals(8 * 60 + 30, start.get(Calendar.HOUR_OF_DAY) * 60 + start.get(Calendar.MINUTE));

        screens.tap("#calendarSwitch");
        // A second tap on the checked switch deletes the event, and the saved flag reads false.
        assertTrue(calendar.events.isEmpty());
        assertFalse(MMKV.defaultMMKV().decodeBool("calendar_remind", false));
    }
}
