/*
 * Shows the current wall-clock time as two separate boxes, one for hours and one for minutes,
 * refreshed every second. onAdClick stores the ad data and size, then calls showTimeWidget.
 * showTimeWidget styles two TextViews from the card's font style, schedules a timer task that
 * formats the time and posts the text update through HandlerUtil, and adds both views to this
 * frame. Each view is a square sized by the height passed to onAdClick, with hours at the start
 * edge and minutes at the end edge. stop() cancels and clears the timer, so a later call creates a
 * new one.
 */
package com.sina.weibo.mobileads.view.clickrect;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.sina.weibo.ad.AdClickCallback;
import com.sina.weibo.ad.DisplayUtils2;
import com.sina.weibo.ad.HandlerUtil;
import com.sina.weibo.mobileads.model.AdInfo;
import com.sina.weibo.mobileads.util.LogUtils;
import com.sina.weibo.mobileads.view.AdClickView;
import com.weibo.mobileads.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AdTimeWidgetCardView extends FrameLayout implements AdClickCallback {
    public static final String FONT_NAME = "weibo_number";
    public static final long INTERVAL_MILLIS = 1000l;
    public AdInfo adInfo;
    public AdInfo.AdClickSource cardData;
    public int width;
    public int height;
    public Timer timer = new Timer();

    public AdTimeWidgetCardView(@NonNull Context context) {
        super(context);
    }

    public AdTimeWidgetCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdTimeWidgetCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdTimeWidgetCardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onAdClick(AdInfo adInfo, AdInfo.AdClickSource cardData, AdClickView.InternalAdClickListener internalAdClickListener, int width, int height) {
        this.adInfo = adInfo;
        this.cardData = cardData;
        this.width = width;
        this.height = height;
        showTimeWidget();
    }

    @Override
    public void onRecycle() {

    }

    public void showTimeWidget() {
        // Returns without adding views or starting the timer when the card data, its style or its
        // font style is missing.
        if (cardData == null || getContext() == null) {
            return;
        }
        if (cardData.getCardStyle() == null) {
            return;
        }
        AdInfo.AdClickSource.CardStyle.FontStyle fontStyle = cardData.getCardStyle().getFontStyle();
        if (fontStyle == null) {
            return;
        }
        final TextView hourView = new TextView(getContext());
        final TextView minuteView = new TextView(getContext());
        // Loading the bundled number font may throw. The error is logged, and both views keep the
        // default typeface and get no top padding, since padding is only set once the font loads.
        try {
            Typeface typeface = Typeface.create(ResourcesCompat.getFont(getContext(), R.font.weibo_number), Typeface.NORMAL);
            if (typeface != null) {
                hourView.setTypeface(typeface);
                minuteView.setTypeface(typeface);
                // The 8 passes through scaleForScreen first, and dpToPx then converts that result
                // to pixels for the top padding.
                int padding = AdClickView.scaleForScreen(getContext(), 8);
                hourView.setPadding(0, DisplayUtils2.dpToPx(getContext(), padding), 0, 0);
                minuteView.setPadding(0, DisplayUtils2.dpToPx(getContext(), padding), 0, 0);
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        int fontSize = fontStyle.getFontSize();
        // A size of zero or less leaves the TextView default. Otherwise the size is screen-scaled
        // and applied in setTextSize's default unit, scaled pixels.
        if (fontSize > 0) {
            fontSize = AdClickView.scaleForScreen(getContext(), fontSize);
            hourView.setTextSize(fontSize);
            minuteView.setTextSize(fontSize);
        }
        String fontColor = fontStyle.getFontColor();
        if (!TextUtils.isEmpty(fontColor)) {
            hourView.setTextColor(Color.parseColor(fontColor));
            minuteView.setTextColor(Color.parseColor(fontColor));
        }
        TimerTask updateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so the view update is handed to
                // HandlerUtil rather than made here.
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(System.currentTimeMillis());
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                        String curTime = format.format(c.getTime());
                        if (!TextUtils.isEmpty(curTime)) {
                            // HH gives a 24-hour, zero-padded hour, so 09:05 splits into hour 09
                            // and minute 05.
                            String[] split = curTime.split(":");
                            if (split != null && split.length > 1) {
                                hourView.setText(split[0]);
                                minuteView.setText(split[1]);
                            }
                        }
                    }
                });
            }
        };
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick runs at once and then every 1000 ms, so a new minute shows within about a
        // second.
        timer.schedule(updateTimerTask, 0, INTERVAL_MILLIS);
        hourView.setIncludeFontPadding(false);
        minuteView.setIncludeFontPadding(false);
        hourView.setGravity(Gravity.CENTER);
        minuteView.setGravity(Gravity.CENTER);
        // Two separate params objects are needed because only the minute view gets END gravity.
        LayoutParams layoutParams1 = new LayoutParams(height, height);
        LayoutParams layoutParams2 = new LayoutParams(height, height);
        layoutParams2.gravity = Gravity.END;
        addView(hourView, layoutParams1);
        addView(minuteView, layoutParams2);
    }

    @Override
    public boolean isCardEnabled() {
        return false;
    }

    @Override
    public boolean isCardClickable() {
        return false;
    }

    @Override
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onRelease() {

    }
}
