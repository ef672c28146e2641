package com.sina.wbsupergroup.sdk.models;

import android.util.Xml;

import com.sina.weibo.wcff.exception.WeiboParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * A model read from XML with a pull parser, or from text that a subclass parses its own way.
 */
public abstract class DataObject {

    protected static final String PARSE_ERROR = "Problem parsing API response";

    /** The parser of the parse under way; not kept with the model. */
    protected transient XmlPullParser parser;

    public DataObject() {
    }

    public DataObject(String text) throws WeiboParseException {
        parser = Xml.newPullParser();
        initFromString(text);
    }

    public DataObject(XmlPullParser parser) throws WeiboParseException {
        initFromParser(parser);
    }

    public abstract DataObject initFromString(String text) throws WeiboParseException;

    public abstract DataObject initFromParser(XmlPullParser parser) throws WeiboParseException;

    protected abstract DataObject parse() throws WeiboParseException;

    /**
     * The text of the element the parser stands on; the parser ends on its closing tag.
     */
    protected String parseText(XmlPullParser parser) throws XmlPullParserException, IOException {
        return parser.nextText();
    }
}
