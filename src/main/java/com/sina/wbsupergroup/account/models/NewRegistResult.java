/*
 * Holds a registration or login response parsed by Gson: account data, the session value gsid, a
 * cookie, an OAuth token set and flags such as sendsms and grey. generateUser copies the session
 * parts into a User, and @TypeConverters marks how cookie and oauth are turned into stored values
 * when Room persists them. Most fields are read and written through plain getters and setters.
 * Fields with no @SerializedName take their JSON key from the field name.
 */
package com.sina.wbsupergroup.account.models;

import androidx.annotation.Keep;
import androidx.room.TypeConverters;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.browser.cookie.CookieData;
import com.sina.weibo.wcff.account.datasource.OAuthTypeConverter2;
import com.sina.weibo.wcff.account.datasource.UserCookieTypeConverter;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.model.OAuth;
import com.sina.weibo.wcff.network.base.GsonResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.io.Serializable;

@Parser(GsonResultParser.class)
@Keep
public class NewRegistResult implements Serializable, Cloneable {
    public final static String CHANGE_PWD_REGIST = "user";
    public final static String CHANGE_PWD_BIND = "binding";
    /**
     * Fixed so serialized instances stay readable; changing it makes Java deserialization of older
     * data fail.
     */
    private static final long serialVersionUID = 5552514694583075375L;
    private String account;
    private String cfrom;
    /**
     * Room stores this object through UserCookieTypeConverter instead of as a column of its own.
     */
    @TypeConverters(UserCookieTypeConverter.class)
    private CookieData cookie;
    @SerializedName("follow_scheme")
    private String followScheme;
    /**
     * Read only through enableGrey; a missing key leaves it 0.
     */
    private int grey;
    private String gsid;
    @SerializedName("oauth")
    @TypeConverters(OAuthTypeConverter2.class)
    private OAuth oauth;
    /**
     * Read through isSentSMS; false when the key is absent.
     */
    @SerializedName("sendsms")
    private boolean sendSms;
    private String nick;
    private String number;
    private String msg;
    private int mode;
    private String phone;
    private String uid;
    private boolean isPasswd;

    /**
     * 由注册结果生成用户模型
     */
    public User generateUser() {
        // Copies gsid, uid and nick (as the screen name); the three OAuth values are set only when
        // oauth is non-null, otherwise they stay unset on the User, while the cookie reference is
        // always passed on, even when null.
        User user = new User();
        user.setGsid(gsid);
        user.setUid(uid);
        user.setScreen_name(nick);
        if (oauth != null) {
            user.setOauth2(oauth.oauth2);
            user.setOauth_token(oauth.oauth_token);
            user.setOauth_token_secret(oauth.oauth_token_secret);
        }
        user.setCookie(cookie);
        return user;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getCfrom() {
        return cfrom;
    }

    public void setCfrom(String cfrom) {
        this.cfrom = cfrom;
    }

    public CookieData getCookie() {
        return cookie;
    }

    public void setCookie(CookieData cookie) {
        this.cookie = cookie;
    }

    public String getFollowScheme() {
        return followScheme;
    }

    public void setFollowScheme(String followScheme) {
        this.followScheme = followScheme;
    }

    /**
     * Returns the "msg" field parsed from the response.
     */
    public String getMessage() {
        return msg;
    }

    public String getGsid() {
        return gsid;
    }

    public void setGsid(String gsid) {
        this.gsid = gsid;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isSentSMS() {
        return sendSms;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so the clone shares the same cookie and oauth
        // objects with this one.
        return super.clone();
    }


    /**
     * 服务端灰度开关
     */
    public boolean enableGrey() {
        // Only the value 1 turns it on; for example 0, 2 or a missing key all give false.
        return grey == 1;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 登录成功的oauth
     */
    public OAuth getOauth() {
        return oauth;
    }

    public void setOauth(OAuth oauth) {
        this.oauth = oauth;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNumber() {
        return number;
    }

    public boolean getPasswdState() {
        return isPasswd;
    }
}
