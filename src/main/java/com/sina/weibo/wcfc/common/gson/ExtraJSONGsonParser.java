/*
 * Lets Gson read and write ExtraJSONObject values by passing them through JSON text.
 * Deserialization renders the Gson object tree as a string and hands it to the ExtraJSONObject
 * string constructor. Serialization reparses the object's toString output with Gson's JsonParser.
 * Failures on either path are rethrown as JsonParseException, so Gson callers see a single
 * exception type.
 */
package com.sina.weibo.wcfc.common.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class ExtraJSONGsonParser implements JsonDeserializer<ExtraJSONObject>, JsonSerializer<ExtraJSONObject>
{

	@Override
	public ExtraJSONObject deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		JsonObject jsonObject;
		try
		{
			// getAsJsonObject throws IllegalStateException when the element is an array, a
			// primitive or JSON null, so only JSON objects get past this step.
			jsonObject = json.getAsJsonObject();
		}
		catch (java.lang.IllegalStateException e)
		{
			throw new JsonParseException(e);
		}
		if (jsonObject == null)
		{
			throw new JsonParseException("Invalid JsonObject");
		}

		// Gson's toString writes compact JSON text, which the org.json parser reads back into an
		// equivalent key/value structure.
		String str = jsonObject.toString();
		try
		{
			return new ExtraJSONObject(str);
		}
		catch (Throwable e)
		{
			throw new JsonParseException(e);
		}
	}

	@Override
	public JsonElement serialize(ExtraJSONObject jsonobject, Type typeofsrc, JsonSerializationContext context)
	{
		if (jsonobject == null)
		{
			throw new JsonParseException("Invalid ExtraJSONObject");
		}
		JsonParser jsonParser = new JsonParser();
        try {
        	JsonElement jsonElement=jsonParser.parse(jsonobject.toString());
    		// The text came from a JSONObject, so it should parse to an object; anything else
    		// makes getAsJsonObject throw, and the catch below turns that into JsonParseException.
    		JsonObject jsonObject  = jsonElement.getAsJsonObject();
            return jsonObject ;
        } catch (Throwable e) {
        	throw new JsonParseException(e);
        }
		
	}

}
