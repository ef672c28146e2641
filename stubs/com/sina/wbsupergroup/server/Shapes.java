// JSON shapes of the content server stand-in's records, as the app's models read them (users as
// JsonUserInfo, posts as sdk.models.Status, comments as JsonComment, pictures as pic_infos).
package com.sina.wbsupergroup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

final class Shapes {
    /** Texts longer than this are cut in lists and marked with a continue tag, as long posts. */
    static final int LONG_TEXT = 140;

    private Shapes() {
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            put(o, (String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String key, Object v) {
        if (v == null) {
            return;
        }
        if (v instanceof JsonElement) {
            o.add(key, (JsonElement) v);
        } else if (v instanceof Boolean) {
            o.addProperty(key, (Boolean) v);
        } else if (v instanceof Number) {
            o.addProperty(key, (Number) v);
        } else {
            o.addProperty(key, String.valueOf(v));
        }
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object v : items) {
            if (v instanceof JsonElement) {
                a.add((JsonElement) v);
            } else {
                a.add(String.valueOf(v));
            }
        }
        return a;
    }

    /** The success answer that SGApiUtils and ExceptionHandler read. */
    static JsonObject ok(Object... keyValues) {
        JsonObject o = obj(keyValues);
        o.addProperty("code", "100000");
        if (!o.has("msg")) {
            o.addProperty("msg", "ok");
        }
        return o;
    }

    static String avatar(Store s, Store.User u) {
        return u.avatar.isEmpty() ? s.picUrl("avatar_" + u.id, "avatar") : u.avatar;
    }

    /** A user as JsonUserInfo reads it, with relations seen by viewer (may be null). */
    static JsonObject user(Store s, Store.User viewer, Store.User u) {
        JsonObject o = userRef(s, u);
        o.addProperty("followers_count", s.followers(u));
        o.addProperty("followers_count_str", String.valueOf(s.followers(u)));
        o.addProperty("friends_count", u.following.size());
        o.addProperty("statuses_count", s.postCount(u.id));
        o.addProperty("following", viewer != null && viewer.following.contains(u.id));
        o.addProperty("follow_me", viewer != null && u.following.contains(viewer.id));
        return o;
    }

    /** The parts of a user that need no counting. */
    static JsonObject userRef(Store s, Store.User u) {
        String avatar = avatar(s, u);
        return obj("id", u.id, "idstr", u.id, "screen_name", u.name, "name", u.name,
                "profile_image_url", avatar, "avatar_large", avatar, "avatar_hd", avatar,
                "description", u.description, "gender", u.gender, "location", u.location,
                "birthday", u.birthday, "verified", false, "verified_type", -1,
                "scheme", "wbchaohua://userinfo?user_domain=" + u.id);
    }

    /** One picture as the pic_infos entries read it: the same picture at each size. */
    static JsonObject picInfo(Store s, String picId) {
        JsonObject o = obj("pic_id", picId, "object_id", "1042018:" + picId, "type", "pic", "photo_tag", 0);
        String[][] sizes = {{"thumbnail", "180"}, {"bmiddle", "360"}, {"middleplus", "720"},
                {"large", "1080"}, {"original", "1080"}, {"largest", "1080"}, {"mw2000", "1080"}};
        for (String[] size : sizes) {
            int px = Integer.parseInt(size[1]);
            o.add(size[0], obj("url", s.picUrl(picId, size[0]), "width", px, "height", px,
                    "cut_type", 1, "type", "pic"));
        }
        Store.Picture p = s.pictures.get(picId);
        if (p != null && p.original) {
            o.addProperty("pic_status", 1); // an original: the gallery shows middleplus, largest on request
        }
        return o;
    }

    static void addPics(Store s, JsonObject o, List<String> pics) {
        JsonObject infos = new JsonObject();
        for (String id : pics) {
            infos.add(id, picInfo(s, id));
        }
        o.add("pic_ids", arr(pics));
        o.add("pic_infos", infos);
        o.addProperty("pic_num", pics.size());
        if (!pics.isEmpty()) {
            o.addProperty("thumbnail_pic", s.picUrl(pics.get(0), "thumbnail"));
        }
    }

    /** A post as sdk.models.Status reads it, seen by viewer (may be null). */
    static JsonObject status(Store s, Store.User viewer, Store.Post p, boolean fullText) {
        Store.User author = s.users.get(p.uid);
        JsonObject o = obj("id", p.id, "idstr", p.id, "mid", p.id, "rid", p.id,
                "created_at", Store.date(p.created), "source", "Super Topic",
                "favorited", viewer != null && p.favs.contains(viewer.id),
                "reposts_count", s.repostsOf(p.id).size(),
                "comments_count", s.commentsOf(p.id).size(),
                "attitudes_count", p.likes.size(),
                "attitudes_status", viewer != null && p.likes.contains(viewer.id) ? 1 : 0,
                "stick", p.top ? 1 : 0, "essence", p.essence ? 1 : 0, "profile_privated", p.profileHidden ? 1 : 0,
                "scheme", (p.video.isEmpty() ? "wbchaohua://detail?mblogid=" : "wbchaohua://videocontent?mblogid=") + p.id);
        if (author != null) {
            o.add("user", user(s, viewer, author));
        }
        // comments come as floors (a comment with its replies), as the floor scheme below says:
        // the detail page then lists them with the floor list, whose menu deletes a comment
        o.addProperty("is_show_bulletin", 2);
        boolean cut = !fullText && p.text.length() > LONG_TEXT;
        o.addProperty("text", cut ? p.text.substring(0, LONG_TEXT) + "..." : p.text);
        if (p.text.length() > LONG_TEXT) {
            o.addProperty("isLongText", true);
            o.add("continue_tag", obj("title", "Full text", "pic", "",
                    "scheme", "wbchaohua://detail?mblogid=" + p.id));
            if (fullText) {
                o.add("longText", obj("content", p.text, "mid", p.id));
            }
        }
        addPics(s, o, p.pics);
        if (!p.video.isEmpty()) {
            String url = s.picUrl(p.video, "video");
            String cover = author == null ? "" : avatar(s, author);
            o.add("page_info", obj("type", 11, "object_type", "video", "object_id", p.video, "page_id", p.video,
                    "page_title", "Video", "page_pic", cover,
                    "pic_info", obj("pic_big", obj("url", cover, "width", 1280, "height", 720),
                            "pic_small", obj("url", cover, "width", 320, "height", 180)),
                    "media_info", obj("object_id", p.video, "media_id", p.video, "name", "Video", "duration", 0,
                            "stream_url", url, "mp4_sd_url", url, "mp4_hd_url", url,
                            "open_scheme", "wbchaohua://videotimeline?oid=" + p.id)));
        }
        Store.Topic t = s.topics.get(p.topic);
        if (!p.section.isEmpty()) {
            o.addProperty("section_id", p.section);
        }
        if (t != null) {
            o.addProperty("topic_id", t.id);
            o.addProperty("sp_name", t.name);
            o.addProperty("sp_avatar", topicPic(s, t));
            o.addProperty("sp_scheme", topicScheme(t));
        }
        if (!p.retweetOf.isEmpty()) {
            Store.Post origin = s.posts.get(p.retweetOf);
            if (origin != null && !origin.deleted) {
                o.add("retweeted_status", status(s, viewer, origin, false));
            } else {
                o.add("retweeted_status", obj("id", p.retweetOf, "idstr", p.retweetOf,
                        "deleted", "1", "text", "This post has been deleted."));
            }
        }
        o.add("mblog_menus", menus(s, viewer, p, t));
        // the share panel's link, picture and words (without a link it offers no channel)
        o.add("share_extend", obj("count", s.repostsOf(p.id).size(), "url", s.baseUrl() + "/detail?mblogid=" + p.id,
                "icon", author == null ? "" : avatar(s, author), "title", author == null ? "" : author.name,
                "desc", p.text));
        return o;
    }

    private static JsonArray menus(Store s, Store.User viewer, Store.Post p, Store.Topic t) {
        JsonArray menus = new JsonArray();
        if (viewer == null || viewer.guest) {
            return menus;
        }
        menus.add(obj("type", "mblog_menus_favorite", "name", "Favorite", "state_config", arrOf(
                obj("state", false, "name", "Favorite"), obj("state", true, "name", "Remove favorite"))));
        boolean host = t != null && viewer.id.equals(t.host);
        if (host) {
            menus.add(obj("type", "mblog_menus_stick", "name", p.top ? "Unpin" : "Pin"));
            menus.add(obj("type", "mblog_menus_essence", "name", "Mark as essence", "state_config", arrOf(
                    obj("state", false, "name", "Mark as essence"), obj("state", true, "name", "Remove essence"))));
        }
        if (viewer.id.equals(p.uid)) {
            menus.add(obj("type", "mblog_menus_delete", "name", "Delete"));
            menus.add(obj("type", "mblog_menus_profile_private", "name", p.profileHidden ? "Unhide" : "Hide"));
        } else {
            Store.User author = s.users.get(p.uid);
            if (author != null && author.following.contains(viewer.id)) {
                menus.add(obj("type", "mblog_menus_remove_fans", "name", "Remove follower"));
            }
            if (host) {
                menus.add(obj("type", "mblog_menus_block_for_host", "name", "Block in this topic"));
            }
            menus.add(obj("type", "mblog_menus_shield_user", "name", "Block this user",
                    "params", obj("uid", p.uid, "menus", arrOf(obj("shield_type", "topic", "title", "In this topic"),
                            obj("shield_type", "all", "title", "Everywhere")))));
        }
        // the detail page's more sheet shows a menu only with a picture
        for (JsonElement m : menus) {
            String pic = s.picUrl("menu_" + m.getAsJsonObject().get("type").getAsString(), "avatar");
            m.getAsJsonObject().addProperty("pic", pic);
            if (m.getAsJsonObject().has("state_config")) {
                for (JsonElement state : m.getAsJsonObject().getAsJsonArray("state_config")) {
                    state.getAsJsonObject().addProperty("pic", pic);
                }
            }
        }
        return menus;
    }

    static JsonArray arrOf(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    /** A comment as JsonComment reads it; replies come under "comments" when withReplies. */
    static JsonObject comment(Store s, Store.User viewer, Store.Comment c, boolean withReplies) {
        Store.User author = s.users.get(c.uid);
        JsonObject o = obj("id", c.id, "idstr", c.id, "mid", c.id, "rootid", c.rootId,
                "created_at", Store.date(c.created), "text", c.text,
                "like_counts", c.likes.size(), "liked", viewer != null && c.likes.contains(viewer.id),
                "source", "", "disable_reply", 0);
        if (author != null) {
            o.add("user", userRef(s, author));
        }
        Store.Post p = s.posts.get(c.postId);
        if (p != null) {
            Store.User pu = s.users.get(p.uid);
            JsonObject mini = obj("id", p.id, "idstr", p.id, "mid", p.id, "text", p.text,
                    "created_at", Store.date(p.created));
            if (pu != null) {
                mini.add("user", userRef(s, pu));
            }
            o.add("status", mini);
        }
        if (!c.replyTo.isEmpty()) {
            Store.Comment r = s.comments.get(c.replyTo);
            if (r != null) {
                Store.User ru = s.users.get(r.uid);
                JsonObject reply = obj("id", r.id, "idstr", r.id, "text", r.text,
                        "created_at", Store.date(r.created));
                if (ru != null) {
                    reply.add("user", userRef(s, ru));
                }
                o.add("reply_comment", reply);
            }
        }
        if (!c.pics.isEmpty()) {
            addPics(s, o, c.pics);
        }
        if (withReplies) {
            List<Store.Comment> replies = s.repliesOf(c.id);
            JsonArray list = new JsonArray();
            for (int i = 0; i < Math.min(2, replies.size()); i++) {
                list.add(comment(s, viewer, replies.get(i), false));
            }
            o.add("comments", list);
            o.addProperty("total_number", replies.size());
            if (replies.size() > 2) {
                o.add("more_info", obj("text", replies.size() + " replies in all",
                        "scheme", "wbchaohua://detailbulletincomment?comment_id=" + c.id + "&is_show_bulletin=2"));
            }
        }
        return o;
    }

    static String topicScheme(Store.Topic t) {
        return "wbchaohua://main?containerid=" + t.id;
    }

    static String topicPic(Store s, Store.Topic t) {
        return t.pic.isEmpty() ? s.picUrl("topic_" + t.id, "avatar") : s.picUrl(t.pic, "thumbnail");
    }
}
