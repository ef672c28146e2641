// Message paths of the content server stand-in: the message box pages (notices, mentions,
// comments, likes) worked out from what was posted, the unread counts, and the "active" ping.
package com.sina.wbsupergroup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.sina.wbsupergroup.server.Shapes.obj;
import static com.sina.wbsupergroup.server.Shapes.ok;

final class MessageRoutes {
    static final String NOTICE = "notice";
    static final String MENTION = "mention";
    static final String COMMENT = "comment";
    static final String ATTITUDE = "attitude";
    static final String MENTION_STATUS = "mention_status";
    static final String MENTION_CMT = "mention_cmt";
    static final String SEND_COMMENT = "send_comment";
    private static final int PAGE = 20;

    private MessageRoutes() {
    }

    /** One message, with the time and id used for ordering and paging. */
    private static final class Item {
        long time;
        String id;
        JsonObject json;
    }

    static void register(ContentServer server) {
        Store s = server.store();
        server.route("/messageflow", c -> flow(s, c));
        server.route("/remind/unread_count", c -> {
            // a visitor (or a call with no session) has no messages: zero counts, not a login error
            Store.User me = s.sessionUser(c.param("gsid"));
            JsonObject o = ok();
            int all = 0;
            for (String type : new String[]{NOTICE, MENTION_STATUS, MENTION_CMT, COMMENT, ATTITUDE}) {
                int n = 0;
                for (Item i : me == null || me.guest ? new ArrayList<Item>() : items(s, me, type)) {
                    if (i.time > me.readAt.getOrDefault(type, 0L)) {
                        n++;
                    }
                }
                o.addProperty(type, n);
                all += n;
            }
            o.addProperty("all", all);
            return o;
        });
        server.route("/remind/active", c -> {
            Store.User me = s.sessionUser(c.param("gsid"));
            if (me != null) {
                me.activeCount++;
            }
            return ok("acversion", me == null ? "0" : String.valueOf(me.activeCount), "toast", "",
                    "patchversion", s.settings.getAsJsonObject("patch").get("version").getAsInt());
        });
    }

    /**
     * Normalises the page names the message box may send: notices, mentions (in posts, in
     * comments, or both), comments received, comments sent, likes.
     */
    static String type(String msgType) {
        String t = msgType.toLowerCase(Locale.ROOT);
        if (t.contains("notice") || t.contains("system")) {
            return NOTICE;
        }
        if (t.contains("attitude") || t.contains("like")) {
            // before the mentions: "attitude" starts with "at" too
            return ATTITUDE;
        }
        if (t.contains("mention") || t.startsWith("at")) {
            return t.contains("cmt") || t.contains("comment") ? MENTION_CMT
                    : t.contains("status") ? MENTION_STATUS : MENTION;
        }
        if (t.contains("send")) {
            return SEND_COMMENT;
        }
        if (t.contains("cmt") || t.contains("comment") || t.contains("squat")) {
            return COMMENT;
        }
        throw new ContentServer.ApiError("10008", "unknown msg_type: " + msgType);
    }

    private static JsonObject flow(Store s, Call c) {
        String type = type(c.require("msg_type"));
        Store.User guest = s.sessionUser(c.param("gsid"));
        if (guest != null && guest.guest) {
            // a visitor has no messages (the frames load the message tab behind the feed): an
            // empty list, not a login error
            return ok("msg_data", new JsonArray(), "info", obj("since_id", "", "msg_type", type,
                    "remind_text", "No messages yet"));
        }
        Store.User me = StatusRoutes.member(s, c);
        List<Item> all = items(s, me, type);
        all.sort((a, b) -> a.time == b.time ? b.id.compareTo(a.id) : Long.compare(b.time, a.time));
        String since = c.param("since_id");
        int from = 0;
        if (!since.isEmpty() && !"0".equals(since)) {
            for (int i = 0; i < all.size(); i++) {
                if (all.get(i).id.equals(since)) {
                    from = i + 1;
                    break;
                }
            }
        }
        JsonArray list = new JsonArray();
        int to = Math.min(all.size(), from + PAGE);
        for (int i = from; i < to; i++) {
            list.add(all.get(i).json);
        }
        if (from == 0) {
            me.readAt.put(type, System.currentTimeMillis());
        }
        String next = to < all.size() && to > 0 ? all.get(to - 1).id : "";
        return ok("msg_data", list, "info", obj("since_id", next, "msg_type", type,
                "remind_text", all.isEmpty() ? "No messages yet" : ""));
    }

