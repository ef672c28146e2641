/*
 * Holds one process-wide Gson instance that stays null until registerFactory runs; until then
 * toJson and both fromJson methods return null instead of throwing. Each registerFactory call
 * replaces the instance. It registers only the list entries that are TypeAdapterFactory instances
 * and skips the rest.
 */
package com.sina.weibo.wcfc.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapterFactory;

import java.lang.reflect.Type;
import java.util.List;

public class GsonUtils
{
	/**
	 * Shared by every method here and replaced as a whole by registerFactory.
	 */
	private static Gson gson = null;

	public static <T> T fromJson(String json, Class<T> classOfT)
	{
		if (gson != null)
		{
			return gson.fromJson(json, classOfT);
		}
		else
		{
			return null;
		}
	}

	public static void registerFactory(List<Object> factory)
	{
		if (factory != null && factory.size() > 0)
		{
			GsonBuilder builder = new GsonBuilder();
			for(Object obj : factory){
				if(obj instanceof TypeAdapterFactory){
					builder.registerTypeAdapterFactory((TypeAdapterFactory) obj);
				}
			}
			gson = builder.create();
		}
		else
		{
			// A null or empty list still creates a plain Gson, so after any registerFactory call
			// the helpers stop returning null for want of an instance.
			gson = new Gson();
		}
	}

	public static String toJson(Object src)
	{
		if (gson != null)
		{
			return gson.toJson(src);
		}
		else
		{
			return null;
		}
	}

	public static <T> T fromJson(String json, Type typeOfT)
	{
		if (gson != null)
		{
			return gson.fromJson(json, typeOfT);
		}
		else
		{
			return null;
		}
	}

	public static Gson getGson()
	{
		// May be null when registerFactory has not yet run.
		return gson;
	}
	
}
