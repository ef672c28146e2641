/*
 * Holds a verification-code record: code, cpt, image URL (pic), prompt text (q) and entry. It can
 * be filled from a JSONObject, from an XmlPullParser, or from a string that is fed into the parser
 * already held. Both XML paths end in parse(), which walks parser events and copies the text of
 * cpt, pic, q and entry elements. parse() then clears the parser field, so each parser serves one
 * parse. None of the shown fill paths sets title, type or isWeiKey, and the XML paths do not set
 * code.
 */
package com.sina.wbsupergroup.sdk.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcff.exception.WeiboParseException;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccessCode extends DataObject implements Serializable {
    private static final long serialVersionUID = -710742306827240265L;
    public static final int PIC = 0;
    public static final int SMS = 1;
    public String code;
    public AccessCode(String jsonStr) throws WeiboParseException {
        super(jsonStr);
    }

    public AccessCode(XmlPullParser parser) throws WeiboParseException {
        super(parser);
    }

    public AccessCode (){}

    public String title;
    public String cpt;
    @SerializedName("pic")
    public String cptUrl;
    @SerializedName("q")
    public String cptTitle;
    public int type;
    public String entry;
    public boolean isWeiKey;
    /**
     * Does not call a super constructor, so the parser stays unset. optString yields "" for absent
     * keys, so every field read here ends up non-null.
     */
    public AccessCode (JSONObject jObject) {
        code = jObject.optString("code");
        cpt = jObject.optString("cpt");
        cptUrl = jObject.optString("pic");
        cptTitle = jObject.optString("q");
        entry = jObject.optString("entry");
    }
    @Override
    public DataObject initFromParser(XmlPullParser parser)
            throws WeiboParseException {
        // Stores the parser for parse() to read; parse() clears it again in its finally block.
        this.parser = parser;
        return parse();
    }

    @Override
    public DataObject initFromString(String jsonStr)
            throws WeiboParseException {
        try {
            // The string is read as XML, not JSON. This path needs a parser already held by this
            // object, and any earlier parse() will have cleared it.
            parser.setInput(new StringReader(jsonStr));
        } catch (XmlPullParserException e) {
            throw new WeiboParseException(e);
        }
        return parse();
    }
    @Override
    protected DataObject parse() throws WeiboParseException {
        try {
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser
                    .next()) {
                switch (event) {
                    case XmlPullParser.START_TAG :
                        // A start tag with one of the four known names has its text read through
                        // parseText. Any other tag, such as code, is skipped.
                        if (parser.getName().equals("cpt")) {
                            cpt = parseText(parser);
                        } else if (parser.getName().equals("pic")) {
                            cptUrl = parseText(parser);
                        } else if (parser.getName().equals("q")) {
                            cptTitle = parseText(parser);
                        } else if (parser.getName().equals("entry")) {
                            entry = parseText(parser);
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // Reaching the closing annotations tag ends the parse early, before
                        // END_DOCUMENT. The finally block still runs.
                        if (parser.getName().equals("annotations")) {
                            return this;
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (XmlPullParserException e) {
            throw new WeiboParseException(PARSE_ERROR, e);
        } catch (IOException e) {
            throw new WeiboParseException(PARSE_ERROR, e);
        } finally {
            // Runs on normal end, early return and exception alike, so a new parser must be
            // supplied before this object can parse again.
            parser = null;
        }
        return this;
    }
}
