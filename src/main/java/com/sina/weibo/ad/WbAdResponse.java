/*
 * Parses a server response with an error code, a message and optional alert or verification
 * details into public fields. parseString reads input that starts with "<?xml" as XML through
 * parseXmlFields, and anything else as JSON through parseJsonResponse. In both paths the
 * annotations part becomes an AccessCode2 whose title is the error message, and that object is
 * flagged isWeiKey when errno is -1006. The helper methods at the end read the parsed errno,
 * ignoreCode, show_alert and accessCode.
 */
package com.sina.weibo.ad;

import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 服务端返回的错误及提示信息
 */
public class WbAdResponse extends BaseResponseParser implements Serializable {

    public static final long serialVersionUID = -2861166030329864848L;

    public static final String CODE_101 = "101";
    public static final String CODE_20062 = "20062";

    public static final String CODE_20704 = "20704";
    public static final String CODE_20705 = "20705";
    public static final String CODE_20034 = "20034";
    public static final String CODE_7281 = "7281";
    public static final String CODE_21155 = "21155";
    public static final String CODE_8599 = "8599";
    public static final String CODE_WEIKEY_ERROR = "-1006";

    public String phone;
    /**
     * From ignore_code in JSON; it stays 0 when the key is missing, and isIgnoreCode reports true
     * only for 1.
     */
    public int ignoreCode;

    /**
     * Built from the annotations part; it stays null when that part is missing or its JSON is
     * invalid.
     */
    public AccessCode2 accessCode;


    //alert msg广告相关
    public String errTitle;
    public String errmsg;
    public String errno;
    public String errurl;
    public String canclebtntext;
    public String okbtntext;
    public String cancelActionLog;
    public String okActionLog;
    public String alert_scheme;
    public int show_alert; // 是否显示alert广告，1表示显示， 0表示不显示
    public int isjump;
    public boolean isblock; // 是否是blockpage


    public WbAdResponse() {
        super();
    }

    /**
     * Parses from the given parser immediately, so the object is filled once construction
     * finishes.
     */
    public WbAdResponse(XmlPullParser parser) throws ResultParseException {
        super();
        parseXml(parser);
    }

    /**
     * 将xml转为实体类对象
     *
     * @param parser
     * @throws ResultParseException
     */
    @Override
    public WbAdResponse parseXml(XmlPullParser parser) throws ResultParseException {
        // The parser is kept in the inherited field only for the parse that follows, because
        // parseXmlFields sets it to null when it finishes.
        this.parser = parser;
        return parseXmlFields();
    }

    public WbAdResponse(String responseStr) throws ResultParseException {
        super(responseStr);
    }

    public static final String CODE_NEG_101 = "-101";
    public static final String CODE_NEG_102 = "-102";
    public static final String CODE_NEG_1010 = "-1010";
    public static final String CODE_NEG_1011 = "-1011";

    /**
     * 以xml开头的按xml解析，其余的按json解析
     *
     * @param responseStr
     * @throws ResultParseException
     */
    @Override
    public WbAdResponse parseString(String responseStr) throws ResultParseException {
        // Empty input returns null, not this, so callers get no object to read fields from.
        if (TextUtils.isEmpty(responseStr)) {
            return null;
        }
        // The prefix check is exact and case-sensitive, so XML with leading whitespace goes to the
        // JSON path and fails there.
        if (responseStr.startsWith("<?xml")) {
            try {
                // Feeds the string into the inherited parser field, so that field must hold a
                // parser at this point.
                parser.setInput(new StringReader(responseStr));
            } catch (XmlPullParserException e) {
                throw new ResultParseException(e);
            }
            return parseXmlFields();
        }
        try {
            parseJsonResponse(responseStr);
        } catch (JSONException e) {
            // Reached only when the text is neither a JSON object nor a JSON array.
            throw new ResultParseException(PARSE_ERROR);
        }
        return this;
    }

