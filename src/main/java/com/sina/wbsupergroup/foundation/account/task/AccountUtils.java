/*
 * Static helpers for the account screens. They convert country calling codes between display and
 * server forms, mask and space phone numbers, shorten large counts according to the app language,
 * build tag-selector drawables and small HTML markup strings, and open a URL as an activity or
 * else a service. The login path runs through onLoginSuccess, which registers the user with the
 * AccountManager and then passes the user's cookies to CookieTask through
 * saveCookieOnloginSuccess. The only state kept in the class is the cached status bar height; the
 * other methods work on their arguments and on managers obtained from AppCore.
 */
package com.sina.wbsupergroup.foundation.account.task;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sina.wbsupergroup.browser.cookie.CookieData;
import com.sina.wbsupergroup.browser.cookie.CookieTask;
import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigManager;
import com.sina.weibo.wcff.config.impl.AppConfig;
import com.sina.weibo.wcff.core.AppCore;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.core.util.Pair;

public class AccountUtils {
    /**
     * sendClearStackBroadcast sends an intent with this action through LocalBroadcastManager, so
     * only receivers registered there for this exact string get it.
     */
    public static final String ACTION_CLEAR_STACK = "com.sina.weibo.action.clear_stack";
    /**
     * Status bar height in pixels, shared by every caller of the class; it stays zero until
     * getStatusBarHeight resolves it.
     */
    private static int mStatusHeight;

    public static void addFragmentToActivity(@NonNull FragmentManager prgmr,
                                             @NonNull Fragment frmt, int frmtId) {
        // commit() schedules the add asynchronously, so the fragment is not yet attached when this
        // method returns; it throws IllegalStateException if called after the activity state has
        // been saved.
        FragmentTransaction transaction = prgmr.beginTransaction();
        transaction.add(frmtId, frmt);
        transaction.commit();
    }

    /**
     * 转换为界面显示用的国家区号
     * (如：00& 转换为：+&，86 转换为：+86，其余不变)
     */
    public static String changeCountryCodeToDisplayFormat(String countryCode) {
        // Null or empty input is returned unchanged, so null stays null.
        if (TextUtils.isEmpty(countryCode)) {
            return countryCode;
        }
        // Example: "0044" becomes "+44". Only the exact value "86" gets a plus without a 00
        // prefix, so "1" stays "1".
        if (countryCode.startsWith("00")) {
            return "+" + countryCode.substring(2);
        } else if (countryCode.equals("86")) {
            return "+" + countryCode;
        } else {
            return countryCode;
        }
    }

    /**
     * 转换为服务器使用的国家区号
     * (如：+& 转换为：00&，86 转换为：0086，其余不变)
     */
    public static String changeCountryCodeToServerFormat(String countryCode) {
        // Null or empty input is returned unchanged.
        if (TextUtils.isEmpty(countryCode)) {
            return countryCode;
        }
        // Example: "+44" becomes "0044" and "86" becomes "0086", which reverses the display
        // conversion for those two shapes.
        if (countryCode.startsWith("+")) {
            return "00" + countryCode.substring(1);
        } else if (countryCode.equals("86")) {
            return "00" + countryCode;
        } else {
            return countryCode;
        }
    }

    /**
     * 格式化一个数,便于显示 如:99999 显示为: 99999 9999999 显示为:
     * 999万 99999999 显示为: 9999万 100000000 显示为: 9999万
     * 
     * @param number 要显示的数
     * @return 格式化后的数
     */
    public static String formatCountCommon(Context context, int number) {
        String lanSim = ((AppConfig) AppCore.getInstance().getAppManager(ConfigManager.class).getConfig(ConfigManager.TYPE_APP)).getLang();

        // The language decides the format. "en" gets k and m suffixes, and every other language
        // gets the localized ten-thousand unit.
        if (lanSim.equals("en")) {
            // Values up to 99999, negatives included, are shown as plain digits in both branches.
            if (number <= 99999) {
                return number + "";
            }
            if (number > 99999999) {
                return "99m";
            } else {
                // Example: 2500000 / 1000000 = 2, shown as "2m". For 150000, hm is 0, so 150000 /
                // 1000 = 150 is shown as "150k". Integer division truncates and never rounds, and
                // values above 99999999 are capped at "99m".
                int hm = number / 1000000;
                if (hm <= 0) {
                    int tem = number / 1000;
                    return tem + "k";
                } else {
                    return hm + "m";
                }
            }
        } else {
            if (number <= 99999) {
                return number + "";
            }
            if (number > 99999999) {
                return 9999 + context.getString(R.string.num_tenthousand);
            } else {
                // Example: 123456 / 10000 = 12, followed by the num_tenthousand string. Values
                // above 99999999 are capped at 9999 of that unit.
                int million = number / 10000;
                return million + context.getString(R.string.num_tenthousand);
            }
        }
    }

