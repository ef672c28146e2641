package com.sina.weibo.ad;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named body parts of a multipart request, in the order they were added.
 */
public class MultipartForm {
    public final Map<String, BodyPart> parts = new LinkedHashMap<String, BodyPart>();

    public void addPart(String name, BodyPart part) {
        parts.put(name, part);
    }

    public Set<Map.Entry<String, BodyPart>> getParts() {
        return parts.entrySet();
    }
}
