/*
 * An org.json JSONObject that Gson handles through ExtraJSONGsonParser (wired in by @JsonAdapter)
 * and that Java serialization can write and restore. The constructors only forward to JSONObject.
 * Equality compares the JSON text of both objects, so two instances match only when toString gives
 * identical strings, and that depends on the order in which the underlying map yields its keys.
 * Serialization writes the JSON text after the default fields, and readObject parses that text and
 * copies each key back into this instance.
 */
package com.sina.weibo.wcfc.common.gson;

import com.google.gson.annotations.JsonAdapter;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

@JsonAdapter(ExtraJSONGsonParser.class)
public class ExtraJSONObject extends JSONObject implements Serializable
{
    public ExtraJSONObject()
    {
    }

    public ExtraJSONObject(Map copyFrom) {
        super(copyFrom);
    }
    public ExtraJSONObject(JSONTokener readFrom) throws JSONException {
        super(readFrom);
    }
	private static final long serialVersionUID = -7210135431942090192L;

	public ExtraJSONObject(String json) throws JSONException
    {
    	super(json);
    }
 
    public ExtraJSONObject(JSONObject copyFrom, String[] names) throws JSONException 
    {
    	super(copyFrom,names);
    }



	@Override
	public boolean equals(Object o) {
        if (this == o) return true;
        // Only another ExtraJSONObject can be equal; a plain JSONObject with the same content
        // returns false here.
        if (!(o instanceof ExtraJSONObject)) return false;

        JSONObject thatJson= (ExtraJSONObject) o;
        String thisStrJson = this.toString();
        String thatStrJson = thatJson.toString();
        // Example: {"a":1} and {"a":1} give equal strings and compare equal, but two objects whose
        // maps list the same keys in a different order do not.
        return thisStrJson != null ? thisStrJson.equals(thatStrJson) : thatStrJson == null;
    }

    /**
     * JSONObject is not Serializable, so its keys are written as this object's JSON text.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The read side must consume the same sequence: default fields first, then this one
        // string.
        out.defaultWriteObject();
        out.writeObject(toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        try {
            // The text is parsed into a temporary object and copied in key by key, because the
            // deserialized instance is already constructed and cannot call a JSONObject
            // constructor on itself.
            JSONObject read = new JSONObject((String) in.readObject());
            Iterator<String> keys = read.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only top-level keys are copied; nested values arrive as the plain JSONObject and
                // JSONArray instances that the parser built.
                put(key, read.get(key));
            }
        } catch (JSONException e) {
            // A malformed stored string is reported as InvalidObjectException, the serialization
            // exception for a stream whose content cannot rebuild the object.
            throw new InvalidObjectException(e.getMessage());
        }
    }





}
