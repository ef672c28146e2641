/*
 * Settings screen for turning a daily calendar reminder on or off and changing its time. On
 * creation it reads the switch state and time from the default MMKV store. Toggling the switch or
 * tapping the time row first checks calendar permission through CalendarHelper, then either opens
 * its time picker or deletes the calendar event and clears the stored keys. Permission results
 * arrive in onRequestPermissionsResult. Each user action is logged with a type string.
 */
package com.sina.wbsupergroup.settings.calendar

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.SwitchCompat
import androidx.core.app.ActivityCompat
import com.sina.wbsupergroup.foundation.base.ToolbarBaseActivity
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.settings.R
import com.sina.weibo.wcfc.utils.toColor
import com.sina.weibo.wcff.utils.SchemeUtils
import com.tencent.mmkv.MMKV
import android.widget.RelativeLayout
import org.json.JSONObject

class CalendarRemindActivity : ToolbarBaseActivity() {
    private val calendarSwitch by lazy { findViewById<SwitchCompat>(R.id.calendarSwitch) }
    private val remindLayout by lazy { findViewById<RelativeLayout>(R.id.remindLayout) }
    private val remindTime by lazy { findViewById<TextView>(R.id.remindTime) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 是否开启了超话日历提醒
        var calendarRemind = MMKV.defaultMMKV().decodeBool("calendar_remind",false)
        // setChecked runs before the listener is attached below, so restoring the saved state does
        // not log a click or check permission.
        calendarSwitch.setChecked(calendarRemind)
        if (calendarRemind) {
            remindLayout.visibility = View.VISIBLE
            // The "00:00" fallback shows only when the flag is true but no time was stored.
            remindTime.text = MMKV.defaultMMKV().decodeString("remind_time","00:00")
        }
        calendarSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                clickLog("open")
            } else {
                clickLog("close")
            }
            if (CalendarHelper.fetchPermission(this) == -1) {  // 若没有授权，则不必弹出选择时间的选择框
                // Setting isChecked back re-enters this listener with the opposite value, so it
                // logs again and checks permission a second time.
                buttonView.isChecked = !isChecked  // 还原状态
            } else {
                if (isChecked) {
                    // The switch and true go to CalendarHelper to mark this call as a switch-on.
                    // The row click passes null and false instead.
                    openTimePicker(calendarSwitch,true)
                } else {
                    remindLayout.visibility = View.GONE
                    CalendarHelper.deleteCalendarEvent(this,"超话签到提醒")  // 及时关闭后会删除日历中超话的事件
                    // Clearing all four keys makes the next onCreate read false and leave the time
                    // row hidden.
                    MMKV.defaultMMKV().apply {
                        remove("calendar_remind")
                        remove("remind_time")
                        MMKV.defaultMMKV().remove("event_id")
                        MMKV.defaultMMKV().remove("time_in_day")
                    }
                }
            }
        }
        remindLayout.setOnClickListener {
            if (CalendarHelper.fetchPermission(this) != -1) {  // 若没有授权，则不必弹出选择时间的选择框
                openTimePicker(null, false)
            }
            // This logs "modify" even when permission is missing and no picker opens.
            clickLog("modify")
        }
    }

    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_calendar_remind, null)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun setupToolbar() {
        super.setupToolbar()
        val titleTv = TextView(this)
        titleTv.text = resources.getString(R.string.setting_calendar_remind)
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        titleTv.gravity = Gravity.CENTER
        titleTv.setTextColor(R.color.color_333333.toColor(this))
        val layoutParams = FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        mToolBar.addContentView(titleTv, layoutParams)
        mToolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        // The right button is only invisible, so it still takes its space; its click handler below
        // does nothing.
        mToolBar.setRightButtonVisibility(View.INVISIBLE)
    }


    override fun onToolBarLeftButtonClick() {
        finish()
    }

    override fun onToolBarRightButtonClick() {
    }

    private fun openTimePicker(compat: SwitchCompat?,fromSwitchOpen:Boolean) {
        // 从当前显示的提醒时间中解析小时和分钟，解析失败时小时取 0
        var hour = 0
        var minute = 0
        try {
            // For example, "08:30" splits into "08" and "30", which gives hour 8 and minute 30. If
            // either part fails to parse, hour is set to 0. Minute stays 0 in that case, because
            // it is parsed after hour.
            var text = remindTime.text.toString().split(":")
            hour = text[0].toInt()
            minute = text[1].toInt()
        } catch (e:Exception) {
            hour = 0
        }
        CalendarHelper.openTimePicker(this,hour,minute,compat,remindLayout,fromSwitchOpen)
    }

    private fun clickLog(type: String){
        val jsonObject = JSONObject()
        jsonObject.put("type",type)
        // Every action is sent under the same log code with this activity's source context, and
        // only the type field tells them apart.
        LogHelper.log(sourceContext,"5088",jsonObject)
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == CalendarHelper.PERMISSION_REQUEST_CODE) {
            // Only the first grant result is checked, so a request for several permissions depends
            // on the order of the permissions.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The calendar account is set up only after the user grants permission. A denial
                // adds nothing.
                CalendarHelper.checkAndAddCalendarAccount(this)
            }else{
                // shouldShowRequestPermissionRationale 若是用户拒绝授权时返回 true，若是用户选择了不提醒，则返回 false
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_CALENDAR")) {
                    SchemeUtils.openSchemeWithContext(this, "wbchaohua://calendar/permission")
                }
            }
        }
    }
}
