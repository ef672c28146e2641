/*
 * Deserializes the whole response body as JSON into the requested Type through GsonUtils. Its
 * default constructor lets BaseResponseHandler create it by reflection.
 */
package com.sina.weibo.wcff.network.base;

import com.sina.weibo.wcfc.utils.GsonUtils;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.IResultParser;

import java.lang.reflect.Type;

public class GsonResultParser<T> implements IResultParser<T> {
	@Override
	public T parse(IResponse response, Type expectClass) {
		String content = response.getString();
		return GsonUtils.fromJson(content, expectClass);
	}
}
