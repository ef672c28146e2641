/*
 * Parses one JSON plan response into public fields and decides whether it can be used now. The
 * constructor reads reqid, code, msg, start and end from the top level, then next_adid and
 * click_plan from an optional data object. Any parse error is swallowed, so fields read before the
 * error keep their values and the rest stay at defaults. isUsable combines isValid, the time
 * window from isExpired, code 1000 and a non-empty next ad id.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import com.sina.weibo.mobileads.util.AdUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;

public class AdPlanResponse {

    /**
     * isUsable accepts only this code.
     */
    public static final int CODE_OK = 1000;
    public static final int CODE_ERROR_2001 = 2001;
    public static final int CODE_ERROR_2002 = 2002;
    public static final int CODE_ERROR_3001 = 3001;
    public static final int CODE_ERROR_3002 = 3002;
    public static final int CODE_ERROR_3003 = 3003;
    public static final int CODE_ERROR_4001 = 4001;

    public String reqId;
    public String message;
    public long startTime;
    public long endTime;
    public int code;

    public String nextAdId;
    public String clickPlan;

    public AdPlanResponse(final String externalInfo) {
        try {
            // A null or malformed string throws here and is caught below, leaving code, startTime
            // and endTime at 0, so isValid is false.
            JSONObject jsonObject = new JSONObject(externalInfo);
            this.reqId = jsonObject.optString("reqid");
            this.code = jsonObject.optInt("code");
            this.message = jsonObject.optString("msg");
            // Fields are read in order and the first exception ends the parse. A bad start date
            // therefore leaves endTime 0 and skips the data object.
            this.startTime = parseDate(jsonObject.optString("start"));
            this.endTime = parseDate(jsonObject.optString("end"));

            JSONObject dataObj = jsonObject.optJSONObject("data");
            // Without a data object, nextAdId stays null, which isUsable rejects.
            if (null != dataObj) {
                nextAdId = dataObj.optString("next_adid");
                clickPlan = dataObj.optString("click_plan");
            }
        } catch (Exception e) {
        }
    }

    private long parseDate(final String dateStr) throws ParseException {
        // An empty or missing date yields 0, which isValid treats as not set.
        if (!TextUtils.isEmpty(dateStr)) {
            // Sets the time zone on the shared AdUtil.dateFormat each time, so the text is read as
            // Asia/Shanghai time whatever the device zone is. The formatter keeps that zone for
            // its other users.
            AdUtil.dateFormat.setTimeZone(TimeZone
                    .getTimeZone("Asia/Shanghai"));
            Date convertedDate = AdUtil.dateFormat.parse(dateStr);
            if (null != convertedDate) {
                return convertedDate.getTime();
            }
        }
        return 0;
    }

    public boolean isExpired()
    {
        long currentTime = System.currentTimeMillis();
        // Both bounds count as live. With start 1000 and end 2000, the response is unexpired from
        // 1000 through 2000 and expired at 999 or 2001.
        return (currentTime < startTime || currentTime > endTime);
    }

    public String getClickPlan()
    {
        return clickPlan;
    }

    public int getCode()
    {
        return this.code;
    }

    public String getMessage()
    {
        return message;
    }

    public String getNextAdId()
    {
        return this.nextAdId;
    }

    public String getReqId()
    {
        return this.reqId;
    }

    public boolean isValid()
    {
        // Only checks that the three values were set and are positive, not that start comes before
        // end.
        return (code > 0 && startTime > 0 && endTime > 0);
    }

    public boolean isUsable()
    {
        // All four must hold. For example, code 1000 with a valid live window but a blank
        // next_adid still gives false.
        return (isValid() && !isExpired() && code == CODE_OK && !TextUtils.isEmpty(nextAdId));
    }
}
