package com.sina.wbsupergroup.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.sina.wbsupergroup.jsbridge.WeiboJSBridgeInterface;
import com.sina.wbsupergroup.start.Screens;
import com.sina.weibo.wcff.model.PicInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * The JS bridge as a page drives it: messages through the data-transfer interface or a bridge
 * URL, answered by a script call into the page; the per-URL security check.
 */
@RunWith(RobolectricTestRunner.class)
public class JSBridgeTest {
    /**
     * The bridge page's address; its host passes the bridge's per-URL check, unlike the other host
     * loaded in the refusal test.
     */
    private static final String PAGE = "https://huati.weibo.cn/h5/bridge.html";
    private Screens screens;
    /**
     * Replies are read from this view, so it must always be the view of the browser in front;
     * tests that route to a new browser reassign it.
     */
    private WebView web;

    @Before
    public void openPage() {
        // Starts at the visitor frame and routes to the browser with the page encoded as its url
        // parameter; openBrowser also sets WeiboBrowserTest.server, which the saveImage test
        // reads.
        screens = WeiboBrowserTest.openBrowser("wbchaohua://browser?url=" + Uri.encode(PAGE));
        web = WeiboBrowserTest.findWebView(screens);
    }

    /**
     * Builds the one-element array the bridge reads, with a call message and the fixed callback id
     * cb_1, which every answer is checked against. params must be JSON object text: "{}" gives
     * empty params, and malformed text throws before anything is sent.
     */
    private static String call(String action, String params) throws Exception {
        JSONObject message = new JSONObject();
        message.put("action", action);
        message.put("__msg_type", "call");
        message.put("__callback_id", "cb_1");
        message.put("params", new JSONObject(params));
        return new JSONArray().put(message).toString();
    }

    /** The page's answer: the argument of WeiboJSBridge._handleMessage(...); some actions answer off the main thread. */
    private JSONObject answer() throws Exception {
        // Runs pending main-thread work first, so a reply posted to the main looper is evaluated
        // before polling starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 100 times at 100 ms, about ten seconds, for replies made off the main
        // thread; an empty last script means no reply yet, which holds only because transfer reset
        // it.
        for (int i = 0; i < 100 && TextUtils.isEmpty(shadowOf(web).getLastEvaluatedJavascript()); i++) {
            screens.waitFor(100);
        }
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "javascript:WeiboJSBridge._handleMessage(";
        // Fails with the script as its message if the last call is not a reply, for example the
        // _messageQueue() pull.
        assertTrue(js, js.startsWith(prefix));
        // Cuts the prefix and the closing parenthesis:
        // "javascript:WeiboJSBridge._handleMessage({...})" leaves "{...}", the object the page's
        // handler receives.
        return new JSONObject(js.substring(prefix.length(), js.length() - 1));
    }

    /**
     * Sends data as the page's interface would, inside an object whose scene is SCENE_MESSAGEQUEUE
     * and whose data is the message array as a string.
     */
    private void transfer(String data) throws Exception {
        // Makes the empty script the last evaluated one, so answer's poll waits for the bridge;
        // without it answer could return the previous test step's reply.
        web.evaluateJavascript("", null); // no answer yet
        // Fetches the object the browser registered under this interface name; the cast requires
        // it to be a WeiboJSBridgeInterface.
        WeiboJSBridgeInterface transfer = (WeiboJSBridgeInterface) shadowOf(web).getJavascriptInterface("WeiboJSBridgeDataTransfer");
        transfer.transferData(new JSONObject().put("scene", "SCENE_MESSAGEQUEUE").put("data", data).toString());
    }

    @Test
    public void setBrowserTitleThroughTheTransferInterface() throws Exception {
        // A valid title is answered for cb_1 without failure and shows in the title bar's text.
        transfer(call("setBrowserTitle", "{\"title\":\"Topic rules\"}"));
        JSONObject answer = answer();
        assertEquals("cb_1", answer.getString("__callback_id"));
        assertEquals(false, answer.getBoolean("failed"));
        assertTrue(screens.visibleText(), screens.visibleText().contains("Topic rules"));

        // Empty params still get a reply, and its error message names the missing parameter.
        transfer(call("setBrowserTitle", "{}"));
        assertEquals("missing 'title' parameter", answer().getJSONObject("params").getString("error_message"));
    }

