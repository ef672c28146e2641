/*
 * Holds an access code challenge, filled from an XML pull parser or a JSON object. XML reads cpt,
 * pic, q and entry; JSON also reads code. Neither path sets type, title or isWeiKey.
 */
package com.sina.weibo.models;

import com.sina.weibo.exception.WeiboParseException;
import com.google.gson.annotations.SerializedName;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class AccessCode extends DataObject implements Serializable {

	public static final int PIC = 0;
	public static final int SMS = 1;
	public int type;

	public String title;// 验证码标题
	public String cpt;
	/**
	 * Gson maps the key pic here and q to cptTitle, the same keys the XML and JSON paths read.
	 */
	@SerializedName("pic")
	public String cptUrl;
	@SerializedName("q")
	public String cptTitle;// 提示语。
	public String entry;
	public String code;

	public boolean isWeiKey;

	private static final long serialVersionUID = -710742306827240265L;

	public AccessCode() {
	}

	@Override
	public DataObject initFromParser(XmlPullParser parser)
			throws WeiboParseException {
		this.parser = parser;
		return parse();
	}

	@Override
	public DataObject initFromString(String xmlString) throws WeiboParseException {
		// Uses the parser already held in the inherited field. parse() sets that field to null, so
		// it must be set again before another call.
		try {
			parser.setInput(new StringReader(xmlString));
		} catch (XmlPullParserException e) {
			throw new WeiboParseException(e);
		}
		return parse();
	}

	@Override
	protected DataObject parse() throws WeiboParseException {
		try {
			int eventType;
			// Scans until the closing annotations tag or the end of the document, whichever comes
			// first. A repeated tag overwrites the earlier value.
			while ((eventType = parser.next()) != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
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
			// Runs on every exit, including the early return and thrown errors.
			parser = null;
		}
		return this;
	}

	public AccessCode(String xmlString) throws WeiboParseException {
		super(xmlString);
	}

	public AccessCode(XmlPullParser parser) throws WeiboParseException {
		super(parser);
	}
	public AccessCode(JSONObject obj){
		// optString returns a default for absent keys instead of throwing, so a partial object
		// still gets built.
		code = obj.optString("code");
		cpt = obj.optString("cpt");
		cptUrl = obj.optString("pic");
		cptTitle = obj.optString("q");
		entry = obj.optString("entry");
	}
}
