// Profile paths of the content server stand-in: profile changes (avatar, gender, intro, name) and
// a topic host's new topic picture; later answers show the change.
package com.sina.wbsupergroup.server;

import com.google.gson.JsonObject;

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