    @Test
    public void bridgeUrlCarriesBase64Messages() throws Exception {
        // NO_WRAP keeps the Base64 text on one line, so it can follow the scene after '&' in the
        // URL path.
        String data = Base64.encodeToString(call("getAid", "{}").getBytes(), Base64.NO_WRAP);
        // True means the web view client consumed the wbjs URL instead of loading it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "wbjs://bridge_transfer_data/SCENE_MESSAGEQUEUE&" + data));
        JSONObject answer = answer();
        assertEquals("019001", answer.getJSONObject("params").getString("aid")); // the visitor session's

        // The invoke URL carries no data, and the bridge responds by asking the page for its
        // queue, so the script is compared directly rather than through answer.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wbjs://bridge_invoke_message"));
        assertEquals("javascript:WeiboJSBridge._messageQueue()", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void loginWeiboAccountOpensLoginAndHearsTheCancel() throws Exception {
        // The action opens the account screen; closing that screen answers the pending call as
        // failed with a cancel message.
        transfer(call("loginWeiboAccount", "{}"));
        screens.settle();
        assertEquals("com.sina.wbsupergroup.account.AccountActivity", screens.front().getClass().getName());
        screens.tap("#tv_title_bar_back"); // the login screen's close button
        JSONObject answer = answer();
        assertTrue(answer.getBoolean("failed"));
        assertEquals("user cancelled", answer.getJSONObject("params").getString("error_message"));
    }

    @Test
    public void loginWeiboAccountSignsInThroughTheLoginScreenAndAnswersTheUser() throws Exception {
        // Signs in through the password form; the answer carries the uid that the local server
        // gives the account.
        transfer(call("loginWeiboAccount", "{}"));
        screens.settle();
        assertEquals("com.sina.wbsupergroup.account.AccountActivity", screens.front().getClass().getName());
        screens.tap("#tv_login_more_questions"); // password login
        screens.type("#etLoginUsername", "13800000001");
        screens.type("#etPwd", "mia-pass");
        screens.tap("#protocol_check_box");
        screens.tap("#bnLogin");
        JSONObject answer = answer();
        assertEquals(answer.toString(), false, answer.getBoolean("failed"));
        assertEquals("1001", answer.getJSONObject("params").getString("uid"));
    }

    @Test
    public void pageQueriesAnswerFromTheClient() throws Exception {
        // Only the presence of wm and uid is checked, not their values.
        transfer(call("getBrowserInfo", "{}"));
        JSONObject info = answer().getJSONObject("params");
        assertTrue(info.toString(), info.has("wm") && info.has("uid"));

        // The result maps each requested name to whether the bridge knows it: the known action
        // gives true and the unknown one false.
        transfer(call("checkAvailability", "{\"api_list\":[\"setBrowserTitle\",\"noSuchApi\"]}"));
        JSONObject apis = answer().getJSONObject("params").getJSONObject("result");
        assertTrue(apis.getBoolean("setBrowserTitle"));
        assertEquals(false, apis.getBoolean("noSuchApi"));
        transfer(call("checkAvailability", "{}")); // no api_list
        assertEquals(100002, answer().getInt("status"));

        // The action name starts with a capital C; an app scheme the router can open is answered
        // with canOpenUrl true.
        transfer(call("CheckCanOpenUrl", "{\"url\":\"wbchaohua://setting/about\"}"));
        assertTrue(answer().getJSONObject("params").getBoolean("canOpenUrl"));
    }

    @Test
    public void sharingContentAndTriggerAct() throws Exception {
        // The page title is stored in the fragment's share data, reached by casting the front
        // activity's mBrowserFragment.
        transfer(call("setSharingContent", "{\"page_title\":\"Rules page\",\"share_url\":\"" + PAGE + "\"}"));
        assertEquals(false, answer().getBoolean("failed"));
        assertEquals("Rules page", ((WeiboBrowserFragment) ((WeiboBrowser) screens.front()).mBrowserFragment).getShareData().getPageTitle());

        // The act names a type and its params; the toast shows only after the main looper runs,
        // hence the idle before reading the latest toast.
        transfer(call("triggerAct", "{\"act\":{\"type\":\"toast\",\"params\":{\"title\":\"Checked in\"}}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Checked in", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void visibilityChangeEventReachesTheRegisteredPage() throws Exception {
        // The JSON round trip copies call's message so its type can be changed to register; with
        // the same callback id, this subscribes the page to visibilityChange.
        JSONObject register = new JSONObject(new JSONArray(call("visibilityChange", "{}")).getJSONObject(0).toString());
        register.put("__msg_type", "register");
        transfer(new JSONArray().put(register).toString());
        assertEquals(false, answer().getBoolean("failed"));

        // No transfer comes before this answer, so the register reply is still non-empty and
        // answer returns at once; the event must therefore be evaluated by the time the route and
        // answer's looper idle finish.
        screens.route("wbchaohua://setting/about");
        JSONObject event = answer();
        assertEquals("event", event.getString("__msg_type"));
        assertEquals("visibilityChange", event.getString("__event_name"));
        assertTrue(event.getJSONObject("params").getBoolean("hidden"));
    }

    @Test
    public void bindWeixinAsksWeChat() throws Exception {
        // The call is answered as failed because the test device has no WeChat.
        transfer(call("bindWeixin", "{}"));
        JSONObject answer = answer();
        assertTrue(answer.getBoolean("failed"));
        assertEquals("wx is not installed", answer.getJSONObject("params").getString("error_message"));
    }

    @Test
    public void unknownActionAndForeignPageAreRefused() throws Exception {
        // An unknown action still gets a reply, marked failed; its status is kept for comparison
        // below.
        transfer(call("noSuchAction", "{}"));
        JSONObject unknown = answer();
        assertTrue(unknown.getBoolean("failed"));

        // After a page on another host loads, even a known action is refused with the same status
        // as an unknown one, and the title stays unchanged.
        web.loadUrl("https://other.example/page.html");
        transfer(call("setBrowserTitle", "{\"title\":\"Hijack\"}"));
        JSONObject refused = answer();
        assertTrue(refused.getBoolean("failed"));
        assertEquals(unknown.getInt("status"), refused.getInt("status"));
        assertTrue(!screens.visibleText().contains("Hijack"));
    }

    @Test
    public void shareSendsThePageLinkToTheChosenChannel() throws Exception {
        // The query marks the copied link as coming from the share URL and not the page's own
        // address; startsWith lets the client append to it.
        transfer(call("setSharingContent", "{\"share_url\":\"" + PAGE + "?from=page\"}"));
        answer();
        transfer(call("share", "{\"type\":6}")); // copy the link
        assertEquals(false, answer().getBoolean("failed"));
        screens.settle();
        // Reads the copied link back from the application's clipboard service.
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.startsWith(PAGE + "?from=page"));

        transfer(call("share", "{\"type\":1}")); // WeChat, not on this phone
        JSONObject refused = answer();
        assertTrue(refused.getBoolean("failed"));
        assertEquals("WeChat is not installed", refused.getJSONObject("params").getString("error_message"));
    }

    @Test
    public void shareSheetShowsThePagesItemsAndOpensTheirLinks() throws Exception {
        // Each item's title is shown in the sheet, and tapping an item routes its scheme, here the
        // about-settings screen.
        transfer(call("shareActionSheet", "{\"items\":[{\"title\":\"About us\",\"scheme\":\"wbchaohua://setting/about\"}]}"));
        screens.settle();
        assertTrue(screens.visibleText(), screens.visibleText().contains("About us"));
        screens.tap("About us");
        assertEquals("com.sina.wbsupergroup.settings.about.AboutSettingActivity", screens.front().getClass().getName());
    }

    @Test
    public void openMenuShowsTheShareSheetWhoseWeiboItemSharesThePage() throws Exception {
        // Signs in and opens a new browser, so web is reassigned to that browser's view.
        screens.signIn().route("wbchaohua://browser?url=" + Uri.encode(PAGE));
        web = WeiboBrowserTest.findWebView(screens);
        // The share_composer text is what the composer shows after the Weibo item is chosen.
        transfer(call("setSharingContent", "{\"share_url\":\"" + PAGE + "\",\"share_composer\":\"Read the topic rules\",\"external\":{\"title\":\"Rules\"}}"));
        answer();
        transfer(call("openMenu", "{}"));
        assertEquals(0, answer().getJSONObject("params").getInt("selected_code")); // answered as the menu opens
        assertTrue(screens.visibleText(), screens.visibleText().contains("Weibo"));

        screens.tap("Weibo");
        // Polls up to 50 times at 100 ms for a front activity whose class name contains Composer,
        // before its text is read.
        for (int i = 0; i < 50 && !screens.front().getClass().getName().contains("Composer"); i++) {
            screens.waitFor(100);
        }
        assertTrue(screens.visibleText(), screens.visibleText().contains("Read the topic rules"));
    }

    @Test
    public void textSizeEventReachesThePage() throws Exception {
        // the text size event needs no registration: the bridge starts its dispatcher with the page
        java.lang.reflect.Field manager = WeiboBrowserFragment.class.getDeclaredField("mBrowserManager");
        // mBrowserManager is private to the fragment, so reflection reaches the manager that
        // notifies the bridge of browser events.
        manager.setAccessible(true);
        Bundle size = new Bundle();
        // A font size of 120 reaches the page as percent 120 in the _fontSettingChanged event.
        size.putInt(BrowserConstants.KEY_FONT_SIZE, 120);
        ((BrowserManager) manager.get(((WeiboBrowser) screens.front()).mBrowserFragment)).notifyEvent(BrowserConstants.EVENT_SET_FONT_SIZE, size);
        JSONObject event = answer();
        assertEquals("_fontSettingChanged", event.getString("__event_name"));
        assertEquals(120, event.getJSONObject("params").getInt("percent"));
    }

    @Test
    public void pickImageOpensThePickerAndAnswersWithThePicture() throws Exception {
        // With external storage unmounted, pickImage is answered at once with an error status and
        // opens no picker.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        transfer(call("pickImage", "{\"count\":1}"));
        assertEquals(100007, answer().getInt("status"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        transfer(call("pickImage", "{\"count\":1}"));
        screens.settle();
        Activity picker = screens.front();
        assertEquals("com.sina.wbsupergroup.composer.page.ChoicePicActivity", picker.getClass().getName());
        // the picker hands back the chosen picture, as it does on a tap
        File picture = File.createTempFile("picked", ".png");
        // The bytes 1, 2, 3 are AQID in Base64, so that answer shows the bridge read the picked
        // file's contents.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        PicInfo pic = new PicInfo();
        pic.originalPath = picture.getPath();
        pic.original = true;
        ArrayList<PicInfo> picked = new ArrayList<>();
        picked.add(pic);
        // Sets the result as the picker does on a tap, using the extra key the browser reads.
        picker.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("composer_pic_select", picked));
        // Empties the last script again, so answer returns only a reply evaluated after the picker
        // finishes.
        web.evaluateJavascript("", null);
        picker.finish();
        screens.settle();
        assertEquals("AQID", answer().getJSONObject("params").getString("base64"));
    }

    @Test
    public void saveImageKeepsTheServersPictureInTheGallery() throws Exception {
        // The picture comes from the local content server that openBrowser stored in
        // WeiboBrowserTest.server.
        transfer(call("saveImage", "{\"image_url\":\"" + WeiboBrowserTest.server.baseUrl() + "/pic/avatar_1\"}"));
        assertEquals(false, answer().getBoolean("failed"));
        File gallery = new File(Environment.getExternalStorageDirectory(), "超话");
        // Exactly one file in the gallery folder under external storage shows the picture was
        // saved once.
        assertEquals(1, gallery.list().length);

        // A path the server does not serve gives an error status instead of success.
        transfer(call("saveImage", "{\"image_url\":\"" + WeiboBrowserTest.server.baseUrl() + "/no_such_picture.png\"}"));
        assertEquals(100004, answer().getInt("status"));
    }

    @Test
    public void loginWithALTRefusedForAVisitorThenSignsInAndThePageReadsTheUser() throws Exception {
        // Without an alt parameter, the call is refused with the same status as the
        // checkAvailability call that had no api_list.
        transfer(call("loginWithALT", "{}"));
        assertEquals(100002, answer().getInt("status"));
        transfer(call("loginWithALT", "{\"alt\":\"alt-token\"}")); // the server knows no account for it
        JSONObject refused = answer();
        assertEquals(refused.toString(), 100007, refused.getInt("status"));
        // the app says the login was refused; OK leads to the visitor frame
        screens.tap("OK");

        // Signs in and opens a new browser; its activity is kept so the test can wait for it to
        // finish.
        Activity browser = screens.signIn().route("wbchaohua://browser?url=" + Uri.encode(PAGE)).front();
        web = WeiboBrowserTest.findWebView(screens);
        transfer(call("getUserInfo", "{}"));
        JSONObject user = answer();
        // getUserInfo now answers with the signed-in user's screen name.
        assertEquals(user.toString(), "Mia", user.getJSONObject("params").getString("screen_name"));

        // the signed-in session's token logs in: the page closes for a fresh main frame
        transfer(call("loginWithALT", "{\"alt\":\"alt-token\"}"));
        // The finish is awaited for up to ten seconds rather than expected at once.
        for (int i = 0; i < 100 && !browser.isFinishing(); i++) {
            screens.waitFor(100);
        }
        assertTrue(browser.isFinishing());
    }
}
