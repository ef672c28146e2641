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
        server.route("/2/multimedia/playback/batch_get", c -> {
            JsonArray list = new JsonArray();
            for (String id : c.require("media_ids").split(",")) {
                Store.Picture v = s.pictures.get(id.trim());
                if (v == null || v.deleted) {
                    continue;
                }
                int size = v.bytes == null ? 0 : v.bytes.length;
                list.add(obj("media_id", v.id, "protocol", "general",
                        "expire_time", System.currentTimeMillis() / 1000 + 3600, "suggested_quality", 720,
                        "play_info_list", Shapes.arrOf(obj("url", s.picUrl(v.id, "video"), "quality_label", "720p",
                                "width", 1280, "height", 720, "bitrate", 0, "fps", 30, "duration", 0, "size", size))));
            }
            return obj("list", list, "extension", obj("strategy", new JsonObject(),
                    "switch_condition", obj("buffering_count", 3, "error_count", 2)));
        });
        server.route("/2/multimedia/machine/register", c -> obj("register_id", "player" + s.newId(),
                "client_confs", obj("client_http_timeout", 3000)));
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