    /**
     * 格式化一个电话号码，中间部分用星号代替
     * 
     * @param tel
     * @return 格式化后的电话号码
     */
    public static String formatPhoneNum(String tel) {
        if (TextUtils.isEmpty(tel)) {
            return "";
        }
        // Lengths of 8 or more keep 3 characters at each end, lengths 5 to 7 keep 2, and shorter
        // strings keep the first and the last character. Example: "13812345678" (11 characters)
        // becomes "138" + 5 asterisks + "678".
        int len = tel.length();
        StringBuffer sb = new StringBuffer();
        if (len >= 8) {
            String tmp = tel.substring(0, 3);
            sb.append(tmp);
            appendAsterisk(sb, len - 6);
            tmp = tel.substring(len - 3, len);
            sb.append(tmp);
        } else if (len >= 5) {
            String tmp = tel.substring(0, 2);
            sb.append(tmp);
            appendAsterisk(sb, len - 4);
            tmp = tel.substring(len - 2, len);
            sb.append(tmp);
        } else {
            String tmp = tel.substring(0, 1);
            sb.append(tmp);
            appendAsterisk(sb, len - 2);
            // For length 1, len - 2 is -1, so appendAsterisk adds nothing and the ternary avoids
            // repeating the only character: "1" stays "1", while "1234" becomes "1**4".
            tmp = len > 1 ? tel.substring(len - 1, len) : "";
            sb.append(tmp);
        }
        return sb.toString();
    }

    /**
     * 将一串数字中间用空格分割开
     * 
     * @return String
     */
    public static String formatSpacePhone(String phone) {
        // Splits 3-4-4, so "13812345678" becomes "138 1234 5678". The input must have at least 11
        // characters or substring throws, and characters after the eleventh are dropped.
        StringBuffer sb = new StringBuffer();
        sb.append(phone.substring(0, 3)).append(" ").append(phone.substring(3, 7)).append(" ")
                .append(phone.substring(7, 11));
        return sb.toString();
    }

    /**
     * 取状态栏高度
     * 
     * @param context Context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        // The platform status_bar_height dimen is looked up only while the cache is zero or
        // negative. If the resource is not found, 0 is returned and the lookup is retried on the
        // next call.
        if (mStatusHeight <= 0) {
            int resourceId = context.getResources()
                    .getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                mStatusHeight = context.getResources().getDimensionPixelSize(resourceId);
            }
            return mStatusHeight;
        } else {
            return mStatusHeight;
        }
    }

    public static JsonUserInfo getUserInfo() {
        return AppCore.getInstance().getAppManager(AccountManager.class).getFullActiveUser();
    }

    public static void hideKeyBoard(Context context, EditText editText) {
        InputMethodManager imm =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED. The edit text
        // must be attached to a window to supply a token.
        imm.hideSoftInputFromWindow(editText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 始终返回 false
     */
    public static boolean isFastLogin(WeiboContext context) {
        AppCore.getInstance().getAppManager(AccountManager.class).getAccountType();
        return false;
    }

    public static boolean isForeignPhoneNum(String number) {
        // A string counts as foreign when it is all digits and does not match the 11-digit
        // mainland mobile pattern. Example: "85291234567" is foreign and "13812345678" is not. An
        // empty string matches ^[0-9]*$ and so also counts as foreign.
        return isMatch("^[0-9]*$", number) && !isMatch("^[1][3|4|5|6|7|8|9][0-9]{9}$", number);
    }

