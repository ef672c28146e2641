/*
 * One repost entry parsed from JSON: id, text, reposts count, created_at converted to a Date, an
 * optional user and the url_struct cards. A bad date is rethrown through sneakyThrow as a
 * WeiboParseException, even though initFromJsonObject declares no checked exception.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 转发列表项
 *
 */
public class ForwardListItem extends JsonDataObject implements Serializable {
	private static final long serialVersionUID = 2633176973628432966L;
	/**
	 * One formatter is shared by all instances. SimpleDateFormat is not thread-safe, hence the
	 * synchronized block around parse. The pattern expects English weekday and month names, day,
	 * time, numeric zone offset and year.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"EEE MMM d HH:mm:ss Z yyyy", Locale.US);

	//转发者的Id
	public String mForwardId;
	// 转发内容
	public String mForwardContent;
	// 转发时间
	public Date mForwardData;
	//转发者的信息
	public JsonUserInfo mForwardUserInfo;
	// 转发数
	public int mRepostount;
	private List<MblogCard> urlCards;

	public ForwardListItem() {

	}

	public ForwardListItem(JSONObject jsonObj) {
		super(jsonObj);

	}

	public ForwardListItem(String jsonStr) {
		super(jsonStr);
	}

	private void parseUrls(JSONArray jsonArray) {
		if (jsonArray == null)
			return;

		// Created lazily and then appended to, so parsing the same object twice doubles the cards.
		if (urlCards == null)
			urlCards = new ArrayList<MblogCard>();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject object = jsonArray.optJSONObject(i);
			// Entries that are not JSON objects are skipped instead of being added as null.
			if (object != null) {
				MblogCard card = new MblogCard(object);
				urlCards.add(card);
			}
		}
	}

	@Override
	public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
		mForwardId = jsonObject.optString("id");

		final String created_at = jsonObject.optString("created_at");
		mRepostount = jsonObject.optInt("reposts_count");

		try {
			synchronized (dateFormat) {
				// A missing created_at becomes "", which fails to parse, so every item must carry
				// a date in this format.
				mForwardData = dateFormat.parse(created_at);
			}
		} catch (ParseException e) {
			// sneakyThrow lets the checked WeiboParseException leave a method that does not
			// declare it. The leading throw tells the compiler this line never completes.
			throw sneakyThrow(new WeiboParseException("Problem parsing API response", e));
		}
		mForwardContent = jsonObject.optString("text");
		JSONObject obj = jsonObject.optJSONObject("user");
		// The user is optional. mForwardUserInfo stays null when the key is absent.
		if (obj != null)
			mForwardUserInfo = new JsonUserInfo(obj);
		JSONArray urls = jsonObject.optJSONArray("url_struct");
		parseUrls(urls);
		return this;
	}

	public List<MblogCard> getUrlCards() {
		return urlCards;
	}

	public void setUrlCards(List<MblogCard> urlCards) {
		this.urlCards = urlCards;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because T is erased, the cast is unchecked and the original exception is thrown
		// unchanged. The RuntimeException return type exists only so callers can write throw.
		throw (T) thrown;
	}
}