    @Override
    public WbAdResponse parseXmlFields() throws ResultParseException {
        try {
            // 读取xml中的每一条event
            int eventType = parser.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equals("errno")) {
                            errno = readText(parser);
                        } else if (name.equals("errmsg")) {
                            errmsg = readText(parser);
                        } else if (name.equals("errurl")) {
                            errurl = readText(parser);
                        } else if (name.equals("okbtntext")) {
                            okbtntext = readText(parser);
                        } else if (name.equals("title")) {
                            errTitle = readText(parser);
                        } else if (name.equals("cancelbtntext")) {
                            canclebtntext = readText(parser);
                        } else if (name.equals("canclebtntext")) {
                            canclebtntext = readText(parser);
                        } else if (name.equals("isblock")) {
                            String isblockValue = readText(parser);
                            if (!TextUtils.isEmpty(isblockValue)) {
                                // Boolean.parseBoolean returns true only for "true", ignoring
                                // case; any other text sets false.
                                isblock = Boolean.parseBoolean(isblockValue);
                            }
                        } else if (name.equals("okactionlog")) {
                            okActionLog = readText(parser);
                        } else if (name.equals("cancelactionlog")) {
                            cancelActionLog = readText(parser);
                        } else if (parser.getName().equals("annotations")) {
                            // AccessCode2 reads the annotations element from the shared parser.
                            // Its title is the errmsg read so far, so it stays null if errmsg
                            // comes after annotations.
                            accessCode = new AccessCode2(parser);
                            accessCode.title = errmsg;
                        }
                        break;
                }
                eventType = parser.next();
            }
            // Checked after the whole document has been read, so the order of errno and
            // annotations does not matter here.
            if(CODE_WEIKEY_ERROR.equals(errno)){
                if(accessCode != null) {
                    accessCode.isWeiKey = true;
                }
            }
        } catch (XmlPullParserException e) {
            throw new ResultParseException(PARSE_ERROR, e);
        } catch (IOException e) {
            throw new ResultParseException(PARSE_ERROR, e);
        } finally {
            // Cleared even on failure, so parsing XML again needs a new parser set through
            // parseXml.
            parser = null;
        }
        return this;
    }


    /**
     * 解析json格式的响应
     *
     * @param jsonStr
     * @throws JSONException
     */
    private void parseJsonResponse(String jsonStr) throws JSONException {
        try {

            // Only this constructor can throw to the outer catch. There, a valid JSON array is
            // accepted and leaves every field at its earlier value, while any other text rethrows
            // JSONException. optString gives "" and optInt gives 0 for missing keys.
            JSONObject json = new JSONObject(jsonStr);
            errmsg = json.optString("errmsg");
            errno = json.optString("errno");
            errurl = json.optString("errurl");
            isjump = json.optInt("isjump");
            ignoreCode = json.optInt("ignore_code", 0);
            okbtntext = json.optString("okbtntext");
            errTitle = json.optString("errtitle");
            canclebtntext = json.optString("cancelbtntext");
            // Falls back to the other spelling when cancelbtntext is missing or empty.
            if (TextUtils.isEmpty(canclebtntext)) {
                canclebtntext = json.optString("canclebtntext");
            }

            okActionLog = json.optString("okactionlog");
            isblock = json.optBoolean("isblock", false);
            cancelActionLog = json.optString("cancelactionlog");
            String accessCodeJsonStr = json.optString("annotations");
            msgverify = json.optInt("msgverify");
            phoneList = json.optString("phone_list");
            phone = json.optString("phone");
            retcode = json.optString("retcode");
            code = json.optString("code");
            // Invalid annotations JSON is logged and turned into a null accessCode instead of
            // failing the whole parse.
            if (TextUtils.isEmpty(accessCodeJsonStr)) {
                this.accessCode = null;
            } else {
                try {
                    JSONObject accessCodeJson = new JSONObject(accessCodeJsonStr);
                    accessCode = new AccessCode2(accessCodeJson);
                    accessCode.title = errmsg;
                    if (CODE_WEIKEY_ERROR.equals(errno)) {
                        accessCode.isWeiKey = true;
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                    accessCode = null;
                }
            }
            show_alert = json.optInt("show_alert", 0);
            alert_scheme = json.optString("alert_scheme");
        } catch (JSONException e) {
            // 不是json对象时，只接受json数组，否则抛出异常
            new JSONArray(jsonStr);
        }
    }

    public int msgverify;
    public String retcode;
    public String code;
    public String phoneList;

    /**
     * 返回alertScheme值
     */
    public String getAlertScheme() {
        return alert_scheme;
    }

    public void setAlertScheme(String alertScheme) {
        this.alert_scheme = alertScheme;
    }

    public int getShowAlert() {
        return show_alert;
    }

    public void setShowAlert(int show_alert) {
        this.show_alert = show_alert;
    }

    public boolean isShowAlert() {
        // True only when show_alert is exactly 1.
        return show_alert == 1;
    }

    public boolean isIgnoreCode() {
        boolean isIgnoreCode = ignoreCode == 1 ? true : false;
        return isIgnoreCode;
    }

    public boolean hasCpt() {
        // True only when an accessCode exists and its cpt is not empty.
        boolean hasCpt = accessCode != null && !TextUtils.isEmpty(accessCode.cpt) ? true : false;
        return hasCpt;
    }

    public boolean needsAccessVerify() {
        // Either of two errno codes requires access verification; any other errno, including null,
        // gives false.
        return CODE_20034.equals(errno) || CODE_7281.equals(errno);
    }

    public boolean isSuccessCode() {
        // Success means errno is "101" or "-100"; an empty errno from a missing JSON key counts as
        // failure.
        return CODE_101.equals(errno) || "-100".equals(errno);
    }
}
