/*
 * Subclasses fill themselves from XML by one of two routes. The string constructor makes a fresh
 * pull parser and calls initFromString, while the parser constructor passes the given parser to
 * initFromParser. The parser field is transient, so it is not serialized with the model.
 */
package com.sina.weibo.models;

import android.util.Xml;

import com.sina.weibo.exception.WeiboParseException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.Serializable;

/**
 * A model read from an XML answer with a pull parser: subclasses read their tags in parse().
 */
public abstract class DataObject implements Serializable {
    public static final String PARSE_ERROR = "Problem parsing API response";

    /**
     * Here only the string constructor assigns this field; the parser constructor leaves it to
     * initFromParser.
     */
    protected transient XmlPullParser parser;

    public DataObject() {
    }

    public DataObject(String xmlString) throws WeiboParseException {
        parser = Xml.newPullParser();
        // initFromString runs inside this constructor, before the subclass's own field
        // initializers. A subclass field that has an initial value would overwrite what
        // initFromString stored in it.
        initFromString(xmlString);
    }

    public DataObject(XmlPullParser parser) throws WeiboParseException {
        initFromParser(parser);
    }

    public abstract DataObject initFromParser(XmlPullParser parser) throws WeiboParseException;

    public abstract DataObject initFromString(String xmlString) throws WeiboParseException;

    protected abstract DataObject parse() throws WeiboParseException;

    /** The text inside the current tag. */
    protected String parseText(XmlPullParser parser) throws XmlPullParserException, IOException {
        // nextText requires the parser to be on a START_TAG. It returns the element's text and
        // leaves the parser on the matching END_TAG, and it throws XmlPullParserException when the
        // element holds nested tags.
        return parser.nextText();
    }
}
