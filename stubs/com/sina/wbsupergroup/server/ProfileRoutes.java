// Profile paths of the content server stand-in: profile changes (avatar, gender, intro, name) and
// a topic host's new topic picture; later answers show the change; one's share card of a topic.
package com.sina.wbsupergroup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.sina.wbsupergroup.server.Shapes.arrOf;
import static com.sina.wbsupergroup.server.Shapes.obj;
import static com.sina.wbsupergroup.server.Shapes.ok;

final class ProfileRoutes {
    private ProfileRoutes() {
    }

    static void register(ContentServer server) {
        Store s = server.store();
        server.route("/operation/updateprofile", c -> update(s, c));
        server.route("/avatar/upload", c -> {
            Store.User me = StatusRoutes.member(s, c);
            Store.Topic t = s.topic(c.require("topic_id"));
            if (!me.id.equals(t.host)) {
                throw new ContentServer.ApiError("20112", "only the topic host may change its picture");
            }
            t.pic = s.picture(c.require("pid")).id;
            return ok("info", obj("portrait", Shapes.topicPic(s, t), "portrait_hd", s.picUrl(t.pic, "large")));
        });
        server.route("/profile/sharecard", c -> shareCard(s, StatusRoutes.member(s, c), s.topic(c.require("oid"))));
    }

    /** The share button of one's own profile (ProfileHeaderView reads request_url, a relative path here):
     *  its card is of the profile's topic, else of the user's first topic. */
    static void addShareScheme(JsonObject headData, Store.User me, String topicId) {
        String tid = topicId.isEmpty() && !me.topics.isEmpty() ? me.topics.iterator().next() : topicId;
        if (!tid.isEmpty()) {
            headData.addProperty("personal_info_share_scheme", "wbchaohua://profileshare?request_url="
                    + URLEncoder.encode("profile/sharecard?oid=" + tid, StandardCharsets.UTF_8));
        }
    }

    /** One's share card of a topic as SGInfoShareData reads it: the days since one's first post there,
     *  one's posts, comments and likes there, the first post, and the words and post link of the share. */
    static JsonObject shareCard(Store s, Store.User me, Store.Topic t) {
        List<Store.Post> mine = new ArrayList<>();
        int comments = 0;
        int likes = 0;
        for (Store.Post p : s.livePosts()) {
            if (p.uid.equals(me.id) && p.topic.equals(t.id)) {
                mine.add(p);
                comments += s.commentsOf(p.id).size();
                likes += p.likes.size();
            }
        }
        mine.sort((a, b) -> Long.compare(a.created, b.created));
        long since = mine.isEmpty() ? System.currentTimeMillis() : mine.get(0).created;
        String days = String.valueOf(1 + (System.currentTimeMillis() - since) / 86_400_000L);
        JsonArray cards = arrOf(obj("type", 1, "user_avatar", Shapes.avatar(s, me), "user_name", me.name,
                "super_topic_avatar", Shapes.topicPic(s, t), "super_topic_name", t.name, "join_days", days,
                "infos", arrOf(obj("key1", String.valueOf(mine.size()), "key2", "Posts", "unit", "posts"),
                        obj("key1", String.valueOf(comments), "key2", "Comments", "unit", "comments"),
                        obj("key1", String.valueOf(likes), "key2", "Likes", "unit", "likes"))));
        if (!mine.isEmpty()) {
            Store.Post first = mine.get(0);
            cards.add(obj("type", 2, "pic", first.pics.isEmpty() ? "" : s.picUrl(first.pics.get(0), "bmiddle"),
                    "desc", first.text));
        }
        return obj("cards", cards, "post_scheme", "wbchaohua://composer?composer_launcher_type=0&blog_id=" + t.id,
                "share_weibo_content", me.name + " has been in the " + t.name + " super topic for " + days + " days");
    }

    /** edit_type 1 is a new avatar (file part "pic"), 2 gender, 3 intro; name sets the nickname. */
    static JsonObject update(Store s, Call c) {
        Store.User me = StatusRoutes.member(s, c);
        String type = c.param("edit_type");
        if ("1".equals(type) || c.files.containsKey("pic")) {
            byte[] bytes = c.files.get("pic");
            if (bytes == null || bytes.length == 0) {
                throw new ContentServer.ApiError("20008", "no picture was sent");
            }
            Store.Picture p = new Store.Picture();
            p.id = s.newId();
            p.uid = me.id;
            p.bytes = bytes;
            p.type = "image/jpeg";
            p.created = System.currentTimeMillis();
            s.pictures.put(p.id, p);
            me.avatar = s.picUrl(p.id, "avatar");
        }
        if ("2".equals(type) || c.params.containsKey("gender")) {
            String g = c.param("gender");
            if (!g.equals("m") && !g.equals("f") && !g.equals("n")) {
                throw new ContentServer.ApiError("20009", "gender must be m, f or n");
            }
            me.gender = g;
        }
        if ("3".equals(type) || c.params.containsKey("description")) {
            String d = c.param("description");
            if (d.length() > 70) {
                throw new ContentServer.ApiError("20010", "the intro may be 70 characters at most");
            }
            me.description = d;
        }
        String name = c.anyParam("screen_name", "name", "nick");
        if (!name.isEmpty()) {
            Store.User other = s.userByName(name);
            if (other != null && other != me) {
                throw new ContentServer.ApiError("20011", "this name is taken");
            }
            me.name = name;
        }
        if (c.params.containsKey("birthday")) {
            me.birthday = c.param("birthday");
        }
        if (c.params.containsKey("location")) {
            me.location = c.param("location");
        }
        return ok("userInfo", Shapes.user(s, me, me));
    }
}
