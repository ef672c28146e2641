/*
 * Relative paths of the captcha init and check endpoints, grouped in the nested Net class.
 */
package com.sina.weibo.wcff.network.geetest;

public class GeetestConstants {
	public class Net {
		public static final String REQ_GEETEST_INIT = "/validate/init";
		public static final String REQ_GEETEST_VERIFY = "/validate/check";
	}
}
