/*
 * Gson factory that installs a custom adapter for ActionLog, converting between a flat JSON object
 * and the org.json JSONObject an ActionLog is built from. Reading copies each member as a string
 * into a JSONObject and wraps it in a new ActionLog. Writing emits each key of value.getLog() as a
 * string member.
 */
package com.sina.wbsupergroup.sdk.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sina.wbsupergroup.sdk.log.ActionLog;

import java.io.IOException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLogTypeAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Returning null for any other type lets Gson fall through to its other factories.
        if (ActionLog.class.equals(type.getRawType())) {
            return (TypeAdapter<T>)new Adapter((TypeAdapter<ActionLog>) gson.getDelegateAdapter(this, type));
        }
        return null;
    }

    private static class Adapter extends TypeAdapter<ActionLog> {
        private TypeAdapter<ActionLog> delegateAdapter;

        Adapter(TypeAdapter<ActionLog> delegateAdapter) {
            this.delegateAdapter = delegateAdapter;
        }

        @Override
        public ActionLog read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // A token that is neither null nor an object is left unread, and the result is an
            // ActionLog built from an empty JSONObject.
            JSONObject contentObject = new JSONObject();
            try {
                if (in.peek() == JsonToken.BEGIN_OBJECT) {

                    in.beginObject();
                    while (in.hasNext()) {
                        String key = in.nextName();
                        // nextString accepts strings and numbers; a nested object, array, boolean
                        // or null throws IllegalStateException, which is rethrown below as
                        // JsonSyntaxException.
                        String value = in.nextString();
                        contentObject.put(key, value);
                    }

                    in.endObject();
                }
            } catch (IllegalStateException e) {
                throw new JsonSyntaxException(e);
            } catch (JSONException e) {
                // A JSONException from put is only printed; the ActionLog is still built from
                // whatever was copied before it.
                e.printStackTrace();
            }
            return new ActionLog(contentObject);
        }

        @Override
        public void write(JsonWriter out, ActionLog value) throws IOException {
            // An ActionLog with empty content is written as JSON null, whatever getLog() would
            // return.
            if (value == null || TextUtils.isEmpty(value.content)) {
                out.nullValue();
                return;
            }
            out.beginObject();
            JSONObject jsonObject = value.getLog();
            if (jsonObject != null) {
                Iterator<String> names = jsonObject.keys();
                if (names != null) {
                    while (names.hasNext()) {
                        String name = names.next();
                        // optString gives every value in string form, so numbers and nested
                        // objects come out as JSON strings.
                        String valueFromJson = jsonObject.optString(name);
                        out.name(name).value(valueFromJson);
                    }
                }
            }
            out.endObject();

        }
    }
}
