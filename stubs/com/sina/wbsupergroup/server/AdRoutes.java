// Ads are not rebuilt: a plain stand-in for the ad SDK's preload path that answers each requested
// position with the ads listed in data.json (a picture this server serves, a landing page, and
// monitor URLs that answer 200), so the app's ad code runs.
package com.sina.wbsupergroup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import static com.sina.wbsupergroup.server.Shapes.arrOf;
import static com.sina.wbsupergroup.server.Shapes.obj;

final class AdRoutes {
    private AdRoutes() {
    }

    static void register(ContentServer server) {
        Store s = server.store();
        server.route("/interface/sdk/sdkad.php", c -> {
            JsonArray ads = new JsonArray();
            JsonArray list = s.settings.getAsJsonArray("ads");
            String[] positions = c.require("posid").split(",");
            String[] formats = c.param("format").split(",");
            long now = System.currentTimeMillis() / 1000;
            for (int i = 0; i < positions.length && list.size() > 0; i++) {
                JsonObject ad = list.get(i % list.size()).getAsJsonObject();
                String adid = ad.get("adid").getAsString();
                String landing = s.baseUrl() + "/ad/landing?adid=" + adid;
                ads.add(obj("posid", positions[i].trim(), "adid", adid, "adwordid", adid,
                        "type", "image", "format", i < formats.length ? formats[i] : "flash",
                        "begintime", now - 86400, "endtime", now + 7 * 86400,
                        "allowdisplaytime", ad.get("seconds").getAsInt(), "allowdisplaynum", 100,
                        "allowdaydisplaynum", ad.get("day_cap").getAsInt(), "sortnum", 1,
                        "imageurl", s.picUrl(ad.get("pic").getAsString(), "large"),
                        "imageWidth", 1080, "imageHeight", 1080,
                        "monitorurl", arrOf(obj("third_party_show", s.baseUrl() + "/ad/monitor?show=" + adid,
                                "third_party_click", s.baseUrl() + "/ad/monitor?click=" + adid)).toString(),
                        "contentproportion", 0, "skipbuttontype", 1, "adtagstr", "Ad", "addlogo", 0,
                        "guaranteeclickurl", landing,
                        "clickrects", arrOf(obj("click_rect_top", 80, "click_rect_bottom", 90,
                                "btn_rect_left", 10, "btn_rect_right", 90, "click_url", landing,
                                "text", ad.get("button").getAsString(), "text_color", "#FFFFFF", "text_size", 16,
                                "trigger_type", 1, "click_plan", "default"))));
            }
            JsonObject answer = obj("background_delay_display_time", 600, "lastAdShow_delay_display_time", 0,
                    "client_ip", "127.0.0.1", "ads", ads);
            return new ContentServer.Raw((answer + "OK").getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        });
        server.route("/interface/sdk/mzconfig.php", c -> s.settings.getAsJsonObject("ad_display_config").deepCopy());
        server.route("/v2/strategy/ad", c -> {
            JsonArray list = s.settings.getAsJsonArray("ads");
            if (list.size() == 0) {
                throw new ContentServer.ApiError("20701", "no ads");
            }
            String last = c.param("last_adid");
            int next = 0;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getAsJsonObject().get("adid").getAsString().equals(last)) {
                    next = (i + 1) % list.size();
                }
            }
            java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
            day.setTimeZone(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
            long now = System.currentTimeMillis();
            return obj("reqid", c.param("req_id"), "code", 1000, "msg", "",
                    "start", day.format(new java.util.Date(now - 3600_000L)),
                    "end", day.format(new java.util.Date(now + 86400_000L)),
                    "data", obj("next_adid", list.get(next).getAsJsonObject().get("adid").getAsString(),
                            "click_plan", "default"));
        });
        // In this stub every show or click ping gets the same "ok", whatever adid it names, and
        // nothing is counted or stored, whereas a third-party monitor URL exists to record those
        // impressions and clicks.
        server.route("/ad/monitor", c -> new ContentServer.Raw("ok".getBytes(StandardCharsets.UTF_8), "text/plain"));
        server.route("/ad/landing", c -> {
            String adid = c.require("adid");
            for (JsonElement e : s.settings.getAsJsonArray("ads")) {
                JsonObject ad = e.getAsJsonObject();
                if (ad.get("adid").getAsString().equals(adid)) {
                    String html = "<html><body><h1>" + ad.get("title").getAsString() + "</h1><p>"
                            + ad.get("text").getAsString() + "</p></body></html>";
                    return new ContentServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
                }
            }
            throw new ContentServer.ApiError("20701", "no such ad");
        });
    }
}
