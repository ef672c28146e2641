/*
 * Base for API requests. The constructors fill shared client, device and account fields, and
 * getParams merges a subclass's createParams with those common fields into one Bundle. A missing
 * context or account only sets paramMissing, which makes getParams and getRawParams throw
 * ParamException instead of building anything. Subclasses supply createParams and createRawParams
 * and can turn off the common fields through shouldAddCommonParams.
 */
package com.sina.weibo.ad;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public abstract class BaseWeiboRequest {
	 
	public static final int NO_VALUE = -1;
	
	public Context context;
	public UserInfo account;
	
	public String client;
	public String from;
	public String wm;
	
	public String uid;
	public String sign;
	public String skin;

	public String gsid;

	public String deviceId;
	public String userAgent;
	
	public String oldWm;
	
	public boolean paramMissing = false;
	

	public BaseWeiboRequest(final Context context, final UserInfo account) {
		initContext(context);
		initAccount(account);
	}

	/**
	 * No account is set by this constructor, so uid, gsid and sign stay null. gsid is then left
	 * out of the common params unless setGsid is called.
	 */
	public BaseWeiboRequest(final Context context) {
		initContext(context);
	}

	private void initContext(final Context context) {
		if (null == context){
			paramMissing= true;
		}else{
			// Only the application context is kept, not the caller's context object.
			this.context = context.getApplicationContext();
			this.client = "android";
			this.from = "YOUR_FROM_ID";
			this.wm = "3333_1001";
			this.oldWm = "3333_1001";
			this.userAgent = "LGE-Nexus 4__weibo__4.7.0_Build1__android__android4.4";
			this.deviceId="fdad3c8";
			this.skin="default";
		}
	}

	private void initAccount(final UserInfo account) {
		// An account whose uid is empty counts as missing, the same as a null account.
		if (null == account
				|| TextUtils.isEmpty(account.uid)) {
			paramMissing = true;
		} else {
			this.account=account;
			this.uid=account.uid;
			this.gsid = account.gsid;
			this.sign="YOUR_SIGN";
		}
	}

	public String getClient() {
		return client;
	}

	public String getFrom() {
		return from;
	}

	/**
	 * The missing check runs first, then the subclass params are built, then the common params are
	 * added. A null from createParams is replaced by an empty Bundle so the common params can
	 * still be added.
	 */
	public final Bundle getParams() throws ParamException {
		Bundle params = null;
		if (paramMissing){
			throw new ParamException("request parameter is missing", "1001");
		}
		params = createParams();
		
		if (params==null){
			params=new Bundle();
		}
		if (shouldAddCommonParams()) {
			addCommonParams(params);
		}
		return params;
	}
	
	public final Bundle getRawParams() throws ParamException {
		if (paramMissing){
			throw new ParamException("request parameter is missing", "1001");
		}
		return createRawParams();
	}

	public void setGsid(String gsid) {
		this.gsid = gsid;
	}

	public void setSkin(String skin) {
		this.skin = skin;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * A null or empty value is ignored, and the previous wm is kept.
	 */
	public void setWm(String wm) {
		if (!TextUtils.isEmpty(wm)) {
			this.wm = wm;
		}
	}

	/**
	 * The common keys are written after the subclass params, so putString overwrites any subclass
	 * value stored under the same key.
	 */
	public void addCommonParams(Bundle params) {
		if(!TextUtils.isEmpty(getGsid())){
			params.putString("gsid", getGsid());
		}
		params.putString("i", getDeviceId());
		params.putString("s", getSign());
		params.putString("c", getClient());
		params.putString("from", getFrom());
		params.putString("wm", getWm());
		params.putString("oldwm", getOldWm());
		params.putString("ua", getUserAgent());
		params.putString("skin", getSkin());
	}


	public String getGsid() {
		return gsid;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getOldWm() {
		return oldWm;
	}
	
	public boolean shouldAddCommonParams(){
		return true;
	}
	
	public abstract Bundle createParams();
	public abstract Bundle createRawParams();
	public String getSign() {
		return sign;
	}
	public String getSkin() {
		return skin;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public String getUid() {
		return uid;
	}

	public String getWm() {
		return wm;
	}
	
	
}