    private static List<Item> items(Store s, Store.User me, String type) {
        List<Item> items = new ArrayList<>();
        String at = "@" + me.name;
        if (NOTICE.equals(type)) {
            for (Store.Notice n : s.notices) {
                if (n.uid.equals(me.id) || n.uid.isEmpty()) {
                    items.add(item(n.created, "n" + n.id, obj("msg_type", NOTICE, "id", "n" + n.id,
                            "created_at", Store.date(n.created), "scheme", n.scheme,
                            "title", obj("text", "System notice", "avatar_type", 0),
                            "content", obj("id", n.id, "text", n.text))));
                }
            }
            return items;
        }
        for (Store.Post p : s.livePosts()) {
            Store.User author = s.users.get(p.uid);
            if (author == null) {
                continue;
            }
            if ((MENTION.equals(type) || MENTION_STATUS.equals(type)) && !p.uid.equals(me.id) && p.text.contains(at)) {
                items.add(item(p.created, "p" + p.id, message(s, MENTION, "p" + p.id, p.created, author,
                        "mentioned you", p.id, p.text, p)));
            }
            if (ATTITUDE.equals(type) && p.uid.equals(me.id)) {
                for (Map.Entry<String, Long> like : p.likedAt.entrySet()) {
                    Store.User liker = s.users.get(like.getKey());
                    if (liker != null && !liker.id.equals(me.id) && p.likes.contains(liker.id)) {
                        String id = "l" + p.id + "_" + liker.id;
                        items.add(item(like.getValue(), id, message(s, ATTITUDE, id, like.getValue(), liker,
                                "liked your post", p.id, "", p)));
                    }
                }
            }
        }
        for (Store.Comment cm : s.comments.values()) {
            Store.Post p = s.posts.get(cm.postId);
            Store.User author = s.users.get(cm.uid);
            if (cm.deleted || p == null || p.deleted || author == null) {
                continue;
            }
            if (SEND_COMMENT.equals(type) && cm.uid.equals(me.id)) {
                items.add(item(cm.created, "s" + cm.id, message(s, COMMENT, "s" + cm.id, cm.created, author,
                        "commented", cm.id, cm.text, p)));
            }
            if (cm.uid.equals(me.id)) {
                continue;
            }
            Store.Comment parent = cm.replyTo.isEmpty() ? null : s.comments.get(cm.replyTo);
            boolean toMe = parent != null ? parent.uid.equals(me.id) : p.uid.equals(me.id);
            if (COMMENT.equals(type) && toMe) {
                JsonObject m = message(s, COMMENT, "c" + cm.id, cm.created, author,
                        parent != null ? "replied to your comment" : "commented on your post", cm.id, cm.text, p);
                m.getAsJsonObject("addition_content").addProperty("reply_scheme",
                        "wbchaohua://composer_half?composer_launcher_type=3&comment_blog_id=" + p.id + "&cid=" + cm.id);
                items.add(item(cm.created, "c" + cm.id, m));
            }
            if ((MENTION.equals(type) || MENTION_CMT.equals(type)) && cm.text.contains(at)) {
                items.add(item(cm.created, "m" + cm.id, message(s, MENTION, "m" + cm.id, cm.created, author,
                        "mentioned you in a comment", cm.id, cm.text, p)));
            }
        }
        return items;
    }

    private static Item item(long time, String id, JsonObject json) {
        Item i = new Item();
        i.time = time;
        i.id = id;
        i.json = json;
        return i;
    }

    private static JsonObject message(Store s, String type, String id, long time, Store.User from,
            String what, String contentId, String text, Store.Post p) {
        String pic = p.pics.isEmpty() ? Shapes.avatar(s, s.users.get(p.uid)) : s.picUrl(p.pics.get(0), "thumbnail");
        return obj("msg_type", type, "id", id, "created_at", Store.date(time), "screen_name", from.name,
                "scheme", "wbchaohua://detail?mblogid=" + p.id,
                "title", obj("avatar_pic", Shapes.avatar(s, from), "avatar_scheme", "wbchaohua://userinfo?user_domain=" + from.id,
                        "avatar_type", 0, "text", from.name + " " + what),
                "content", obj("id", contentId, "text", text),
                "addition_content", obj("pic_url", pic, "title", p.text.length() > 40 ? p.text.substring(0, 40) : p.text),
                "status", obj("id", p.id));
    }
}
