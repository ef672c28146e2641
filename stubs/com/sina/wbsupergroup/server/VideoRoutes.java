// Video paths of the content server stand-in: the video streams and recommendations are the posts
// that carry an uploaded video (as page_info media), newest first; the "signed" URL of a video is
// its own local URL.
package com.sina.wbsupergroup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.sina.wbsupergroup.server.Shapes.obj;
import static com.sina.wbsupergroup.server.Shapes.ok;

final class VideoRoutes {
    private VideoRoutes() {
    }

    static void register(ContentServer server) {
        Store s = server.store();
        server.route("/operation/blacklight/getfeed", c -> ok("data", stream(s, c, "mid_list")));
        server.route("/video/contentlist", c -> ok("data", stream(s, c, "statuses")));
        server.route("/operation/blacklight/videotimelinecommon", c -> ok("data", obj("since_id", "")));
        server.route("/operation/blacklight/setread", c -> {
            s.post(c.require("mid"));
            return ok();
        });
        server.route("/multimedia/getssigurl", c -> ok("info", obj("result", 0,
                "result_data", obj("ssig_url", c.require("url")))));
    }

    /** Video posts after since_id (a post id), count at a time, skipping the one being shown. */
    private static JsonObject stream(Store s, Call c, String key) {
        Store.User viewer = StatusRoutes.viewer(c);
        List<Store.Post> videos = new ArrayList<>();
        for (Store.Post p : CardRoutes.visible(s, viewer, s.livePosts())) {
            if (!p.video.isEmpty() && !p.id.equals(c.param("mid")) && !p.id.equals(c.param("oid"))) {
                videos.add(p);
            }
        }
        int from = 0;
        String since = c.param("since_id");
        for (int i = 0; i < videos.size(); i++) {
            if (videos.get(i).id.equals(since)) {
                from = i + 1;
            }
        }
        int to = Math.min(videos.size(), from + Math.max(1, c.intParam("count", 10)));
        JsonArray list = new JsonArray();
        for (Store.Post p : videos.subList(Math.min(from, to), to)) {
            list.add(Shapes.status(s, viewer, p, false));
        }
        String next = to < videos.size() && to > 0 ? videos.get(to - 1).id : "";
        return obj("since_id", next, "last_since_id", since, key, list);
    }
}
