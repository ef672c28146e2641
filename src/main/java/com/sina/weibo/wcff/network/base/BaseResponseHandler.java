/*
 * Turns a network response into the caller's expected type. A String target gets the raw body. Any
 * other target goes to the IResultParser class named by the @Parser annotation on that type, and a
 * new instance of that parser is made by reflection on every call.
 */
package com.sina.weibo.wcff.network.base;

import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.exception.ParseException;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.IResponseHandler;
import com.sina.weibo.wcff.network.IResultParser;
import com.sina.weibo.wcff.network.parser.Parser;

import java.lang.reflect.Type;

public class BaseResponseHandler<T> implements IResponseHandler<T> {
	@SuppressWarnings("unchecked")
	private IResultParser<T> getParser(Type type) {
		// expectClass must be a plain Class that carries @Parser. A parameterized Type fails the
		// cast, and a class without the annotation yields null here, so the next line throws.
		Parser prser = (Parser) ((Class) type).getAnnotation(Parser.class);
		return newInstance(prser.value());
	}

	private IResultParser<T> newInstance(Class<?> clazz) {
		IResultParser<T> target = null;
		try {
			// The parser class needs an accessible no-argument constructor. Both reflection
			// failures are logged and then rethrown as ParseException, so callers see a single
			// exception type.
			target = (IResultParser<T>) clazz.newInstance();
		} catch (InstantiationException e) {
			LogUtils.e(e);
			throw new ParseException(e);
		} catch (IllegalAccessException e) {
			LogUtils.e(e);
			throw new ParseException(e);
		}
		return target;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T parse(IResponse response, Type expectClass) {
		// Identity comparison is enough because String.class is a single Class object.
		if (expectClass == String.class) {
			return (T) response.getString();
		} else {
			return getParser(expectClass).parse(response, expectClass);
		}
	}

}