    /**
     * Uses find(), but both patterns passed in by this class are anchored with ^ and $, so the
     * match covers the whole string. The pattern is compiled again on every call.
     */
    private static boolean isMatch(String regx, String value) {
        Pattern pattern = Pattern.compile(regx);
        Matcher matcher = pattern.matcher(value);
        return matcher.find();
    }

    public static boolean isValidMobile(String mobiles) {
        // Whole-string match of 11 digits starting with 13, 15, 17 or 18, so "15012345678" passes
        // and "19012345678" does not.
        Pattern p = Pattern.compile("^1(3[0-9]|5[0-9]|8[0-9]|7[0-9])\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static StateListDrawable newSubTagSelector(float radiu, int colorNormal,
                                                      int colorChecked) {
        // In the normal case, the checked state draws a filled rounded rectangle and every other
        // state draws a 2 px outline in colorNormal.
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Passing Color.BLACK for both colours selects the gray and black night variant.
        boolean isNightMode = colorNormal == Color.BLACK && colorChecked == Color.BLACK;

        GradientDrawable drawableNormal = new GradientDrawable();
        drawableNormal.setShape(GradientDrawable.RECTANGLE);
        drawableNormal.setCornerRadius(radiu);
        if (isNightMode) {
            // In the night variant, the normal state is filled gray with no stroke instead of
            // being outlined.
            drawableNormal.setColor(Color.GRAY);
        } else {
            drawableNormal.setStroke(2, colorNormal);
        }

        GradientDrawable drawableChecked = new GradientDrawable();
        drawableChecked.setShape(GradientDrawable.RECTANGLE);
        drawableChecked.setCornerRadius(radiu);
        if (isNightMode) {
            drawableChecked.setColor(Color.BLACK);
            drawableChecked.setStroke(2, Color.BLACK);
        } else {
            drawableChecked.setColor(colorChecked);
            drawableChecked.setStroke(2, colorNormal);
        }
        // StateListDrawable uses the first state set that matches, and the empty set matches
        // everything. The empty set must be added last, or the checked drawable would never show.
        stateListDrawable.addState(new int[] { android.R.attr.state_checked }, drawableChecked);
        stateListDrawable.addState(new int[0], drawableNormal);
        return stateListDrawable;
    }

    public static void onLoginSuccess(WeiboContext context, User user) {
        AccountManager actManager =
                AppCore.getInstance().getAppManager(AccountManager.class);
        // The user becomes active only when an AccountManager exists, but the cookie step runs
        // either way; a null user there triggers notifyLoadError.
        if (actManager != null) {
            actManager.addActiveUser(user);
        }
        saveCookieOnloginSuccess(context, user);
    }

    public static boolean openCommonScheme(Context context, String url) {
        Intent activityIntent = null;
        try {
            // Tries the URL as an activity intent first and falls back to a service that handles
            // the same data URI. Returns true as soon as either one starts, and false when neither
            // resolves.
            activityIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding CATEGORY_BROWSABLE and clearing the component and selector keep the parsed
            // intent from naming an explicit target, so it resolves only to activities that accept
            // browsable links.
            activityIntent.addCategory(Intent.CATEGORY_BROWSABLE);
            activityIntent.setComponent(null);
            activityIntent.setSelector(null);
        } catch (URISyntaxException e) {
        }
        // A malformed URI leaves activityIntent null, so control goes straight to the service
        // attempt.
        if (activityIntent != null) {
            // resolveActivity checks that a handler exists before starting. If startActivity still
            // throws ActivityNotFoundException, control falls through to the service attempt.
            ResolveInfo ri = context.getPackageManager().resolveActivity(activityIntent, 0);
            if (ri != null) {
                try {
                    context.startActivity(activityIntent);
                    Uri uri = Uri.parse(url);
                    String scheme = uri.getScheme();
                    return true;
                } catch (ActivityNotFoundException exception) {
                }
            }
        }
        Intent serviceIntent = new Intent();
        Uri sUri = Uri.parse(url);
        serviceIntent.setData(sUri);
        ResolveInfo ri = context.getPackageManager().resolveService(serviceIntent, 0);
        if (ri != null) {
            // The resolved service's package and class are set explicitly, because startService
            // requires an explicit intent on recent Android versions.
            serviceIntent.setClassName(ri.serviceInfo.packageName, ri.serviceInfo.name);
            context.startService(serviceIntent);
            return true;
        }
        return false;
    }

    public static String parseSpecialChar(String input) {
        String output = input;
        // Only these five named entities are decoded. Numeric references such as &#39; are left as
        // they are.
        output = output.replace("&lt;", "<");
        output = output.replace("&gt;", ">");
        output = output.replace("&apos;", "'");
        output = output.replace("&quot;", "\"");
        // &amp; is decoded last, so "&amp;lt;" becomes "&lt;" rather than "<". Decoding it earlier
        // would decode such text twice.
        output = output.replace("&amp;", "&");
        return output;
    }

    public static void saveCookieOnloginSuccess(WeiboContext context, User user) {
        // A null user reports a load error. A user without cookie data produces no save and
        // neither a success nor an error notice.
        if (user != null) {
            CookieData cookieData = user.getCookie();
            if (cookieData != null) {
                // The cookie map is copied into a Pair list on the same CookieData before
                // saving, so the stored data carries both forms.
                List<Pair<String, String>> cookieList = new ArrayList<Pair<String, String>>();
                Map<String, String> cookieMap = cookieData.getCookieMap();
                Iterator<String> iterator = cookieMap.keySet().iterator();
                String key;
                // Each map entry becomes one Pair, in the map's key iteration order.
                while (iterator.hasNext()) {
                    key = iterator.next();
                    Pair<String, String> urlPair = new Pair<>(key, cookieMap.get(key));
                    cookieList.add(urlPair);
                }
                cookieData.setCookieList(cookieList);
                // The data is saved first, then the cookie is set and synced for the user's uid,
                // then success is reported. Each step obtains CookieTask through getInstance with
                // Utils.getContext().
                CookieTask.getInstance(Utils.getContext()).saveCookieData(cookieData);
                CookieTask.getInstance(Utils.getContext()).setAndSyncCookie(user.getUid());
                CookieTask.getInstance(Utils.getContext()).notifyLoadSuccess(cookieData);
            }
        } else {
            CookieTask.getInstance(Utils.getContext()).notifyLoadError();
        }
    }

    public static void sendClearStackBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_CLEAR_STACK);
        // The broadcast stays inside this app process, so system-wide receivers do not see it.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static String smallFontsize(String content, int size) {
        // Wraps the content in size nested small tags: ("a", 2) gives
        // "<small><small>a</small></small>". A size of 0 or less returns the content unchanged.
        StringBuilder retStr = new StringBuilder(content);
        for (int i = 0; i < size; i++) {
            retStr.insert(0, "<small>");
            retStr.append("</small>");
        }
        return retStr.toString();
    }

    /**
     * 往可变字符串中追加多个星号
     * 
     * @param sb
     * @param len
     */
    private static void appendAsterisk(StringBuffer sb, int len) {
        // A zero or negative len appends nothing.
        for (int i = 0; i < len; i++) {
            sb.append("*");
        }
    }

    public static String colorString(String text, String color) {
        StringBuilder sb = new StringBuilder();
        // Example: ("hi", "#ff0000") gives <font color="#ff0000">hi</font>. Neither argument is
        // escaped.
        sb.append("<font color=\"").append(color).append("\">").append(text).append("</font>");
        return sb.toString();
    }

    public static boolean isRegisted(String msg) {
        // Returns true only for this exact server message; any other wording, null or empty text
        // gives false.
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        if (msg.equals("该用户已注册过了")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean sendSMSFail(String msg) {
        // Returns true only for this exact server message; any other wording, null or empty text
        // gives false.
        if (TextUtils.isEmpty(msg)) {
            return false;
        }
        if (msg.equals("验证码发送失败")) {
            return true;
        } else {
            return false;
        }
    }
}
