/*
 * Holds the error part of a server reply, which Gson fills through the @SerializedName keys, and
 * classifies it by errno as login needed, robot check, wrong password, or a special numeric range.
 * @Keep keeps field names through shrinking so the JSON mapping still matches. The plain public
 * fields carry extra message and login-verify data set directly by other code.
 */
package com.sina.weibo.wcff.network.base;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class ErrorMessage implements Serializable{
	/**
	 * A fixed serialVersionUID keeps already serialized instances readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = -3520141581224797209L;
	
	public static final String TYPE_ALERT = "alert";
	// 机器人验证错误码
	public static final String ERRPR_ROBOOT_CHECK = "394002";
	// 未登陆的错误码
	private static final String ERROR_NEED_LOGIN = "100002";
	// 用户名或密码错误的错误码
	private static final String ERROR_USER_OR_PASSWORD_WRONG = "101";
	
	@SerializedName("errmsg")
	private String errmsg;
	@SerializedName("canclebtntext")
	private String canclebtntext;
	@SerializedName("errno")
	private String errno;
	@SerializedName("errurl")
	private String errurl;
	@SerializedName("mobile")
	private String mobile;
	@SerializedName("errtitle")
	private String errtitle;
	@SerializedName("okbtntext")
	private String okbtntext;

	/**
	 * The JSON key "annotations" lands in this field as an untyped JsonObject.
	 */
	@SerializedName("annotations")
	public JsonObject accessCode;

	/**
	 * Both ints act as flags: only the value 1 counts as true in ignoreMsgCode() and ignoreMsg();
	 * 0 or any other value counts as false.
	 */
	public int ignoreMsgCode;
	public int ignoreMsg;

	public String msgType;
	public String msgDesc;

	/**
	 * login sina verify fields start
	 **/
	public int msgverify;
	public String phone;
	public String phone_list;
	public String code;
	public String retcode;
	public int isjump;
	/**
	 * login sina verify fields end
	 **/
	public ErrorMessage() {
	}

	public String getCanclebtntext() {
		return canclebtntext;
	}

	public String getErrmsg() {
		return errmsg;
	}

	/**
	 * getErrorCode and getErrorMessage are aliases over errno and errmsg, and getErrorMessage
	 * returns the same value as getErrmsg.
	 */
	public String getErrorCode() {
		return errno;
	}
	
	public String getErrorMessage(){
		return errmsg;
	}

	public String getErrtitle() {
		return errtitle;
	}

	public String getErrurl() {
		return errurl;
	}

	public String getMobile() {
		return mobile;
	}

	public String getMsgDesc() {
		return msgDesc;
	}

	public String getMsgType() {
		return msgType;
	}

	public String getOkbtntext() {
		return okbtntext;
	}

	public boolean ignoreMsg() {
		return ignoreMsg == 1;
	}

	public boolean ignoreMsgCode() {
		return ignoreMsgCode == 1;
	}

	public boolean isError() {
		// TextUtils.isEmpty treats null and "" alike, so an object with neither errno nor errmsg
		// set is not an error.
		return !TextUtils.isEmpty(errno) || !TextUtils.isEmpty(errmsg);
	}
	/**
	 * 是否触发机器人验证
	 */
	public boolean isGeetest(){
		// Calling equalsIgnoreCase on the constant means a null errno gives false rather than
		// throwing.
		return ERRPR_ROBOOT_CHECK.equalsIgnoreCase(errno);
	}
	
	/**
	 * 是否未登录
	 */
	public boolean isNeedLogin(){
		return ERROR_NEED_LOGIN.equalsIgnoreCase(errno);
	}
	/**
	 * 是否是指定的错误码
	 */
	public boolean isSpecialNetException() {
		try {
			// Both bounds are exclusive, so 200501 through 200598 match while 200500 and 200599 do
			// not. A null or non-numeric errno throws NumberFormatException, which is caught, and
			// the result is false.
			int code = Integer.parseInt(errno);
			return code > 200500 && code < 200599;
		} catch (Exception e) {
		}
		return false;
	}
	
	/**
	 * 是否是密码错误
	 */
	public boolean isWrongPassword() {
		// Either "101" or "-100" counts as a wrong password; the comparison is exact and
		// case-sensitive.
		return ERROR_USER_OR_PASSWORD_WRONG.equals(errno) || "-100".equals(errno);
	}
	
	public void setErrorCode(String code) {
		errno = code;
	}

	public void setErrorMessage(String msg) {
		errmsg = msg;
	}
	
	public void setIgnoreMsg(int ignoreMsg) {
		this.ignoreMsg = ignoreMsg;
	}

	public void setIgnoreMsgCode(int ignoreMsgCode) {
		this.ignoreMsgCode = ignoreMsgCode;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMsgDesc(String msgDesc) {
		this.msgDesc = msgDesc;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	
	@Override
	public String toString() {
		// Includes the login-verify fields and errurl, but leaves out title, button texts, mobile
		// and the ignore flags.
		return "errno:" + errno + ", errmsg:" + errmsg + ", msgverify:" + msgverify
				+ ", phonelist:" + phone_list + ", phone:" + phone + ", code:" + code
				+ ", retcode:" + retcode + ", errurl:" + errurl;
	}

}
