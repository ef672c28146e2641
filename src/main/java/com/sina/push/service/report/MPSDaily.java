/*
 * Keeps one day's connection statistics: an anchor timestamp for the day, the active duration
 * built up so far, and a count for each of eight packet types. Callers mark activity, fold elapsed
 * time into the duration with updateDuration, count packets by simple class name, and can use
 * isAnchorToday to decide when to call resetStats. All eleven fields are saved as one JSON string
 * in shared preferences by saveStats and read back by loadStats. copy and clone give a snapshot
 * that is independent of this instance, and isDurationValid checks the duration against a fixed
 * window.
 */
package com.sina.push.service.report;

import android.content.Context;
import android.text.TextUtils;

import com.sina.push.utils.SharedPrefManager;

import java.io.Serializable;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class MPSDaily implements Serializable {


    /**
     * Start of the tracked day, in epoch milliseconds. It is 0 until resetStats, loadStats or the
     * setter gives it a value, and while it is 0 isDurationValid returns false.
     */
    private long anchorTs;

    private long duration;

    /**
     * Baseline in epoch milliseconds for the next updateDuration. A value of 0 means there is no
     * baseline, so the next update adds nothing and only sets it.
     */
    private long lastActiveTs;

    /**
     * This counter and the seven below are raised only by countPacket, by one for each exact name
     * that matches, and are cleared by resetStats.
     */
    private int heartBeatPacket;

    private int pushMsgPacket;

    private int disconnectPacket;

    private int clickMsgPacket;

    private int actionPacket;

    private int wesyncMsgPacket;

    private int reverseHeartBeatPacket;

    private int smartHeartBeatPacket;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so Object.clone is never reached. This works even though the class
        // does not implement Cloneable, and the declared exception is never thrown.
        return copy();
    }

    public boolean isAnchorToday() {
        long now = System.currentTimeMillis();
        // Compares calendar dates in the device's default time zone. An anchor that was never set
        // (0) falls on a 1970 date, so the result is false.
        return isSameDay(now, anchorTs);
    }

    public void markActive() {
        lastActiveTs = System.currentTimeMillis();
    }

    /**
     * 将距上次活跃的间隔累加到duration，并把lastActiveTs更新为当前时间。
     */
    public void updateDuration() {
        long now = System.currentTimeMillis();
        // With no baseline (0), the elapsed time is skipped. Example: lastActiveTs 10000 and now
        // 15000 give del 5000, which is added to duration. If the clock moved backwards, del is 0
        // or less and nothing is added.
        if (lastActiveTs > 0) {
            long del = now - lastActiveTs;
            if (del > 0) {
                duration += del;
            }
        }
        // The baseline always moves to now, even when nothing was added, so repeated calls never
        // count the same interval twice.
        lastActiveTs = now;
    }

    public void countPacket(String classFullName) {
        // Null becomes "" because a switch on a null String throws NullPointerException. Names
        // that match no case, "" included, are ignored. Matching is exact and case sensitive, on
        // simple class names.
        if (classFullName == null) {
            classFullName = "";
        }
        switch (classFullName) {
            case "HeartBeatPacket":
                heartBeatPacket++;
                break;
            case "PushMsgPacket":
                pushMsgPacket++;
                break;
            case "DisconnectPacket":
                disconnectPacket++;
                break;
            case "ClickMsgPacket":
                clickMsgPacket++;
                break;
            case "ActionPacket":
                actionPacket++;
                break;
            case "WesyncMsgPacket":
                wesyncMsgPacket++;
                break;
            case "ReverseHeartBeatPacket":
                reverseHeartBeatPacket++;
                break;
            case "SmartHeartBeatPacket":
                smartHeartBeatPacket++;
                break;
        }
    }

    /**
     * Resets the day anchor, the duration and the packet counters.
     */
    public void resetStats() {
        long now = System.currentTimeMillis();
        // Setting lastActiveTs to the same instant makes the next updateDuration count only from
        // this reset.
        anchorTs = now;
        duration = 0;
        lastActiveTs = now;
        heartBeatPacket = 0;
        pushMsgPacket = 0;
        disconnectPacket = 0;
        clickMsgPacket = 0;
        actionPacket = 0;
        wesyncMsgPacket = 0;
        reverseHeartBeatPacket = 0;
        smartHeartBeatPacket = 0;
    }

    /**
     * Writes every field into one JSON object stored under "StatisticsState". On a JSONException
     * the trace is printed and the object built so far is still saved.
     */
    public void saveStats(Context context) {
        SharedPrefManager pref = SharedPrefManager.getInstance(context, "sina_push_pref");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("anchorTs", anchorTs);
            jsonObject.put("duration", duration);
            jsonObject.put("lastActiveTs", lastActiveTs);
            jsonObject.put("heartBeatPacket", heartBeatPacket);
            jsonObject.put("pushMsgPacket", pushMsgPacket);
            jsonObject.put("disconnectPacket", disconnectPacket);
            jsonObject.put("clickMsgPacket", clickMsgPacket);
            jsonObject.put("actionPacket", actionPacket);
            jsonObject.put("wesyncMsgPacket", wesyncMsgPacket);
            jsonObject.put("reverseHeartBeatPacket", reverseHeartBeatPacket);
            jsonObject.put("smartHeartBeatPacket", smartHeartBeatPacket);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        pref.putString("StatisticsState", jsonObject.toString());
    }

    /**
     * Always returns a new instance. If nothing is stored, every field is 0. The timestamps use
     * optLong with default 0, but the counters use getInt, which throws when a key is missing. The
     * catch then keeps the fields already read and leaves the rest at 0.
     */
    public static MPSDaily loadStats(Context context) {
        SharedPrefManager pref = SharedPrefManager.getInstance(context, "sina_push_pref");
        String strJson = pref.getString("StatisticsState", "");
        MPSDaily daily = new MPSDaily();
        if (!TextUtils.isEmpty(strJson)) {
            try {
                JSONObject jsonObject = new JSONObject(strJson);
                daily.anchorTs = jsonObject.optLong("anchorTs", 0L);
                daily.duration = jsonObject.optLong("duration", 0L);
                daily.lastActiveTs = jsonObject.optLong("lastActiveTs", 0L);
                daily.heartBeatPacket = jsonObject.getInt("heartBeatPacket");
                daily.pushMsgPacket = jsonObject.getInt("pushMsgPacket");
                daily.disconnectPacket = jsonObject.getInt("disconnectPacket");
                daily.clickMsgPacket = jsonObject.getInt("clickMsgPacket");
                daily.actionPacket = jsonObject.getInt("actionPacket");
                daily.wesyncMsgPacket = jsonObject.getInt("wesyncMsgPacket");
                daily.reverseHeartBeatPacket = jsonObject.getInt("reverseHeartBeatPacket");
                daily.smartHeartBeatPacket = jsonObject.getInt("smartHeartBeatPacket");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return daily;
    }


    public boolean isDurationValid() {
        // Accepts more than 3 s and less than 86400000 ms (24 h). Example: duration 3000 gives
        // false, 3001 gives true, and 86400000 gives false.
        return anchorTs > 0 && duration > 3000 && duration < 86400000;
    }

    private static boolean isSameDay(long ts1, long ts2) {
        // A single Calendar in the default time zone is reused for both timestamps. Year, month
        // and day of month are read before it is moved to the second one.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ts1);
        int y1 = calendar.get(Calendar.YEAR);
        int m1 = calendar.get(Calendar.MONTH);
        int d1 = calendar.get(Calendar.DATE);
        calendar.setTimeInMillis(ts2);
        int y2 = calendar.get(Calendar.YEAR);
        int m2 = calendar.get(Calendar.MONTH);
        int d2 = calendar.get(Calendar.DATE);
        return y1 == y2 && m1 == m2 && d1 == d2;
    }


    /**
     * Every field is a primitive, so changing the copy never affects this instance.
     */
    public MPSDaily copy() {
        MPSDaily daily = new MPSDaily();
        daily.anchorTs = anchorTs;
        daily.duration = duration;
        daily.lastActiveTs = lastActiveTs;
        daily.heartBeatPacket = heartBeatPacket;
        daily.pushMsgPacket = pushMsgPacket;
        daily.disconnectPacket = disconnectPacket;
        daily.clickMsgPacket = clickMsgPacket;
        daily.actionPacket = actionPacket;
        daily.wesyncMsgPacket = wesyncMsgPacket;
        daily.reverseHeartBeatPacket = reverseHeartBeatPacket;
        daily.smartHeartBeatPacket = smartHeartBeatPacket;
        return daily;

    }

    public long getAnchorTs() {
        return anchorTs;
    }

    public void setAnchorTs(long anchorTs) {
        this.anchorTs = anchorTs;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLastActiveTs() {
        return lastActiveTs;
    }

    public void setLastActiveTs(long lastActiveTs) {
        this.lastActiveTs = lastActiveTs;
    }

    public int getHeartBeatPacket() {
        return heartBeatPacket;
    }

    public void setHeartBeatPacket(int heartBeatPacket) {
        this.heartBeatPacket = heartBeatPacket;
    }

    public int getPushMsgPacket() {
        return pushMsgPacket;
    }

    public void setPushMsgPacket(int pushMsgPacket) {
        this.pushMsgPacket = pushMsgPacket;
    }

    public int getDisconnectPacket() {
        return disconnectPacket;
    }

    public void setDisconnectPacket(int disconnectPacket) {
        this.disconnectPacket = disconnectPacket;
    }

    public int getClickMsgPacket() {
        return clickMsgPacket;
    }

    public void setClickMsgPacket(int clickMsgPacket) {
        this.clickMsgPacket = clickMsgPacket;
    }

    public int getActionPacket() {
        return actionPacket;
    }

    public void setActionPacket(int actionPacket) {
        this.actionPacket = actionPacket;
    }

    public int getWesyncMsgPacket() {
        return wesyncMsgPacket;
    }

    public void setWesyncMsgPacket(int wesyncMsgPacket) {
        this.wesyncMsgPacket = wesyncMsgPacket;
    }

    public int getReverseHeartBeatPacket() {
        return reverseHeartBeatPacket;
    }

    public void setReverseHeartBeatPacket(int reverseHeartBeatPacket) {
        this.reverseHeartBeatPacket = reverseHeartBeatPacket;
    }

    public int getSmartHeartBeatPacket() {
        return smartHeartBeatPacket;
    }

    public void setSmartHeartBeatPacket(int smartHeartBeatPacket) {
        this.smartHeartBeatPacket = smartHeartBeatPacket;
    }

    @Override
    public String toString() {
        // Lists every field for logging. No state is changed.
        final StringBuilder sb = new StringBuilder("MPSDaily{");
        sb.append("anchorTs=").append(anchorTs);
        sb.append(", duration=").append(duration);
        sb.append(", lastActiveTs=").append(lastActiveTs);
        sb.append(", heartBeatPacket=").append(heartBeatPacket);
        sb.append(", pushMsgPacket=").append(pushMsgPacket);
        sb.append(", disconnectPacket=").append(disconnectPacket);
        sb.append(", clickMsgPacket=").append(clickMsgPacket);
        sb.append(", actionPacket=").append(actionPacket);
        sb.append(", wesyncMsgPacket=").append(wesyncMsgPacket);
        sb.append(", reverseHeartBeatPacket=").append(reverseHeartBeatPacket);
        sb.append(", smartHeartBeatPacket=").append(smartHeartBeatPacket);
        sb.append('}');
        return sb.toString();
    }
}
