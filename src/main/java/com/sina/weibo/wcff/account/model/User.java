/*
 * Models one account that serves at once as the Room row of table user, a Gson parse target and a
 * Serializable value. Room persists every field except isCancel, storing cookie and oauth2 as text
 * through their type converters. Gson reads the OAuth2 block from the JSON key oauth2.0. The
 * OAuth2 getters fall back to empty strings when no OAuth2 object is set, and isValid only checks
 * that uid is non-empty.
 */
package com.sina.weibo.wcff.account.model;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.browser.cookie.CookieData;
import com.sina.weibo.wcff.account.datasource.OAuthTypeConverter;
import com.sina.weibo.wcff.account.datasource.UserCookieTypeConverter;
import com.sina.weibo.wcff.model.OAuth2;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;

@Parser(GsonResultParser.class)
@Keep
@Entity (tableName = "user")
public class User implements Serializable, Cloneable {
	// Values for userType; a new User starts as TYPE_COMMON.
	public static final int TYPE_COMMON = 0;
	public static final int TYPE_VISITOR = 1;

	// Values for userState; a new User starts as STATE_NORMAL.
	public static final int STATE_NORMAL = 0;
	public static final int STATE_ACTIVE = 1;

	// uid is the primary key that every DAO update and delete matches on, and NonNull makes its
	// column NOT NULL; isValid also rests on it.
	@PrimaryKey
	@NonNull
	private String uid;
	private String gsid;
	private String goto_scheme;
	private String fastregist_callback_scheme;
	private String aid;
	private String name;
	public String pass;
	public String screen_name;
	private int userState = STATE_NORMAL; // 该账号当前状态 0表示未激活 1表示已激活
	private int userType = TYPE_COMMON;

	// Stored as a single text column via the converter, which UserListDao_Impl calls directly when
	// binding and reading rows.
	@TypeConverters (UserCookieTypeConverter.class)
	private CookieData cookie;

	private String oauth_token;
	private String oauth_token_secret;

	// The JSON key contains a dot, so it cannot match the field name and needs this mapping.
	@SerializedName("oauth2.0")
	@TypeConverters (OAuthTypeConverter.class)
	private OAuth2 oauth2;

	// Not persisted, so rows read back from the table always get false.
	@Ignore
	private boolean isCancel = false;

	// Builds a new User field by field. cookie and oauth2 are references, so the copy shares those
	// objects with the original; changing the token on one changes it on the other.
	public User cloneSafe() {
		User account = new User();
		account.uid = uid;
		account.gsid = gsid;
		account.aid = aid;
		account.name = name;
		account.pass = pass;
		account.screen_name = screen_name;
		account.userState = userState;
		account.userType = userType;
		account.cookie = cookie;
		account.oauth_token = oauth_token;
		account.oauth_token_secret = oauth_token_secret;
		account.oauth2 = oauth2;
		return account;
	}

	// Empty string when oauth2 is null, else its access_token field; getExpires and getIssued_at
	// follow the same rule.
	public String getAccessToken() {
		if (null == oauth2) {
			return "";
		}
		return oauth2.access_token;
	}

	public String getExpires() {
		if (null == oauth2) {
			return "";
		}
		return oauth2.expires;
	}

	public String getIssued_at() {
		if (null == oauth2) {
			return "";
		}
		return oauth2.issued_at;
	}

	// Does nothing while oauth2 is null, unlike setExpires and setIssued_at, which create an
	// OAuth2 first; one of those or setOauth2 has to run before this for the token to be kept.
	public void setAccessToken(String access_token) {
		if (null != oauth2) {
			oauth2.access_token = access_token;
		}

	}

	// Creates an empty OAuth2 on first use so the value is always kept.
	public void setExpires(String expires) {
		if (oauth2 == null) {
			oauth2 = new OAuth2();
		}
		oauth2.expires = expires;

	}

	public void setIssued_at(String issued_at) {
		if (oauth2 == null) {
			oauth2 = new OAuth2();
		}
		oauth2.issued_at = issued_at;

	}

	// Prints aid, name, uid, gsid and userState, then the token through getAccessToken, so a
	// missing oauth2 prints as empty rather than as null.
	@Override
	public String toString() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("aid:");
		stringBuilder.append(aid);
		stringBuilder.append(", name:");
		stringBuilder.append(name);
		stringBuilder.append(", uid:");
		stringBuilder.append(uid);
		stringBuilder.append(", gsid:");
		stringBuilder.append(gsid);
		stringBuilder.append(", userstate:");
		stringBuilder.append(userState);
		stringBuilder.append(", oauth2 token:");
		stringBuilder.append(getAccessToken());

		return stringBuilder.toString();
	}

	public String getAid() {
		return aid;
	}

	public CookieData getCookie() {
		return cookie;
	}

	public String getFastregist_callback_scheme() {
		return fastregist_callback_scheme;
	}

	public String getGoto_scheme() {
		return goto_scheme;
	}

	public String getGsid() {
		return gsid;
	}

	public String getName() {
		return name;
	}

	public OAuth2 getOauth2() {
		return oauth2;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public String getUid() {
		return uid;
	}

	public int getUserState() {
		return userState;
	}

	public int getUserType() {
		return userType;
	}

	public boolean isCancel() {
		return isCancel;
	}

	// An account counts as valid only when uid is neither null nor empty, which TextUtils.isEmpty
	// checks in one call.
	public boolean isValid() {
		return !TextUtils.isEmpty(uid);
	}

	public void setAid(String aid) {
		this.aid = aid;
	}

	// Only held in memory, since isCancel is ignored by Room.
	public void setCancel(boolean cancel) {
		isCancel = cancel;
	}

	public void setCookie(CookieData cookie) {
		this.cookie = cookie;
	}

	public void setFastregist_callback_scheme(String fastregist_callback_scheme) {
		this.fastregist_callback_scheme = fastregist_callback_scheme;
	}

	public void setGoto_scheme(String goto_scheme) {
		this.goto_scheme = goto_scheme;
	}

	public void setGsid(String gsid) {
		this.gsid = gsid;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOauth2(OAuth2 oauth2) {
		this.oauth2 = oauth2;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUserState(int userState) {
		this.userState = userState;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}
}
