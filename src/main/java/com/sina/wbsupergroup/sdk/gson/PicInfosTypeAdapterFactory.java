/*
 * Gson factory for PicInfos that reads two JSON shapes into one list of PicInfo. The first shape
 * is an object whose first key is "mPicInfos", holding an array. The second is an object keyed by
 * picture id, whose values are PicInfo objects; each id is stored into its PicInfo through
 * setPicId. Writing goes straight to the delegate adapter, so the output follows the default Gson
 * form of PicInfos.
 */
package com.sina.wbsupergroup.sdk.gson;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.PicInfos;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PicInfosTypeAdapterFactory implements TypeAdapterFactory {
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (type.getRawType().equals(PicInfos.class)) {
            return (TypeAdapter<T>) new Adapter(gson, (TypeAdapter<PicInfos>) gson.getDelegateAdapter(this, type));
        }
        return null;
    }

    private static class Adapter extends TypeAdapter<PicInfos> {
        private Gson gsonContext;
        private TypeAdapter<PicInfos> delegateAdapter;
        private TypeAdapter<PicInfo> typeAdapterPicInfo;

        Adapter(Gson context, TypeAdapter<PicInfos> delegate) {
            this.gsonContext = context;
            this.delegateAdapter = delegate;
            // Fetching the PicInfo adapter once here avoids a lookup for each entry in read.
            this.typeAdapterPicInfo = context.getAdapter(PicInfo.class);
        }

        @Override
        public PicInfos read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            PicInfos picInfos = new PicInfos();
            // 9 is only the initial capacity; the list grows if there are more entries.
            List<PicInfo> infos = new ArrayList<>(9);

            in.beginObject();
            try{
                // Only the first key decides the shape, and an empty object {} yields an empty
                // list.
                if (in.hasNext()) {
                    String name = in.nextName();
                    if (name.equals("mPicInfos")) {
                        Type type = new TypeToken<List<PicInfo>>() {
                        }.getType();
                        infos = gsonContext.fromJson(in, type);
                    } else {
                        // In the keyed shape, {"a1":{...},"b2":{...}} gives two PicInfos with ids
                        // "a1" and "b2", in input order.
                        PicInfo info = typeAdapterPicInfo.read(in);
                        info.setPicId(name);
                        infos.add(info);
                        while (in.hasNext()) {
                            String picId = in.nextName();
                            PicInfo picInfo = typeAdapterPicInfo.read(in);
                            picInfo.setPicId(picId);
                            infos.add(picInfo);
                        }
                    }
                }
            } catch (IllegalStateException e) {
                // Wrong token types inside the object reach Gson callers as JsonSyntaxException.
                throw new JsonSyntaxException(e);
            }
            in.endObject();

            picInfos.setmPicInfos(infos);

            return picInfos;
        }

        @Override
        public void write(JsonWriter out, PicInfos value) throws IOException {
            delegateAdapter.write(out, value);
        }
    }
}
