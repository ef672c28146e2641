package com.sina.wbsupergroup.settings.calendar

import android.Manifest
import android.app.Activity
import android.app.TimePickerDialog
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.sina.wbsupergroup.settings.R
import com.tencent.mmkv.MMKV
import java.util.Calendar
import java.util.TimeZone

/**
 * The daily sign-in reminder in the phone's calendar: asks for the calendar permission, keeps one
 * repeating event titled EVENT_TITLE at the chosen time, and stores the state in MMKV
 * (calendar_remind, remind_time "HH:mm", event_id, time_in_day in minutes).
 */
object CalendarHelper {
    private const val EVENT_TITLE = "超话签到提醒"
    private const val ACCOUNT_NAME = "wbchaohua"
    const val PERMISSION_REQUEST_CODE = 1224

    /** 0 when the app may write the calendar; -1 after asking for the permission. */
    fun fetchPermission(activity: Activity): Int {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            checkAndAddCalendarAccount(activity)
            return 0
        }
        ActivityCompat.requestPermissions(activity,
                arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR), PERMISSION_REQUEST_CODE)
        return -1
    }

    /** The id of the app's local calendar, adding it first when the phone has none of the app's. */
    fun checkAndAddCalendarAccount(context: Context): Long {
        val resolver = context.contentResolver
        resolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
                CalendarContract.Calendars.ACCOUNT_NAME + "=?", arrayOf(ACCOUNT_NAME), null)?.use {
            if (it.moveToFirst()) {
                return it.getLong(0)
            }
        }
        val values = ContentValues()
        values.put(CalendarContract.Calendars.NAME, ACCOUNT_NAME)
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, context.getString(R.string.setting_calendar_remind))
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
        values.put(CalendarContract.Calendars.VISIBLE, 1)
        values.put(CalendarContract.Calendars.SYNC_EVENTS, 1)
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        val uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                .build()
        return resolver.insert(uri, values)?.let { ContentUris.parseId(it) } ?: -1
    }

    /** Removes the app's events with this title from the calendar. */
    fun deleteCalendarEvent(context: Context, title: String) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return
        }
        context.contentResolver.delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + "=?", arrayOf(title))
    }

    /**
     * Lets the user pick the reminder time. A picked time replaces the event and shows in the
     * row's time text; cancelling a picker opened by switching the reminder on turns the switch off
     * again.
     */
    fun openTimePicker(activity: Activity, hour: Int, minute: Int, compat: SwitchCompat?,
                       remindLayout: View, fromSwitchOpen: Boolean) {
        var picked = false
        val dialog = TimePickerDialog(activity, { _, h, m ->
            picked = true
            setRemind(activity, h, m)
            remindLayout.visibility = View.VISIBLE
            remindLayout.findViewById<TextView>(R.id.remindTime)?.text = MMKV.defaultMMKV().decodeString("remind_time")
        }, hour, minute, true)
        dialog.setOnDismissListener {
            if (!picked && fromSwitchOpen) {
                compat?.isChecked = false
            }
        }
        dialog.show()
    }

    /** Turns the reminder on at the current time when it is off (after a sign-in on a web page). */
    fun autoSetRemind(activity: Activity) {
        if (MMKV.defaultMMKV().decodeBool("calendar_remind", false) || fetchPermission(activity) == -1) {
            return
        }
        val now = Calendar.getInstance()
        setRemind(activity, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE))
        val dialog = CalendarRemindDialog(activity, 0)
        dialog.show()
        dialog.setTipText(activity.getString(R.string.calendar_remind_set, MMKV.defaultMMKV().decodeString("remind_time")))
    }

    /** Writes the stored reminder into the calendar again, when it is on. */
    fun autoUpdateRemind(activity: Activity) {
        val kv = MMKV.defaultMMKV()
        if (!kv.decodeBool("calendar_remind", false) || fetchPermission(activity) == -1) {
            return
        }
        val minutes = kv.decodeInt("time_in_day", 0)
        setRemind(activity, minutes / 60, minutes % 60)
    }

    private fun setRemind(context: Context, hour: Int, minute: Int) {
        deleteCalendarEvent(context, EVENT_TITLE)
        val start = Calendar.getInstance()
        start.set(Calendar.HOUR_OF_DAY, hour)
        start.set(Calendar.MINUTE, minute)
        start.set(Calendar.SECOND, 0)
        start.set(Calendar.MILLISECOND, 0)
        var eventId = -1L
        val calendarId = checkAndAddCalendarAccount(context)
        if (calendarId >= 0 && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
            val event = ContentValues()
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId)
            event.put(CalendarContract.Events.TITLE, EVENT_TITLE)
            event.put(CalendarContract.Events.DTSTART, start.timeInMillis)
            event.put(CalendarContract.Events.DURATION, "PT10M")
            event.put(CalendarContract.Events.RRULE, "FREQ=DAILY")
            event.put(CalendarContract.Events.HAS_ALARM, 1)
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            val uri: Uri? = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event)
            if (uri != null) {
                eventId = ContentUris.parseId(uri)
                val reminder = ContentValues()
                reminder.put(CalendarContract.Reminders.EVENT_ID, eventId)
                reminder.put(CalendarContract.Reminders.MINUTES, 0)
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
                context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder)
            }
        }
        MMKV.defaultMMKV().apply {
            encode("calendar_remind", true)
            encode("remind_time", String.format("%02d:%02d", hour, minute))
            encode("event_id", eventId)
            encode("time_in_day", hour * 60 + minute)
        }
    }
}
