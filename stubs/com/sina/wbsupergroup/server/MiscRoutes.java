// Other paths of the content server stand-in: pictures (uploaded bytes, or the placeholders shipped
// in pics/), the album picture operations, privacy switches, feature switches, the version check,
// emotions and push registration. Push registration and ads are plain stand-ins.
package com.sina.wbsupergroup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;

import static com.sina.wbsupergroup.server.Shapes.obj;
import static com.sina.wbsupergroup.server.Shapes.ok;

final class MiscRoutes {
    private MiscRoutes() {
    }

    static void register(ContentServer server) {
        Store s = server.store();
        server.route("/pic", c -> picture(s, c.path));
        server.route("/operation/album/likepic", c -> likePicture(s, c, c.require("pid", "spid"), !"0".equals(c.param("type"))));
        server.route("/operation/album/delpic", c -> {
            Store.User me = StatusRoutes.member(s, c);
            Store.Picture p = s.picture(c.require("pid", "spid"));
            Store.Topic t = s.topics.get(p.topic);
            if (!me.id.equals(p.uid) && (t == null || !me.id.equals(t.host))) {
                throw new ContentServer.ApiError("20112", "you may not delete this picture");
            }
            p.inAlbum = false;
            return ok();
        });
        server.route("/operation/album/getdownloadurl", c -> {
            Store.Picture p = s.picture(c.require("pid", "spid"));
            return ok("data", s.picUrl(p.id, "original"));
        });
        server.route("/settings/privacy/get", c -> {
            Store.User me = StatusRoutes.member(s, c);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.settings.getAsJsonArray("privacy")) {
                JsonObject item = e.getAsJsonObject();
                String id = item.get("id").getAsString();
                list.add(obj("id", id, "title", item.get("title").getAsString(),
                        "sub_title", item.get("sub_title").getAsString(),
                        "switch", me.privacy.getOrDefault(id, item.get("default").getAsString())));
            }
            return ok("info_list", list);
        });
        server.route("/settings/privacy/set", c -> {
            Store.User me = StatusRoutes.member(s, c);
            String id = c.require("id");
            String value = c.require("switch");
            boolean known = false;
            for (JsonElement e : s.settings.getAsJsonArray("privacy")) {
                known |= e.getAsJsonObject().get("id").getAsString().equals(id);
            }
            if (!known || !("on".equals(value) || "off".equals(value))) {
                throw new ContentServer.ApiError("10008", "no such privacy switch: " + id + "=" + value);
            }
            me.privacy.put(id, value);
            return ok();
        });
        server.route("/2/client/get_grayfeature", c -> s.settings.getAsJsonObject("features").deepCopy());
        server.route("/version", c -> version(s, c));
        server.route("/2/client/version", c -> version(s, c));
        server.route("/operation/emotions", c -> {
            JsonObject e = s.settings.getAsJsonObject("emotions");
            JsonArray packages = new JsonArray();
            for (JsonElement p : e.getAsJsonArray("packages")) {
                String id = p.getAsJsonObject().get("id").getAsString();
                packages.add(obj("id", id, "version", e.get("version").getAsInt(),
                        "download_url", s.baseUrl() + "/emotions/" + id + ".zip"));
            }
            return ok("info", obj("version", e.get("version").getAsInt(), "packages", packages));
        });
        server.route("/emotions", c -> emotionPackage(s, c.path));
        // hot-fix patches: settings.patch names the version that the active ping announces; the
        // stand-in has no signing key, so its patches carry the signature that data.json gives
        server.route("/remind/patch", c -> {
            JsonObject p = s.settings.getAsJsonObject("patch");
            String version = p.get("version").getAsString();
            return obj("data", obj("patch_version", version, "apkhash", c.param("apkhash"),
                    "url", s.baseUrl() + "/patch/patch_" + version + ".jar",
                    "signature", p.get("signature").getAsString(), "wifionly", false));
        });
        server.route("/patch", c -> {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream jar = new java.util.zip.ZipOutputStream(bytes)) {
                jar.putNextEntry(new java.util.zip.ZipEntry("patch_version"));
                jar.write(s.settings.getAsJsonObject("patch").get("version").getAsString().getBytes("UTF-8"));
                jar.closeEntry();
            }
            return new ContentServer.Raw(bytes.toByteArray(), "application/java-archive");
        });
        // push registration: one gdid a device key, and the users bound to each gdid
        server.route("/2/pushservices/register", c -> register(s, c));
        server.route("/2/push/register", c -> register(s, c));
        server.route("/2/pushservices/bind", c -> {
            java.util.Set<String> users = bound(s, c);
            users.add(c.require("uid1"));
            if (!c.param("uid2").isEmpty()) {
                users.remove(c.param("uid2"));
            }
            return ok("result", 0);
        });
        server.route("/2/pushservices/unbind", c -> {
            bound(s, c).remove(c.require("uid1"));
            return ok("result", 0);
        });
        server.route("/2/pushservices/bind_extra", c -> {
            bound(s, c);
            return ok("result", 0);
        });
        server.route("/operation/push/unbindall", c -> {
            for (java.util.Set<String> users : s.pushBindings.values()) {
                users.remove(c.uid());
            }
            return ok();
        });
    }

    private static Object picture(Store s, String path) throws IOException {
        String id = path.substring(path.lastIndexOf('/') + 1);
        String placeholder = id.startsWith("avatar_") ? "avatar" : id.startsWith("topic_") ? "topic"
                : id.startsWith("menu_") ? "menu"
                : id.equals("captcha") ? "captcha" : null;
        if (placeholder != null) {
            try (InputStream in = Store.class.getResourceAsStream("pics/" + placeholder + ".png")) {
                return new ContentServer.Raw(ContentServer.readAll(in), "image/png");
            }
        }
        Store.Picture p = s.picture(id);
        return new ContentServer.Raw(s.pictureBytes(p), p.bytes == null ? "image/png" : p.type);
    }

    /**
     * A package as EmotionPackage reads it from its folder: a zip of "<id>.json" (id, name,
     * version, emotions with chs/cht/en and an image file name) and the image files.
     */
    private static Object emotionPackage(Store s, String path) throws IOException {
        String id = path.substring(path.lastIndexOf('/') + 1).replace(".zip", "");
        JsonObject e = s.settings.getAsJsonObject("emotions");
        for (JsonElement p : e.getAsJsonArray("packages")) {
            JsonObject pack = p.getAsJsonObject();
            if (!pack.get("id").getAsString().equals(id)) {
                continue;
            }
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                JsonObject json = pack.deepCopy();
                json.addProperty("version", e.get("version").getAsInt());
                JsonArray emotions = new JsonArray();
                for (JsonElement item : pack.getAsJsonArray("emotions")) {
                    JsonObject emotion = item.getAsJsonObject().deepCopy();
                    String image = emotion.get("image").getAsString();
                    emotion.addProperty("image", image + ".png");
                    emotions.add(emotion);
                    zip.putNextEntry(new java.util.zip.ZipEntry(image + ".png"));
                    try (InputStream in = Store.class.getResourceAsStream("pics/" + image + ".png")) {
                        zip.write(ContentServer.readAll(in));
                    }
                    zip.closeEntry();
                }
                json.add("emotions", emotions);
                zip.putNextEntry(new java.util.zip.ZipEntry(id + ".json"));
                zip.write(json.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new ContentServer.Raw(bytes.toByteArray(), "application/zip");
        }
        throw new ContentServer.ApiError("20801", "no such emotion package");
    }

    /** The same device key always gets the same gdid. */
    private static JsonObject register(Store s, Call c) {
        String key = c.anyParam("device_key", "aid", "device_id");
        if (key.isEmpty()) {
            throw new ContentServer.ApiError("10008", "missing parameter: device_key");
        }
        String gdid = s.gdids.computeIfAbsent(key, k -> "gdid" + s.newId());
        s.pushBindings.computeIfAbsent(gdid, g -> new java.util.LinkedHashSet<>());
        return ok("gdid", gdid, "result", 0, "conn_type", 0);
    }

    private static java.util.Set<String> bound(Store s, Call c) {
        java.util.Set<String> users = s.pushBindings.get(c.require("gdid"));
        if (users == null) {
            throw new ContentServer.ApiError("20601", "unknown gdid");
        }
        return users;
    }

    static JsonObject likePicture(Store s, Call c, String id, boolean like) {
        Store.User me = StatusRoutes.member(s, c);
        Store.Picture p = s.picture(id);
        if (like) {
            p.likes.add(me.id);
        } else {
            p.likes.remove(me.id);
        }
        return ok("liked", like, "like_count", p.likes.size());
    }

    /** Offers the download only when data.json names a newer version than the one the app sends. */
    private static JsonObject version(Store s, Call c) {
        JsonObject v = s.settings.getAsJsonObject("version");
        String latest = v.get("latest").getAsString();
        String current = c.anyParam("version", "v_p", "client_version");
        String[] ua = c.param("ua").split("__");
        if (current.isEmpty() && ua.length > 2) {
            // the app names its version in the ua that every call carries: maker-model__wbsupergroup__2.0.4__android__...
            current = ua[2];
        }
        boolean newer = !current.isEmpty() && compare(latest, current) > 0;
        return ok("version", latest, "title", v.get("title").getAsString(), "desc", v.get("desc").getAsString(),
                "download_url", newer ? v.get("download_url").getAsString() : "");
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
