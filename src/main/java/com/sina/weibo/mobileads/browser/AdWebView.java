/*
 * Sets up a WebView to show ad content. The constructor makes it transparent, sets the user agent
 * through AdUtil, hides scrollbars, discards console messages, enables JavaScript and turns off
 * password saving. Several WebView entry points are overridden to swallow any Throwable. onMeasure
 * gives the view zero size and hides it when its bounded parent is smaller than the ad's
 * configured size, so the ad shows at full size or not at all. The hosting AdActivity can be
 * stored so the view can finish it.
 */
package com.sina.weibo.mobileads.browser;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sina.weibo.ad.AdActivity;
import com.sina.weibo.ad.AdConfig;
import com.sina.weibo.mobileads.util.AdUtil;

public final class AdWebView extends WebView
{
    public AdActivity adActivity;
    public AdConfig adConfig;

    public AdWebView(final Context context, final AdConfig adConfig)
    {
        super(context);

        // All setup runs in one try. If a step throws, the steps after it are skipped, but the
        // view is still created.
        try
        {
            this.adConfig = adConfig;

            setBackgroundColor(Color.TRANSPARENT);

            AdUtil.setUserAgent(this);

            setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            setVerticalScrollBarEnabled(false);
            setHorizontalScrollBarEnabled(false);

            // The empty override drops all page console output.
            setWebChromeClient(new WebChromeClient()
            {
                @SuppressWarnings("deprecation")
                @Override
                public void onConsoleMessage(String message, int lineNumber, String sourceID)
                {
                }
            });
            getSettings().setJavaScriptEnabled(true);
            getSettings().setSavePassword(false);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 获得AdActivity.
     * 
     * @return AdActivity
     */
    public final AdActivity getAdActivity()
    {
        return adActivity;
    }

    /**
     * 设置AdActivity.
     * 
     * @param adActivity AdActivity
     */
    public final void setAdActivity(AdActivity adActivity)
    {
        this.adActivity = adActivity;
    }

    /**
     * 关闭AdActivity.
     */
    public final void closeAdActivity()
    {
        // Does nothing when no activity has been set.
        AdActivity adActivity = getAdActivity();
        if (adActivity != null)
        {
            adActivity.finish();
        }
    }

    @Override
    public void stopLoading()
    {
        // This override and the three below catch any Throwable from the platform call and drop it
        // without logging.
        try
        {
            super.stopLoading();
        }
        catch (Throwable e)
        {
        }
    }

    @Override
    public void destroy()
    {
        try
        {
            super.destroy();
        }
        catch (Throwable t)
        {
        }
    }

    @Override
    public void loadUrl(String url)
    {
        try
        {
            super.loadUrl(url);
        }
        catch (Throwable t)
        {
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding,
            String historyUrl)
    {
        try
        {
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
        catch (Throwable t)
        {
        }
    }

    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        // Edit mode (layout preview) and a missing config both fall back to default measuring.
        if (isInEditMode())
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (adConfig == null)
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int measuredWidth = widthMeasureSpec;
        int widthSpecMode = MeasureSpec.getMode(measuredWidth);
        int widthSpecSize = MeasureSpec.getSize(measuredWidth);

        int measuredHeight = heightMeasureSpec;
        int heightSpecMode = MeasureSpec.getMode(measuredHeight);
        int heightSpecSize = MeasureSpec.getSize(measuredHeight);

        final float density = getContext().getResources().getDisplayMetrics().density;

        // Converts the configured size from dp to pixels. Example: width 320 at density 2 gives
        // 640 px, so correctedMaxWidth is 640 - 12 = 628, and a width spec of 630 fits.
        int maxWidth = (int)(adConfig.getWidth() * density);
        int maxHeight = (int)(adConfig.getHeight() * density);

        final float correctedMaxWidth = maxWidth - 6.0f * density;

        // The size check runs only when both specs are bounded (AT_MOST or EXACTLY). If either is
        // UNSPECIFIED, default measuring is used.
        if (widthSpecMode != MeasureSpec.UNSPECIFIED
                && (heightSpecMode != MeasureSpec.UNSPECIFIED))
        {
            if (correctedMaxWidth > widthSpecSize || maxHeight > heightSpecSize)
            {
                // The view is hidden and measured as 0x0. onMeasure never sets it back to VISIBLE,
                // even if a later measure would fit.
                setVisibility(View.GONE);

                setMeasuredDimension(0, 0);
            }
            else
            {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        else
        {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
