/*
 * Hands off between an ad tap and the next screen. The static start methods store the next intent,
 * a weak reference to the ad view, and either the tapped click source or an HTML5 URL in static
 * fields, then launch this activity. onCreate broadcasts that the flash ad should close, posts a
 * close result, and tries to open the click target. If that open succeeds on a first launch, the
 * activity waits, and a later onResume starts nextIntent and finishes. Otherwise it moves on at
 * once. The statics hold one pending click, overwritten by each start call and cleared in
 * onDestroy.
 */
package com.weibo.mobileads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.ad.AdUriBuilder;
import com.sina.weibo.ad.AdJumpHelper;
import com.sina.weibo.ad.H5Bridge;
import com.sina.weibo.ad.AdCloseObservable;
import com.sina.weibo.ad.AdCloseResult;
import com.sina.weibo.ad.AdViewBase;
import com.sina.weibo.mobileads.model.AdInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Handles a flash ad click, then starts the next intent.
 */
public class FlashAdActivity extends Activity {

    /**
     * A click URL that means "close the ad" rather than open something. handleClick compares it
     * case-insensitively.
     */
    public static final String CLOSE_AD_URL = "wbad://closead";
	public static final String CLOSE_FLASH_AD_ACTION = "weibo_close_falshad";
    
    public static final String HTML5_SCHEME_MODE = "html5_scheme_mode";
    public static final String CLICK_AD_MODE = "click_ad_mode";
    /**
     * Passed over from the start methods through static fields rather than intent extras. Only
     * nextIntent is also saved to and restored from the instance state.
     */
    public static Intent nextIntent;
    public static WeakReference<AdViewBase> adBrowserRef;
    public static String html5Url = "";
    public static AdInfo.AdClickSource clickRect;
    public static String launchMode = CLICK_AD_MODE;
    /**
     * True until the first onResume, and restored from saved state. When it is false, onCreate
     * goes on to launchNext after handleClick returns.
     */
    public boolean firstLaunch = true;

