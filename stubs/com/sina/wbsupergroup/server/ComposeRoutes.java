// Sending paths of the content server stand-in: posts, comments, replies and reposts, the chunked
// picture and video upload (discovery, init, chunks), the album upload, and the composer's checks.
// What is sent is kept and shows in later lists.
package com.sina.wbsupergroup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.sina.wbsupergroup.server.Shapes.obj;
import static com.sina.wbsupergroup.server.Shapes.ok;

final class ComposeRoutes {
    private static final Pattern TOPIC_TAG = Pattern.compile("#([^#\\[]+)\\[超话\\]#");
    /** Chunk size the init answer gives, in KB (the app multiplies by 1024). */
    private static final int CHUNK_KB = 512;

    private ComposeRoutes() {
    }

    static void register(ContentServer server) {
        Store s = server.store();
        server.route("/operation/statuses/post", c -> post(s, c));
        server.route("/operation/statuses/comment", c -> comment(s, c, ""));
        server.route("/operation/statuses/replycomment", c -> comment(s, c, c.require("cid")));
        server.route("/operation/statuses/repost", c -> repost(s, c));
        server.route("/2/statuses/send", c -> post(s, c));
        server.route("/composer/common", c -> composerCommon(s, c));
        server.route("/operation/statuses/commentprivacy", c -> {
            Store.User viewer = StatusRoutes.viewer(c);
            Store.Post p = s.post(c.require("mid", "id"));
            Store.User author = s.users.get(p.uid);
            boolean allowed = viewer != null && !viewer.guest && author != null && mayComment(viewer, author, p);
            JsonObject answer = obj("allow_comment", allowed, "pic_cmt_in", true,
                    "relation", viewer != null && author != null && viewer.following.contains(author.id) ? 1 : 0,
                    "comment_privilege", allowed ? 0 : 1);
            if (!allowed) {
                // the comment gate (AllowCommentManage) stays shut only when a refusal carries an action to run
                answer.add("act", obj("type", "toast", "toast_msg", "The author only takes comments from people they follow"));
            }
            return ok("response", answer);
        });
        server.route("/operation/publish/bgimg", c -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.settings.getAsJsonArray("text_backgrounds")) {
                JsonObject b = e.getAsJsonObject();
                String pic = b.get("pic").getAsString();
                list.add(obj("desc", b.get("desc").getAsString(), "small_image", s.picUrl(pic, "thumbnail"),
                        "big_image", s.picUrl(pic, "large"), "font_size", 20,
                        "text_color", b.get("text_color").getAsString(), "placeholder_text", "Say something",
                        "placeholder_text_color", "#99FFFFFF"));
            }
            return ok("is_show", list.size() > 0, "text_bg", list,
                    "last_update_timestamp", s.settings.get("text_backgrounds_version").getAsLong());
        });
        server.route("/operation/publish/checksensitive", c -> {
            String word = sensitiveWord(s, c.anyParam("text_bg", "text", "status"));
            return ok("result", word == null, "prompt", word == null ? "" : "The text may not contain \"" + word + "\"");
        });

        // chunked upload of pictures and videos: discovery, then init, then the chunks
        server.route("/operation/statuses/postimage", c -> discovery(s));
        server.route("/operation/statuses/postvideo", c -> discovery(s));
        server.route("/2/multimedia/multidiscovery", c -> obj("image", discovery(s), "video", discovery(s)));
        server.route("/upload/init", c -> uploadInit(s, c));
        server.route("/upload/send", c -> uploadChunk(s, c));
        server.route("/upload/check", c -> {
            Store.Upload u = s.uploads.get(c.anyParam("filetoken", "fileToken"));
            return obj("succ", String.valueOf(u != null), "chunks", u == null ? 0 : u.chunks.size());
        });

        // the album upload: init, base64 parts, complete, then sync to the topic album
        server.route("/operation/album/initmultiupload", c -> {
            Store.User me = StatusRoutes.member(s, c);
            Store.Upload u = new Store.Upload();
            u.id = s.newId();
            u.uid = me.id;
            u.type = "image/" + c.param("suffix", "png").toLowerCase(Locale.ROOT).replace("jpg", "jpeg");
            s.uploads.put(u.id, u);
            return ok("data", obj("spid", "sp" + u.id, "upload_id", u.id, "part_size", CHUNK_KB * 1024));
        });
        server.route("/operation/album/multiupload", c -> {
            Store.Upload u = upload(s, c.require("upload_id"));
            byte[] data = c.files.containsKey("data") ? c.files.get("data") : c.param("data").getBytes(StandardCharsets.ISO_8859_1);
            if (data.length == 0 && c.body.length > 0) {
                data = c.body;
            }
            byte[] decoded = Base64.getMimeDecoder().decode(new String(data, StandardCharsets.ISO_8859_1).trim());
            int part = c.intParam("part_num", u.chunks.size());
            u.chunks.put(part, decoded);
            return ok("data", obj("PartNumber", part, "ETag", Integer.toHexString(java.util.Arrays.hashCode(decoded))));
        });
        server.route("/operation/album/completemultiupload", c -> {
            Store.Upload u = upload(s, c.require("upload_id"));
            Store.Picture p = assemble(s, u);
            return ok("data", p.id);
        });
        server.route("/operation/album/syncuploadres", c -> {
            StatusRoutes.member(s, c);
            Store.Topic t = s.topic(c.require("topic_id"));
            // the uploaded pictures as DraftStruct keeps them: a JSON list of {pid, spid}
            for (JsonElement e : JsonParser.parseString(c.param("spids_and_pids", "[]")).getAsJsonArray()) {
                Store.Picture p = s.pictures.get(e.getAsJsonObject().get("pid").getAsString());
                if (p != null) {
                    p.topic = t.id;
                    p.inAlbum = true;
                }
            }
            return ok();
        });
    }

    private static JsonObject section(Store.Topic t, String id) {
        if (t == null) {
            return null;
        }
        for (JsonElement e : t.sections) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The composer's topic extras: the sections posts of the topic are filed under, and a tip. */
    private static JsonObject composerCommon(Store s, Call c) {
        Store.Topic t = s.topics.get(c.param("containerid"));
        JsonObject o = ok();
        if (t == null) {
            return o;
        }
        if (t.sections.size() > 0) {
            JsonArray list = new JsonArray();
            for (JsonElement e : t.sections) {
                JsonObject sec = e.getAsJsonObject();
                String id = sec.get("id").getAsString();
                list.add(obj("section_id", id, "section_title", sec.get("title").getAsString(),
                        "section_normal_icon", s.picUrl("topic_" + id, "avatar"),
                        "section_selected_icon", s.picUrl("topic_" + id, "avatar"),
                        "section_type", sec.get("scored").getAsBoolean() ? 1 : 0, "disable", false,
                        "sub_titles", sec.has("sub_titles") ? sec.getAsJsonArray("sub_titles") : new JsonArray()));
            }
            o.add("section", obj("title", "Choose a section", "select_id", "", "section_list", list));
        }
        if (!t.postTip.isEmpty()) {
            o.add("tips", obj("tip_content", t.postTip, "tip_icon", ""));
        }
        return o;
    }

    static boolean mayComment(Store.User viewer, Store.User author, Store.Post p) {
        if ("none".equals(p.commentPolicy)) {
            return false;
        }
        String who = author.privacy.getOrDefault("comment", "on");
        return viewer.id.equals(author.id) || "on".equals(who) || author.following.contains(viewer.id);
    }

    private static String sensitiveWord(Store s, String text) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (JsonElement e : s.settings.getAsJsonArray("sensitive_words")) {
            if (lower.contains(e.getAsString().toLowerCase(Locale.ROOT))) {
                return e.getAsString();
            }
        }
        return null;
    }

    private static void checkText(Store s, String text) {
        String word = sensitiveWord(s, text);
        if (word != null) {
            throw new ContentServer.ApiError("20019", "The text may not contain \"" + word + "\"");
        }
    }

    private static void addPics(Store s, Store.User me, String ids, java.util.List<String> into) {
        for (String id : ids.split(",")) {
            String pid = id.trim();
            if (pid.contains(":")) {
                pid = pid.substring(pid.indexOf(':') + 1);
            }
            if (!pid.isEmpty()) {
                s.picture(pid);
                into.add(pid);
            }
        }
    }

    /** A new post in a topic (topic_id, or the "#name[超话]#" tag in the text). */
    private static JsonObject post(Store s, Call c) {
        Store.User me = withPhone(StatusRoutes.member(s, c));
        String text = c.anyParam("status", "bg_text");
        Store.Post p = new Store.Post();
        p.id = s.newId();
        p.uid = me.id;
        p.created = System.currentTimeMillis();
        String topicId = c.param("topic_id");
        if (!topicId.isEmpty()) {
            p.topic = s.topic(topicId).id;
        } else {
            Matcher m = TOPIC_TAG.matcher(text);
            if (m.find() && s.topicByName(m.group(1).trim()) != null) {
                p.topic = s.topicByName(m.group(1).trim()).id;
            }
        }
        String section = c.param("section_id");
        if (!section.isEmpty()) {
            JsonObject known = section(s.topics.get(p.topic), section);
            if (known == null) {
                throw new ContentServer.ApiError("20013", "no such section in this topic");
            }
            p.score = c.intParam("score", 0);
            if (known.get("scored").getAsBoolean() && (p.score < 2 || p.score > 10)) {
                throw new ContentServer.ApiError("20014", "this section needs a score of 1 to 5");
            }
            p.section = section;
        }
        addPics(s, me, c.param("pic_id"), p.pics);
        String media = c.param("media");
        if (media.startsWith("[")) {
            for (JsonElement e : JsonParser.parseString(media).getAsJsonArray()) {
                JsonObject m = e.getAsJsonObject();
                if (m.has("fid") && "video".equals(m.get("type").getAsString())) {
                    p.video = s.picture(m.get("fid").getAsString()).id;
                }
            }
        }
        if (text.trim().isEmpty() && p.pics.isEmpty() && p.video.isEmpty()) {
            throw new ContentServer.ApiError("20012", "the post is empty");
        }
        checkText(s, text);
        p.text = text;
        s.posts.put(p.id, p);
        if (c.intParam("album_id", 0) > 0 || !p.topic.isEmpty()) {
            for (String pid : p.pics) {
                Store.Picture pic = s.pictures.get(pid);
                if (c.intParam("album_id", 0) > 0 && pic != null) {
                    pic.topic = p.topic;
                    pic.inAlbum = true;
                }
            }
        }
        return ok("status", Shapes.status(s, me, p, true), "msg", "Posted");
    }

    /** Posting, commenting and reposting need a bound phone number. */
    private static Store.User withPhone(Store.User me) {
        if (me.phone.isEmpty()) {
            throw new ContentServer.ApiError("20169", "Bind a phone number before you post");
        }
        return me;
    }

    /** A comment on a post, or a reply to a comment (cid); is_repost also reposts it. */
    private static JsonObject comment(Store s, Call c, String replyTo) {
        Store.User me = withPhone(StatusRoutes.member(s, c));
        Store.Post p = s.post(c.require("id", "mid"));
        Store.User author = s.users.get(p.uid);
        if (author != null && !mayComment(me, author, p)) {
            throw new ContentServer.ApiError("20130", "the author only takes comments from followers");
        }
        String text = c.param("comment");
        Store.Comment cm = new Store.Comment();
        addPics(s, me, c.param("pic_ids"), cm.pics);
        if (text.trim().isEmpty() && cm.pics.isEmpty()) {
            throw new ContentServer.ApiError("20012", "the comment is empty");
        }
        checkText(s, text);
        cm.id = s.newId();
        cm.postId = p.id;
        cm.uid = me.id;
        cm.text = text;
        cm.created = System.currentTimeMillis();
        if (!replyTo.isEmpty()) {
            Store.Comment parent = s.comment(replyTo);
            cm.replyTo = parent.id;
            cm.rootId = parent.rootId.isEmpty() ? parent.id : parent.rootId;
        } else {
            cm.rootId = cm.id;
        }
        s.comments.put(cm.id, cm);
        if ("1".equals(c.param("is_repost"))) {
            newRepost(s, me, p, text);
        }
        return ok("response", Shapes.comment(s, me, cm, false), "msg", "Commented");
    }

    private static JsonObject repost(Store s, Call c) {
        Store.User me = withPhone(StatusRoutes.member(s, c));
        Store.Post origin = s.post(c.require("id", "mid"));
        String text = c.param("status", "Repost");
        checkText(s, text);
        Store.Post p = newRepost(s, me, origin, text);
        if ("1".equals(c.param("is_comment"))) {
            Store.Comment cm = new Store.Comment();
            cm.id = s.newId();
            cm.postId = origin.id;
            cm.uid = me.id;
            cm.text = text;
            cm.created = System.currentTimeMillis();
            cm.rootId = cm.id;
            s.comments.put(cm.id, cm);
        }
        return ok("status", Shapes.status(s, me, p, true), "msg", "Reposted");
    }

    private static Store.Post newRepost(Store s, Store.User me, Store.Post origin, String text) {
        Store.Post p = new Store.Post();
        p.id = s.newId();
        p.uid = me.id;
        p.text = text;
        p.created = System.currentTimeMillis();
        // a repost of a repost points at the first post, as the app shows one level
        p.retweetOf = origin.retweetOf.isEmpty() ? origin.id : origin.retweetOf;
        s.posts.put(p.id, p);
        return p;
    }

    private static JsonObject discovery(Store s) {
        String base = s.baseUrl();
        return ok("address", obj("init_url", base + "/upload/init", "upload_url", base + "/upload/send",
                "check_url", base + "/upload/check", "merge_url", base + "/upload/check", "bypass", "local"));
    }

    private static JsonObject uploadInit(Store s, Call c) {
        Store.User me = StatusRoutes.member(s, c);
        Store.Upload u = new Store.Upload();
        u.id = s.newId();
        u.uid = me.id;
        u.name = c.param("name");
        u.type = c.param("type", "pic");
        try {
            u.length = Long.parseLong(c.param("length", "0"));
        } catch (NumberFormatException e) {
            u.length = 0;
        }
        s.uploads.put(u.id, u);
        String base = s.baseUrl();
        return obj("fileToken", u.id, "urlTag", "local", "upload_url", base + "/upload/send",
                "check_url", base + "/upload/check", "length", CHUNK_KB, "threads", 1);
    }

    private static Store.Upload upload(Store s, String id) {
        Store.Upload u = s.uploads.get(id);
        if (u == null) {
            throw new ContentServer.ApiError("20310", "the upload has expired");
        }
        return u;
    }

    /** One chunk (the raw body, or the first file part); the last one gives the picture id. */
    private static JsonObject uploadChunk(Store s, Call c) {
        Store.Upload u = upload(s, c.require("filetoken"));
        byte[] data = c.files.isEmpty() ? c.body : c.files.values().iterator().next();
        int size = c.intParam("chunksize", data.length);
        if (data.length == 0 || size != data.length) {
            throw new ContentServer.ApiError("20302", "the chunk is empty or not chunksize long");
        }
        int index = c.intParam("chunkindex", u.chunks.size());
        int count = c.intParam("chunkcount", 1);
        u.chunks.put(index, data);
        if (u.chunks.size() < count) {
            return obj("succ", "true");
        }
        Store.Picture p = assemble(s, u);
        return obj("succ", "true", "pic_id", p.id, "fid", p.id);
    }

    private static Store.Picture assemble(Store s, Store.Upload u) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (byte[] chunk : u.chunks.values()) {
            all.write(chunk, 0, chunk.length);
        }
        s.uploads.remove(u.id);
        Store.Picture p = new Store.Picture();
        p.id = s.newId();
        p.uid = u.uid;
        p.bytes = all.toByteArray();
        p.type = u.type != null && u.type.startsWith("image/") ? u.type
                : "video".equals(u.type) ? "video/mp4" : sniff(p.bytes);
        p.created = System.currentTimeMillis();
        s.pictures.put(p.id, p);
        return p;
    }

    private static String sniff(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8) {
            return "image/jpeg";
        }
        if (b.length > 3 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "image/gif";
        }
        return "image/png";
    }
}