    /**
     * Stores the pending click and launches this activity in a new task, which is needed because
     * it starts from the application context. launchMode is set after startActivity but still
     * takes effect, because onCreate runs later on the main thread. The shared click URL is preset
     * from the source when that source has a URL.
     */
    public static void startWithClickRect(Context context, AdViewBase adBrowser, AdInfo.AdClickSource clickRect, Intent nextIntent) {
        FlashAdActivity.nextIntent = nextIntent;
        adBrowserRef = new WeakReference<AdViewBase>(adBrowser);
        FlashAdActivity.clickRect = clickRect;
        if (clickRect != null && !TextUtils.isEmpty(clickRect.getClickUrl())) {
            AdViewBase.clickUrl = clickRect.getClickUrl();
        }

        Intent intent = new Intent(context.getApplicationContext(), FlashAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        launchMode = CLICK_AD_MODE;
    }

    /**
     * Does nothing when the context, the view or the URL is missing. Otherwise it works like
     * startWithClickRect but sends the click through the HTML5 scheme handler.
     */
    public static void startWithHtml5Url(Context context, AdViewBase adBrowser, String html5Url, Intent nextIntent) {
        if(context == null || adBrowser == null || TextUtils.isEmpty(html5Url)) {
            return;
        }
        FlashAdActivity.nextIntent = nextIntent;
        adBrowserRef = new WeakReference<AdViewBase>(adBrowser);
        FlashAdActivity.html5Url = html5Url;
        
        Intent intent = new Intent(context.getApplicationContext(), FlashAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        launchMode = HTML5_SCHEME_MODE;
    }     
    
    /**
     * The close broadcast carries null_click_rect=1 when no click source is pending. The close
     * result carries 1 or 0 for the same condition, plus the source's trigger type, or -1 without
     * a source. Both are sent on every creation, recreations included.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
        	firstLaunch = savedInstanceState.getBoolean("is_first");
            if (nextIntent == null) {
                nextIntent = savedInstanceState.getParcelable("next_intent");
            }
        }
        
        Intent intent = new Intent(CLOSE_FLASH_AD_ACTION);
    	if (clickRect == null) {
    		intent.putExtra("null_click_rect", 1);
    	}
        sendBroadcast(intent);
        AdCloseObservable.getInstance().postMessage("weibo_close_flash",
                new AdCloseResult(clickRect == null ? 1 : 0, clickRect != null ? clickRect.getTriggerType() : -1));
        //click ad
        if(handleClick() && firstLaunch) {
            return;
        }
        launchNext();
    }
    
    /**
     * Returns true only when a target was opened. In click mode the click URL is tried first,
     * built according to the ad's URL type. If opening it fails, the default URL is tried as a web
     * URI. Along the way, the URL it settles on is stored in AdViewBase.clickUrl: the close URL
     * when closing, otherwise the URL it tried to open.
     */
    private boolean handleClick() {
        if(adBrowserRef == null) {
            return false;
        }
        AdViewBase adBrowser = adBrowserRef.get();
        if(adBrowser == null) {
            return false;
        }
        AdInfo adInfo = adBrowser.getAdInfo();
        if(adInfo == null) {
            return false;
        }
        Uri uri = null;
        
        if(CLICK_AD_MODE.equals(launchMode)) {
            if(clickRect == null) {
               return false;
            }
            String uriString = clickRect.getClickUrl();
            String defaultUriString = clickRect.getDefaultUrl();
            if(TextUtils.isEmpty(uriString)) {
                if(TextUtils.isEmpty(defaultUriString)) {
                    com.sina.weibo.ad.AdViewBase.clickUrl = null;
                    return false;
                }
                // A close URL is not opened. Returning false makes onCreate start the next intent
                // straight away.
                if(defaultUriString.equalsIgnoreCase(CLOSE_AD_URL)) {
                    com.sina.weibo.ad.AdViewBase.clickUrl = CLOSE_AD_URL;
                    return false;
                }
                uri = AdUriBuilder.buildWebUri(defaultUriString, adInfo);
                com.sina.weibo.ad.AdViewBase.clickUrl = defaultUriString;
                return AdJumpHelper.open(adBrowser, AdJumpHelper.DEFAULT_TYPE, uri, adBrowser.getJumpParams());
            }
            if(uriString.equalsIgnoreCase(CLOSE_AD_URL)) {
                com.sina.weibo.ad.AdViewBase.clickUrl = CLOSE_AD_URL;
                return false;
            }
            // DOWNLOAD ignores the click URL. Types not listed leave uri null, and that null is
            // still passed to AdJumpHelper.open.
            switch (adInfo.getAdUrlType()) {
                case DOWNLOAD:
                    uri = AdUriBuilder.buildDownloadUri();
                    break;
				case CPADOWNLOAD:
                case HTML5:
                case WEIBOBROWSER: 
                case WEBSITE: {
                        uri = AdUriBuilder.buildWebUri(uriString, adInfo);
                    }
                    break;
                case SEARCH: 
                    uri = AdUriBuilder.buildSearchUri(uriString);
                    break;
                case MAP: 
                    uri = AdUriBuilder.buildMapUri(uriString);
                    break;
                case MARKET:
                    uri = AdUriBuilder.buildMarketUri(uriString);
                    break;
                case CALL: 
                    uri = AdUriBuilder.buildCallUri(uriString);
                    break;                    
            default:
                break;
            }
            
            if(!AdJumpHelper.open(adBrowser, AdJumpHelper.DEFAULT_TYPE, uri, adBrowser.getJumpParams())) {
                if(TextUtils.isEmpty(defaultUriString)) {
                    return false;
                }
                if(defaultUriString.equalsIgnoreCase(CLOSE_AD_URL)) {
                    com.sina.weibo.ad.AdViewBase.clickUrl = CLOSE_AD_URL;
                    return false;
                }
                uri = AdUriBuilder.buildWebUri(defaultUriString, adInfo);
                com.sina.weibo.ad.AdViewBase.clickUrl = defaultUriString;
                return AdJumpHelper.open(adBrowserRef.get(), AdJumpHelper.DEFAULT_TYPE, uri, adBrowser.getJumpParams());
            }
            com.sina.weibo.ad.AdViewBase.clickUrl = uriString;
            return true;
        } else if(HTML5_SCHEME_MODE.equals(launchMode)) {
            // The HTML5 URL is passed under key "u" to the scheme handler. Its result decides
            // whether the next intent waits.
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("u", html5Url);
            
            com.sina.weibo.ad.AdViewBase.clickUrl = html5Url;
            return  H5Bridge.handleScheme(adBrowser, params);
        }
        
        return false;
    }

    @Override
    public void onDestroy() {
        // Clears the hand-off so that a later launch cannot reuse the click held here.
        super.onDestroy();
        nextIntent = null;
        adBrowserRef = null;
        clickRect = null;
    }

    @Override
    public void onResume() {
    	super.onResume(); 
        if(!firstLaunch) {
            launchNext();
        }
        firstLaunch = false;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
        if(outState != null) {
        	outState.putBoolean("is_first", firstLaunch);
            outState.putParcelable("next_intent", nextIntent);
        }
    }
    
    /**
     * setFlags replaces all other flags on the next intent with NEW_TASK. The ad view is then
     * notified, and the activity finishes in every case, including when there is no next intent.
     */
    private void launchNext() {
        if (nextIntent != null) {
            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(nextIntent);
            
            if(adBrowserRef != null) {
                AdViewBase adBrowser = adBrowserRef.get();
                if(adBrowser != null) {
                    adBrowser.onNextIntentStarted();
                }
            }
        }
        finish();
    }
}
