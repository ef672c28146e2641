// Card-list paths of the content server stand-in: the home feed, discover, the super-topic tab's
// pages, topic pages with their channels, profiles, "me", sign-in, search, follows and check-ins.
// Lists answer in the CardList shape (info + cards) and page by page/count with info.total.
package com.sina.wbsupergroup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static com.sina.wbsupergroup.server.Shapes.arrOf;
import static com.sina.wbsupergroup.server.Shapes.obj;
import static com.sina.wbsupergroup.server.Shapes.ok;

final class CardRoutes {
    static final String HOME = "100803_-_lchome";
    static final String RECOMMEND = "100803_-_recommend";
    static final String FIND = "100803_-_find";
    static final String TOPIC_TAB = "100803_-_topic";
    static final String MINE = "100803_-_mine";
    static final String SIGNIN = "100803_-_signin";
    static final String PROFILE = "100505_-_mineprofile";
    static final String INNER_PROFILE = "100505_-_innermine";
    static final String SEARCH_HOT = "100803_-_search_hot";
    static final String SEARCH_HOT_DISCUSS = "100803_-_search_hot_discuss";
    static final String CONTACT_NET = "contact_search_net";
    /** Channel suffixes of a topic page: newest posts, essence posts, most liked. */
    static final String FEED = "_-_feed";
    static final String SOUL = "_-_soul";
    static final String HOT = "_-_hot";
    static final String ALBUM = "_-_album";
    static final int PAGE_SIZE = 20;

    private CardRoutes() {
    }

    static void register(ContentServer server) {
        Store s = server.store();
        server.route("/cardlist", c -> cardList(s, c));
        server.route("/cardlist/basic", c -> cardList(s, c));
        server.route("/cardlist/discovery", c -> cardList(s, c));
        server.route("/home/fragment", c -> home(s, c));
        server.route("/cardlist/main", c -> topicPage(s, c));
        server.route("/userinfo", c -> profile(s, c));
        server.route("/fragmentpages", c -> fragmentPages(s, c));
        server.route("/fragment", c -> fragment(s, c));
        server.route("/search/topic", c -> composerTopics(s, c, "topics", false, true));
        server.route("/suggest/topic", c -> composerTopics(s, c, "topics", false, false));
        server.route("/search/supertopic", c -> composerTopics(s, c, "super_topics", true, true));
        server.route("/suggest/supertopic", c -> composerTopics(s, c, "super_topics", true, false));
        server.route("/search/contact", c -> contacts(s, c, true));
        server.route("/suggest/contact", c -> contacts(s, c, false));
        server.route("/channel/show", c -> channelShow(s, c));
        server.route("/channel/save", c -> {
            Store.User me = StatusRoutes.member(s, c);
            List<String> order = new ArrayList<>();
            for (String id : c.param("used_channels").split(",")) {
                if (!id.trim().isEmpty() && pageName(s, id.trim()) != null) {
                    order.add(id.trim());
                }
            }
            me.channels = order;
            return ok();
        });
        server.route("/cardlist/search", c -> search(s, c, ""));
        server.route("/cardlist/searchfeed", c -> search(s, c, c.param("topic_id")));
        server.route("/search/hot", c -> cardList(s, c));
        server.route("/search/hotdiscuss", c -> cardList(s, c));
        server.route("/search/suggesttopic", c -> {
            JsonArray data = new JsonArray();
            for (Store.Topic t : matchingTopics(s, c.param("q"))) {
                data.add(topicCard(s, StatusRoutes.viewer(c), t));
            }
            return ok("data", data);
        });
        server.route("/search/users", c -> {
            Store.User viewer = StatusRoutes.viewer(c);
            List<JsonObject> cards = new ArrayList<>();
            boolean contacts = CONTACT_NET.equals(c.param("containerid"));
            for (Store.User u : matchingUsers(s, c.anyParam("keyword", "q"))) {
                cards.add(contacts ? Shapes.user(s, viewer, u) : userCard(s, viewer, u));
            }
            JsonObject answer = list(c, c.param("containerid"), "Users", cards);
            if (contacts) {
                // the @ picker's network search (ContactCardList) reads users, each a contact row (card 67)
                answer.add("users", answer.remove("cards"));
                answer.addProperty("highlight_word", c.anyParam("keyword", "q"));
            }
            return answer;
        });
        server.route("/operation/follow", c -> follow(s, c, true));
        server.route("/operation/unfollow", c -> follow(s, c, false));
        server.route("/2/friendships/create", c -> followUser(s, c, true));
        server.route("/2/friendships/destroy", c -> followUser(s, c, false));
        server.route("/operation/checkin", c -> checkin(s, c));
        server.route("/container/getitem", c -> relatedTopics(s, c));
        server.route("/supertopic/live", c -> live(s, c));
        // a topic's speech clip (AMR, as the app's SpeechLoader caches it), shipped under clips/
        server.route("/clip", c -> {
            try (java.io.InputStream in = Store.class.getResourceAsStream(
                    "clips/" + c.path.substring(c.path.lastIndexOf('/') + 1) + ".amr")) {
                if (in == null) {
                    throw new ContentServer.ApiError("20404", "no such clip");
                }
                return new ContentServer.Raw(ContentServer.readAll(in), "audio/amr");
            }
        });
        server.route("/vote/vote", c -> vote(s, c, true));
        server.route("/vote/cancel", c -> vote(s, c, false));
        server.route("/operation/checkinall", c -> {
            Store.User me = StatusRoutes.member(s, c);
            int n = 0;
            for (String id : (c.param("free_obj_ids") + "," + c.param("pay_obj_ids")).split(",")) {
                Store.Topic t = s.topics.get(id.trim());
                if (t != null && me.topics.contains(t.id) && !today().equals(t.checkins.get(me.id))) {
                    t.checkins.put(me.id, today());
                    n++;
                }
            }
            return ok("msg", "Checked in to " + n + " topics");
        });
    }

    // ---- shapes

    // biz_type is the app's event type for what the button does (ButtonBizModel's st_follow, st_unfollow, user_follow, ...):
    // the pages that show the topic or user refresh on it
    static JsonObject followButton(Store.Topic t, boolean followed) {
        JsonObject act = obj("type", "request", "path", "/operation/follow",
                "need_login", 1, "params", obj("obj_id", t.id, "type", "card"));
        if (followed) {
            // a followed topic's button opens a sheet: Unfollow runs the request, Refresh has the
            // pages that show the topic load it again (a broadcast, no request)
            act = obj("type", "sheet", "params", obj("title", t.name, "menus", arrOf(
                    obj("title", "Unfollow", "act", obj("type", "request", "path", "/operation/unfollow",
                            "need_login", 1, "params", obj("obj_id", t.id, "type", "card")),
                            "biz_params", obj("biz_type", "st_unfollow", "obj_id", t.id)),
                    obj("title", "Refresh", "act", obj("type", "broadcast",
                            "params", obj("name", "st_follow", "obj_id", t.id))))));
        }
        return obj("btn_type", 0,
                "act", act,
                "biz_params", obj("biz_type", followed ? "st_unfollow" : "st_follow", "obj_id", t.id),
                "state", obj("btn_state", 0, "btn_style", followed ? 6 : 0,
                        "title", followed ? "Following" : "Follow"));
    }

    static JsonObject userFollowButton(Store.User u, boolean followed) {
        return obj("btn_type", 0,
                "act", obj("type", "request", "path", followed ? "/operation/unfollow" : "/operation/follow",
                        "need_login", 1, "params", obj("obj_id", u.id, "type", "user")),
                "biz_params", obj("biz_type", followed ? "user_unfollow" : "user_follow", "obj_id", u.id),
                "state", obj("btn_state", 0, "btn_style", followed ? 6 : 0,
                        "title", followed ? "Following" : "Follow"));
    }

    static JsonObject checkinButton(Store.Topic t, boolean checked) {
        // checked in today: a tap only has the pages that show the topic load it again (a local
        // action, no request)
        return obj("btn_type", 0,
                "act", checked ? obj("type", "local") : obj("type", "request", "path", "/operation/checkin",
                        "need_login", 1, "params", obj("id", t.id)),
                "biz_params", obj("biz_type", "st_checkin", "obj_id", t.id),
                "state", obj("btn_state", 0, "btn_style", 0, "title", checked ? "Checked in" : "Check in"));
    }

    static JsonObject mblogCard(Store s, Store.User viewer, Store.Post p) {
        return obj("card_type", 1007, "itemid", "mblog_" + p.id, "mblog", Shapes.status(s, viewer, p, false),
                "scheme", (p.video.isEmpty() ? "wbchaohua://detail?mblogid=" : "wbchaohua://videocontent?mblogid=") + p.id);
    }

    /** A video post as a video card (1054): its tap opens the black stream with the post. */
    static JsonObject videoCard(Store s, Store.User viewer, Store.Post p) {
        return obj("card_type", 1054, "itemid", "video_" + p.id, "mblog", Shapes.status(s, viewer, p, false),
                "scheme", "wbchaohua://video/blackstream?oid=" + p.id);
    }

    static JsonObject topicCard(Store s, Store.User viewer, Store.Topic t) {
        boolean follows = viewer != null && viewer.topics.contains(t.id);
        return obj("card_type", 1003, "itemid", "topic_" + t.id, "pic", Shapes.topicPic(s, t),
                "title", t.name, "desc", t.desc,
                "sub_desc", s.topicFollowers(t) + " followers · " + s.topicPostCount(t) + " posts",
                "scheme", Shapes.topicScheme(t), "button", followButton(t, follows));
    }

    static JsonObject userCard(Store s, Store.User viewer, Store.User u) {
        boolean follows = viewer != null && viewer.following.contains(u.id);
        return obj("card_type", 1003, "itemid", "user_" + u.id, "pic", Shapes.avatar(s, u), "pic_type", "avatar",
                "title", u.name, "desc", u.description, "sub_desc", s.followers(u) + " followers",
                "user", Shapes.userRef(s, u), "scheme", "wbchaohua://userinfo?user_domain=" + u.id,
                "button", userFollowButton(u, follows));
    }

    static JsonObject channel(String name, String containerid, String apiPath) {
        return obj("id", containerid, "name", name, "containerid", containerid, "apipath", apiPath,
                "default_add", 1, "must_show", 1, "type", "");
    }

    /** One page of cards as a CardList: info carries the paging (total, page_size). */
    static JsonObject list(Call c, String containerid, String title, List<JsonObject> cards) {
        int page = Math.max(1, c.intParam("page", 1));
        int count = c.intParam("count", PAGE_SIZE);
        if (count <= 0) {
            count = PAGE_SIZE;
        }
        JsonArray slice = new JsonArray();
        for (JsonObject card : StatusRoutes.page(cards, page, count)) {
            slice.add(card);
        }
        JsonObject info = obj("containerid", containerid, "title_top", title, "cardlist_title", title,
                "total", cards.size(), "page_size", count, "page", page);
        return obj("info", info, "cards", slice);
    }

    // ---- lists

    static JsonObject cardList(Store s, Call c) {
        String id = c.param("containerid");
        Store.User viewer = StatusRoutes.viewer(c);
        List<JsonObject> cards = new ArrayList<>();
        if (id.equals(HOME) || id.isEmpty()) {
            for (Store.Post p : homePosts(s, viewer)) {
                cards.add(mblogCard(s, viewer, p));
            }
            return list(c, HOME, "Home", cards);
        }
        if (id.equals(RECOMMEND)) {
            List<Store.Post> posts = visible(s, viewer, s.livePosts());
            posts.sort((a, b) -> score(s, b) - score(s, a));
            for (Store.Post p : posts) {
                cards.add(p.video.isEmpty() ? mblogCard(s, viewer, p) : videoCard(s, viewer, p));
            }
            return list(c, RECOMMEND, "Recommend", cards);
        }
        if (id.equals(FIND) || id.equals(TOPIC_TAB) || id.equals(SEARCH_HOT)) {
            List<Store.Topic> topics = new ArrayList<>(s.topics.values());
            topics.sort((a, b) -> s.topicFollowers(b) - s.topicFollowers(a));
            for (Store.Topic t : topics) {
                cards.add(topicCard(s, viewer, t));
            }
            return list(c, id, id.equals(SEARCH_HOT) ? "Hot topics" : "Discover", cards);
        }
        if (id.equals(SEARCH_HOT_DISCUSS)) {
            Store.Topic t = s.topic(c.param("topic_id"));
            List<Store.Post> posts = topicPosts(s, viewer, t);
            posts.sort((a, b) -> score(s, b) - score(s, a));
            for (Store.Post p : posts) {
                cards.add(mblogCard(s, viewer, p));
            }
            return list(c, id, "Hot in " + t.name, cards);
        }
        if (id.equals(MINE)) {
            return mine(s, c);
        }
        if (id.equals(MINE + "_-_topics") || id.equals(SIGNIN)) {
            Store.User me = StatusRoutes.member(s, c);
            for (String tid : me.topics) {
                Store.Topic t = s.topics.get(tid);
                if (t != null) {
                    JsonObject card = topicCard(s, me, t);
                    if (id.equals(SIGNIN)) {
                        card.add("button", checkinButton(t, today().equals(t.checkins.get(me.id))));
                    }
                    cards.add(card);
                }
            }
            JsonObject answer = list(c, id, id.equals(SIGNIN) ? "Check in" : "My topics", cards);
            if (id.equals(SIGNIN)) {
                answer.getAsJsonObject("info").add("cardlist_header", obj("cards", arrOf(signInHead(s, me))));
            }
            return answer;
        }
        if (id.equals(MINE + "_-_posts")) {
            Store.User me = StatusRoutes.member(s, c);
            for (Store.Post p : s.livePosts()) {
                if (p.uid.equals(me.id)) {
                    cards.add(mblogCard(s, me, p));
                }
            }
            return list(c, id, "My posts", cards);
        }
        if (id.startsWith(PROFILE + "_-_") || id.startsWith(INNER_PROFILE + "_-_")) {
            return profile(s, c); // a profile's channel (its posts or topics) asked on its own
        }
        if (id.startsWith("100808") && id.endsWith(ALBUM)) {
            Store.Topic t = s.topic(id.substring(0, id.length() - ALBUM.length()));
            JsonArray photos = new JsonArray();
            for (Store.Picture p : s.pictures.values()) {
                if (p.inAlbum && !p.deleted && p.topic.equals(t.id)) {
                    photos.add(albumPhoto(s, viewer, t, p));
                }
                if (photos.size() == 12) {
                    cards.add(obj("card_type", 1030, "itemid", "album_" + cards.size(), "photos", photos));
                    photos = new JsonArray();
                }
            }
            if (photos.size() > 0) {
                cards.add(obj("card_type", 1030, "itemid", "album_" + cards.size(), "photos", photos));
            }
            JsonObject answer = list(c, id, t.name, cards);
            // the album's post button uploads pictures to it (composer type 4; the topic names the album)
            answer.getAsJsonObject("info").add("post_button", obj("act", obj("type", "link",
                    "path", "wbchaohua://composer?composer_launcher_type=4&blog_id=" + t.id), "state", obj("title", "Upload")));
            return answer;
        }
        if (id.startsWith("100808")) {
            String tid = id.contains("_-_") ? id.substring(0, id.indexOf("_-_")) : id;
            Store.Topic t = s.topic(tid);
            List<Store.Post> posts = topicPosts(s, viewer, t);
            if (id.endsWith(SOUL)) {
                posts.removeIf(p -> !p.essence);
            } else if (id.endsWith(HOT)) {
                posts.sort((a, b) -> score(s, b) - score(s, a));
            }
            for (Store.Post p : posts) {
                cards.add(mblogCard(s, viewer, p));
            }
            if (id.endsWith(FEED)) {
                cards.addAll(0, topicExtras(s, viewer, t));
            }
            return list(c, id, t.name, cards);
        }
        throw new ContentServer.ApiError("20016", "no such card list: " + id);
    }

    /**
     * What a topic's posts list starts with: its follow prompt (card 1015, to a signed-in user who
     * doesn't follow it), its poll (card 1034), and its related topics as a group (card 1000) that
     * the app fetches on its own from /container/getitem.
     */
    private static List<JsonObject> topicExtras(Store s, Store.User viewer, Store.Topic t) {
        List<JsonObject> cards = new ArrayList<>();
        if (!t.followPrompt.isEmpty() && viewer != null && !viewer.guest && !viewer.topics.contains(t.id)) {
            cards.add(obj("card_type", 1015, "itemid", "follow_" + t.id, "follow_pic", Shapes.topicPic(s, t),
                    "follow_title", t.name, "follow_desc", t.followPrompt, "scheme", Shapes.topicScheme(t),
                    "button", followButton(t, false)));
        }
        if (t.vote != null) {
            cards.add(obj("card_type", 1034, "itemid", "vote_" + t.id, "page_id", t.id, "vote_object", voteObject(s, viewer, t)));
        }
        if (t.relatedTopics) {
            cards.add(obj("card_type", 1000, "itemid", "related_" + t.id, "is_asyn", 1));
        }
        if (t.relatedLazy) { // the first related topic now; the group's "Show more" fetches them from /container/getitem
            cards.add(obj("card_type", 1000, "itemid", "related_" + t.id, "lazy_load", 1, "card_group", relatedGroup(s, viewer, t, 1)));
        }
        return cards;
    }

    /** A topic's related topics (the others of the most followers first), as the group the app asked for by itemid. */
    private static JsonObject relatedTopics(Store s, Call c) {
        String itemid = c.require("itemid");
        Store.Topic t = s.topic(itemid.substring(itemid.indexOf('_') + 1));
        return obj("card_type", 1000, "itemid", itemid, "card_group", relatedGroup(s, StatusRoutes.viewer(c), t, 2));
    }

    /** The first n of a topic's related topics as topic cards. */
    private static JsonArray relatedGroup(Store s, Store.User viewer, Store.Topic t, int n) {
        List<Store.Topic> topics = new ArrayList<>(s.topics.values());
        topics.remove(t);
        topics.sort((a, b) -> s.topicFollowers(b) - s.topicFollowers(a));
        JsonArray group = new JsonArray();
        for (Store.Topic other : topics.subList(0, Math.min(n, topics.size()))) {
            group.add(topicCard(s, viewer, other));
        }
        return group;
    }

    /** A topic's live tip as AirborneLiveInfo reads it: who is live, the tip's text, a tap opens their profile. */
    private static JsonObject live(Store s, Call c) {
        Store.Topic t = s.topic(c.require("containerid"));
        if (t.live == null) {
            return obj("live_info", null);
        }
        Store.User u = s.users.get(t.live.get("user").getAsString());
        return obj("live_info", obj("uid", u.id, "page_id", t.id, "avatar_image", Shapes.avatar(s, u),
                "live_text", t.live.get("text").getAsString(), "scheme", "wbchaohua://userinfo?user_domain=" + u.id));
    }

    /** A topic's poll as VoteObject reads it: the viewer's choice, each option's votes, open until voteEnds. */
    static JsonObject voteObject(Store s, Store.User viewer, Store.Topic t) {
        JsonArray options = t.vote.getAsJsonArray("options");
        Integer mine = viewer == null ? null : t.votes.get(viewer.id);
        JsonArray list = new JsonArray();
        for (int i = 0; i < options.size(); i++) {
            int n = 0;
            for (int v : t.votes.values()) {
                n += v == i ? 1 : 0;
            }
            list.add(obj("id", String.valueOf(i), "content", options.get(i).getAsString(),
                    "selected", mine != null && mine == i ? 1 : 0, "part_num", String.valueOf(n),
                    "part_ratio", t.votes.isEmpty() ? 0.0 : (double) n / t.votes.size()));
        }
        Store.User host = s.users.get(t.host);
        boolean open = System.currentTimeMillis() / 1000 < t.voteEnds;
        return obj("id", "vote_" + t.id, "vote_type", 0, "content", t.vote.get("question").getAsString(),
                "parted", mine != null ? 1 : 0, "part_info", String.valueOf(t.votes.size()), "state", open ? 1 : 0,
                "user_id", t.host, "user_nick", host == null ? "" : host.name, "expire_date", t.voteEnds,
                "vote_list", list, "ext", "");
    }

    /** Votes for an option of a topic's poll (vote_items), or takes the viewer's vote back. */
    private static JsonObject vote(Store s, Call c, boolean vote) {
        Store.User me = StatusRoutes.member(s, c);
        String id = c.require("id");
        Store.Topic t = s.topic(id.substring(id.indexOf('_') + 1));
        if (t.vote == null || System.currentTimeMillis() / 1000 >= t.voteEnds) {
            throw new ContentServer.ApiError("20101", "this poll is closed");
        }
        if (vote) {
            int option = Integer.parseInt(c.require("vote_items"));
            if (option < 0 || option >= t.vote.getAsJsonArray("options").size()) {
                throw new ContentServer.ApiError("20102", "no such option");
            }
            t.votes.put(me.id, option);
        } else {
            t.votes.remove(me.id);
        }
        return ok("vote_object", voteObject(s, me, t));
    }

    /** One album picture as PhotoGalleryModel reads it (extend_data type 1: an album picture). */
    private static JsonObject albumPhoto(Store s, Store.User viewer, Store.Topic t, Store.Picture p) {
        String blog = "";
        boolean video = false;
        for (Store.Post post : s.livePosts()) {
            if (post.pics.contains(p.id) || post.video.equals(p.id)) {
                blog = post.id;
                video = post.video.equals(p.id);
            }
        }
        JsonObject extend = obj("type", 1, "pic_id", p.id, "spic_id", p.id, "blog_id", blog,
                "attitudes_status", viewer != null && p.likes.contains(viewer.id) ? 1 : 0,
                "attitudes_count", String.valueOf(p.likes.size()),
                "has_follow", viewer != null && viewer.topics.contains(t.id) ? 1 : 0,
                "public_time", Store.date(p.created));
        Store.User owner = s.users.get(p.uid);
        if (owner != null) {
            extend.add("user", Shapes.userRef(s, owner));
        }
        JsonObject picInfo = Shapes.picInfo(s, p.id);
        if (video) { // a post's video in the album: the picture is its cover, PicInfo.video its stream
            picInfo.addProperty("video", s.picUrl(p.id, "video"));
            picInfo.addProperty("video_object_id", p.id);
        }
        return obj("pic_info", picInfo, "obj_id", t.id, "extend_data", extend);
    }

    private static int score(Store s, Store.Post p) {
        return p.likes.size() * 2 + s.commentsOf(p.id).size() * 3 + s.repostsOf(p.id).size() * 3;
    }

    /** Drops what the viewer blocked and what a topic host removed from the topic. */
    static List<Store.Post> visible(Store s, Store.User viewer, List<Store.Post> posts) {
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : posts) {
            if (p.hidden || (viewer != null && viewer.shielded.contains(p.uid))) {
                continue;
            }
            list.add(p);
        }
        return list;
    }

    static List<Store.Post> homePosts(Store s, Store.User viewer) {
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : visible(s, viewer, s.livePosts())) {
            if (viewer == null || viewer.guest || viewer.topics.isEmpty() && viewer.following.isEmpty()
                    || viewer.topics.contains(p.topic) || viewer.following.contains(p.uid) || viewer.id.equals(p.uid)) {
                list.add(p);
            }
        }
        return list;
    }

    /** A topic's posts, newest first, with the pinned one on top. */
    static List<Store.Post> topicPosts(Store s, Store.User viewer, Store.Topic t) {
        List<Store.Post> list = new ArrayList<>();
        for (Store.Post p : visible(s, viewer, s.livePosts())) {
            if (p.topic.equals(t.id)) {
                list.add(p);
            }
        }
        list.sort((a, b) -> a.top == b.top ? Long.compare(b.created, a.created) : a.top ? -1 : 1);
        return list;
    }

    /** The home tab: its channels, with the first channel's cards. */
    private static JsonObject home(Store s, Call c) {
        c.params.put("containerid", HOME);
        JsonObject answer = cardList(s, c);
        answer.getAsJsonObject("info").add("channel_list", arrOf(
                channel("Following", HOME, "/cardlist/basic"),
                channel("Recommend", RECOMMEND, "/cardlist/basic")));
        answer.getAsJsonObject("info").addProperty("select_id", HOME);
        return answer;
    }

    // ---- topic page

    private static JsonObject topicPage(Store s, Call c) {
        Store.User viewer = StatusRoutes.viewer(c);
        Store.Topic t = s.topic(c.require("containerid"));
        boolean follows = viewer != null && viewer.topics.contains(t.id);
        boolean checked = viewer != null && today().equals(t.checkins.get(viewer.id));
        JsonObject head = obj("head_type", 1, "head_data", obj("data_type", 4, "containerid", t.id,
                "cover_url", Shapes.topicPic(s, t), "title", t.name, "portrait", Shapes.topicPic(s, t),
                "portrait_hd", Shapes.topicPic(s, t), "is_follow", follows ? 1 : 0,
                "mid_text", s.topicPostCount(t) + " posts · " + s.topicFollowers(t) + " followers",
                "down_text", t.desc,
                "fans", obj("title", String.valueOf(s.topicFollowers(t)), "desc", "followers"),
                "posts", obj("title", String.valueOf(s.topicPostCount(t)), "desc", "posts"),
                "button_right", followButton(t, follows),
                "button_left", checkinButton(t, checked)));
        if (t.speech != null) {
            head.getAsJsonObject("head_data").add("audio_info", obj("audio_url",
                    s.baseUrl() + "/clip/" + t.speech.get("clip").getAsString(),
                    "audio_duration", t.speech.get("seconds").getAsString()));
        }
        c.params.put("containerid", t.id + FEED);
        JsonObject answer = cardList(s, c);
        JsonObject info = answer.getAsJsonObject("info");
        info.addProperty("title_top", t.name);
        info.addProperty("followed", follows ? 1 : 0);
        info.addProperty("can_shared", 1);
        info.addProperty("obj_id", t.id);
        // what the topic menu's share panel shares (a link to the topic), as sdk ShareExtend reads it
        info.add("share_extend", obj("url", s.baseUrl() + "/supertopic?containerid=" + t.id,
                "icon", Shapes.topicPic(s, t), "title", t.name, "desc", t.desc));
        // the title bar's "More" button (a CommonButtonJson) opens the topic menu with the topic and its follow state
        JsonArray channels = arrOf(
                channel("Posts", t.id + FEED, "/cardlist/basic"),
                channel("Essence", t.id + SOUL, "/cardlist/basic"),
                channel("Popular", t.id + HOT, "/cardlist/basic"),
                channel("Album", t.id + ALBUM, "/cardlist/basic"));
        // the channel tabs are a head card of type 0 (LandscapeTabHead) beside the topic's head
        info.add("cardlist_header", obj("cards", arrOf(head, obj("head_type", 0, "channel_list", channels)),
                "nav_title", obj("title", t.name, "topic_title", t.name),
                "nav_buttons", arrOf(obj("act", obj("type", "link", "path", "wbchaohua://supertopic/menu?object_id="
                        + t.id + "&is_followed=" + (follows ? 1 : 0)), "state", obj("btn_style", 0, "title", "More")))));
        info.add("channel_list", channels);
        info.addProperty("select_id", t.id + FEED);
        if (t.live != null) { // the page polls rmapi for its live tip (SuperPageAirborneManager)
            info.addProperty("rmapi", s.baseUrl() + "/supertopic/live?containerid=" + t.id);
        }
        // the page's easter egg: a like on the page rains the topic's picture over it
        info.add("easter_egg", obj("like_eggs", arrOf(obj("type", "rain", "url", Shapes.topicPic(s, t)))));
        // the post button is a CommonButtonJson (CardListInfo parses it): a link action to the composer
        info.add("post_button", obj("act", obj("type", "link",
                "path", "wbchaohua://composer?composer_launcher_type=0&blog_id=" + t.id), "state", obj("title", "Post")));
        return answer;
    }

    // ---- profile and me

    private static Store.User profileUser(Store s, Call c) {
        String domain = c.anyParam("user_domain", "uid_target");
        String[] parts = c.param("containerid").split("_-_");
        if (domain.isEmpty() && parts.length == 4) {
            // a profile channel's id ends with its user's id (the app asks it back with the id alone)
            domain = parts[3];
        }
        if (!domain.isEmpty()) {
            Store.User u = s.users.get(domain);
            if (u == null) {
                u = s.userByName(domain);
            }
            if (u == null) {
                throw new ContentServer.ApiError("20003", "user does not exist");
            }
            return u;
        }
        String nick = c.param("nick");
        if (!nick.isEmpty()) {
            Store.User u = s.userByName(nick);
            if (u == null) {
                throw new ContentServer.ApiError("20003", "user does not exist");
            }
            return u;
        }
        return StatusRoutes.member(s, c);
    }

    private static JsonObject profile(Store s, Call c) {
        Store.User viewer = StatusRoutes.viewer(c);
        Store.User u = profileUser(s, c);
        String id = c.param("containerid", PROFILE);
        String topicId = c.param("topic_id");
        if (id.startsWith(INNER_PROFILE + "_-_")) {
            topicId = id.split("_-_")[2];
        }
        List<JsonObject> cards = new ArrayList<>();
        if (id.startsWith(PROFILE + "_-_topics")) {
            for (String tid : u.topics) {
                Store.Topic t = s.topics.get(tid);
                if (t != null) {
                    cards.add(topicCard(s, viewer, t));
                }
            }
            return list(c, id, u.name, cards);
        }
        for (Store.Post p : visible(s, viewer, s.livePosts())) {
            boolean own = viewer != null && viewer.id.equals(u.id);
            if (p.uid.equals(u.id) && (own || !p.profileHidden) && (topicId.isEmpty() || topicId.equals(p.topic))) {
                cards.add(mblogCard(s, viewer, p));
            }
        }
        if (!id.equals(PROFILE) && !id.equals(INNER_PROFILE)) {
            return list(c, id, u.name, cards);
        }
        String postsId = (topicId.isEmpty() ? PROFILE + "_-_posts" : INNER_PROFILE + "_-_" + topicId) + "_-_" + u.id;
        boolean self = viewer != null && viewer.id.equals(u.id);
        JsonObject userInfo = Shapes.user(s, viewer, u);
        JsonObject headData = obj("data_type", 2, "userInfo", userInfo, "is_current_user", self,
                "cover_url", Shapes.avatar(s, u), "containerid", PROFILE);
        if (self) {
            headData.addProperty("edit_personal_info_scheme", "wbchaohua://userinfoedit");
            ProfileRoutes.addShareScheme(headData, u, topicId);
        } else {
            headData.add("atten_button", userFollowButton(u, viewer != null && viewer.following.contains(u.id)));
        }
        JsonObject answer = list(c, postsId, u.name, cards);
        JsonObject info = answer.getAsJsonObject("info");
        info.addProperty("title_top", u.name);
        info.add("cardlist_header", obj("cards", arrOf(obj("head_type", 1, "head_data", headData)),
                "nav_title", obj("title", u.name)));
        info.add("channel_list", arrOf(
                channel(topicId.isEmpty() ? "Posts" : "Posts here", postsId, "/userinfo"),
                channel("Topics", PROFILE + "_-_topics_-_" + u.id, "/userinfo")));
        info.addProperty("select_id", postsId);
        return answer;
    }

    private static JsonObject mine(Store s, Call c) {
        Store.User me = StatusRoutes.member(s, c);
        JsonObject head = obj("head_type", 1, "head_data", obj("data_type", 3, "containerid", MINE,
                "user", Shapes.user(s, me, me), "cover_url", Shapes.avatar(s, me),
                "scheme", "wbchaohua://userinfo?user_domain=" + me.id,
                "left_num", me.topics.size(), "left_text", "Topics",
                "right_num", s.followers(me), "right_text", "Followers",
                "pagedetail_title", "My page", "pagedetail_scheme", "wbchaohua://userinfo?user_domain=" + me.id,
                "alert_info", obj("alert_text", "Check in to your topics", "scheme", "wbchaohua://signin?containerid=" + SIGNIN)));
        c.params.put("containerid", MINE + "_-_posts");
        JsonObject answer = cardList(s, c);
        JsonObject info = answer.getAsJsonObject("info");
        info.add("cardlist_header", obj("cards", arrOf(head)));
        info.add("channel_list", arrOf(
                channel("My posts", MINE + "_-_posts", "/cardlist/basic"),
                channel("My topics", MINE + "_-_topics", "/cardlist/basic")));
        info.addProperty("select_id", MINE + "_-_posts");
        return answer;
    }

    private static JsonObject signInHead(Store s, Store.User me) {
        int done = 0;
        StringBuilder ids = new StringBuilder();
        for (String tid : me.topics) {
            Store.Topic t = s.topics.get(tid);
            if (t != null && today().equals(t.checkins.get(me.id))) {
                done++;
            } else if (t != null) {
                ids.append(ids.length() == 0 ? "" : ",").append(t.id);
            }
        }
        return obj("head_type", 1, "head_data", obj("data_type", 5, "containerid", SIGNIN,
                "main_desc", done + " of " + me.topics.size() + " topics checked in today",
                "desc", "Check in every day to level up", "free_obj_ids", ids.toString(),
                "tip_text", "Remind me every day", "tip_scheme", "wbchaohua://setting/calendar",
                "btn_operation", obj("request_url", "/operation/checkinall", "toast_text", "Checked in")));
    }

    // ---- the super-topic tab's pages and the channel editor

    /** The pages a user may put on the super-topic tab: recommend, discover and followed topics. */
    private static List<String> allPages(Store.User me) {
        List<String> pages = new ArrayList<>();
        pages.add(RECOMMEND);
        pages.add(FIND);
        pages.addAll(me.topics);
        return pages;
    }

    private static List<String> usedPages(Store.User me) {
        List<String> all = allPages(me);
        if (me.channels == null) {
            return all;
        }
        List<String> used = new ArrayList<>();
        for (String id : me.channels) {
            if (all.contains(id)) {
                used.add(id);
            }
        }
        return used;
    }

    private static String pageName(Store s, String id) {
        if (id.equals(RECOMMEND)) {
            return "Recommend";
        }
        if (id.equals(FIND)) {
            return "Discover";
        }
        Store.Topic t = s.topics.get(id);
        return t == null ? null : t.name;
    }

    private static JsonObject page(Store s, String id) {
        JsonObject ch = channel(pageName(s, id), id, "/cardlist/basic");
        ch.addProperty("type", id.equals(RECOMMEND) ? "immersive_page" : id.equals(FIND) ? "immersive_discovery" : "immersive_topic");
        ch.addProperty("scheme", "wbchaohua://main?containerid=" + id);
        return ch;
    }

    private static JsonObject fragmentPages(Store s, Call c) {
        Store.User me = StatusRoutes.member(s, c);
        JsonArray pages = new JsonArray();
        for (String id : usedPages(me)) {
            pages.add(page(s, id));
        }
        return obj("info", obj("select_id", RECOMMEND, "channel_list", pages,
                "containerid", c.param("fragment_id", TOPIC_TAB)));
    }

    private static JsonObject channelShow(Store s, Call c) {
        Store.User me = StatusRoutes.member(s, c);
        List<String> used = usedPages(me);
        JsonArray usedList = new JsonArray();
        for (String id : used) {
            usedList.add(page(s, id));
        }
        JsonArray unused = new JsonArray();
        for (String id : allPages(me)) {
            if (!used.contains(id)) {
                unused.add(page(s, id));
            }
        }
        return obj("info", obj("title", "Edit my pages", "used_title", "On the tab", "used_channels", usedList,
                "unused_title", "More pages", "unused_channels", unused));
    }

    // ---- search

    static List<Store.Topic> matchingTopics(Store s, String q) {
        List<Store.Topic> list = new ArrayList<>();
        String needle = q.toLowerCase(Locale.ROOT).trim();
        for (Store.Topic t : s.topics.values()) {
            if (!needle.isEmpty() && (t.name.toLowerCase(Locale.ROOT).contains(needle)
                    || t.category.toLowerCase(Locale.ROOT).contains(needle))) {
                list.add(t);
            }
        }
        return list;
    }

    static List<Store.User> matchingUsers(Store s, String q) {
        List<Store.User> list = new ArrayList<>();
        String needle = q.toLowerCase(Locale.ROOT).trim();
        for (Store.User u : s.users.values()) {
            if (!u.guest && !needle.isEmpty() && u.name.toLowerCase(Locale.ROOT).contains(needle)) {
                list.add(u);
            }
        }
        return list;
    }

    /** Matching topics, then users, then posts; within one topic when topicId is set. */
    private static JsonObject search(Store s, Call c, String topicId) {
        Store.User viewer = StatusRoutes.viewer(c);
        String q = c.anyParam("q", "params");
        String needle = q.toLowerCase(Locale.ROOT).trim();
        List<JsonObject> cards = new ArrayList<>();
        if (topicId.isEmpty()) {
            for (Store.Topic t : matchingTopics(s, q)) {
                cards.add(topicCard(s, viewer, t));
            }
            for (Store.User u : matchingUsers(s, q)) {
                cards.add(userCard(s, viewer, u));
            }
        } else {
            s.topic(topicId);
        }
        for (Store.Post p : visible(s, viewer, s.livePosts())) {
            if (!needle.isEmpty() && p.text.toLowerCase(Locale.ROOT).contains(needle)
                    && (topicId.isEmpty() || p.topic.equals(topicId))) {
                cards.add(mblogCard(s, viewer, p));
            }
        }
        if (cards.isEmpty()) {
            cards.add(obj("card_type", 1014, "itemid", "empty", "desc", "Nothing found for \"" + q + "\""));
        }
        return list(c, c.param("containerid", TOPIC_TAB), q, cards);
    }

    /** The composer's topic pickers: matches of keyword, or (suggest) the user's own topics. */
    private static JsonObject composerTopics(Store s, Call c, String key, boolean superTopic, boolean search) {
        Store.User viewer = StatusRoutes.viewer(c);
        List<Store.Topic> topics = new ArrayList<>();
        if (search) {
            topics.addAll(matchingTopics(s, c.anyParam("keyword", "q")));
        } else if (viewer != null) {
            for (String id : viewer.topics) {
                if (s.topics.containsKey(id)) {
                    topics.add(s.topics.get(id));
                }
            }
        }
        JsonArray list = new JsonArray();
        for (Store.Topic t : topics) {
            String content = superTopic ? "#" + t.name + "[超话]#" : "#" + t.name + "#";
            JsonObject o = obj("title", t.name, "desc", t.desc, "icon", Shapes.topicPic(s, t),
                    "image_url", Shapes.topicPic(s, t), "containerid", t.id, "object_id", t.id,
                    "category_name", t.category, "type", superTopic ? "super_topic" : "topic",
                    "send_content", content);
            if (superTopic) {
                o.add("url_struct", obj("content", content));
            }
            list.add(o);
        }
        String title = search ? (topics.isEmpty() ? "" : "Topics") : (topics.isEmpty() ? "" : "My topics");
        return ok("title", title, "highlight_word", c.anyParam("keyword", "q"), key, list);
    }

    /** The @ picker: users matching keyword among those followed (search), or those followed. */
    private static JsonObject contacts(Store s, Call c, boolean search) {
        Store.User me = StatusRoutes.member(s, c);
        String keyword = c.anyParam("keyword", "q").toLowerCase(Locale.ROOT);
        JsonArray users = new JsonArray();
        for (String uid : me.following) {
            Store.User u = s.users.get(uid);
            if (u != null && (!search || u.name.toLowerCase(Locale.ROOT).contains(keyword))) {
                users.add(Shapes.user(s, me, u));
            }
        }
        JsonObject answer = ok("title", search ? "People I follow" : "Recent", "users", users,
                "highlight_word", c.anyParam("keyword", "q"));
        if (search && !keyword.isEmpty()) {
            // the row that opens the network user search (/search/users) for the same keyword
            answer.addProperty("bottom_text", "Search all users for \"" + c.anyParam("keyword", "q") + "\"");
        }
        return answer;
    }

    /** A tabbed list without a header: the channels of a topic, or the list itself as one tab. */
    private static JsonObject fragment(Store s, Call c) {
        String id = c.require("containerid");
        String tid = id.contains("_-_") ? id.substring(0, id.indexOf("_-_")) : id;
        Store.Topic t = s.topics.get(tid);
        JsonArray channels = t != null
                ? arrOf(channel("Posts", t.id + FEED, "/cardlist/basic"), channel("Essence", t.id + SOUL, "/cardlist/basic"),
                        channel("Popular", t.id + HOT, "/cardlist/basic"))
                : arrOf(channel(cardList(s, c).getAsJsonObject("info").get("title_top").getAsString(), id, "/cardlist/basic"));
        String first = channels.get(0).getAsJsonObject().get("containerid").getAsString();
        return obj("info", obj("containerid", first, "title_top", t != null ? t.name : "",
                "select_id", first, "channel_list", channels));
    }

    // ---- follows and check-ins

    private static JsonObject follow(Store s, Call c, boolean follow) {
        Store.User me = StatusRoutes.member(s, c);
        String id = c.require("obj_id", "id", "topic_id", "uid");
        Store.Topic t = s.topics.get(id);
        if (t != null) {
            if (follow) {
                me.topics.add(t.id);
            } else {
                me.topics.remove(t.id);
            }
            return ok("msg", follow ? "Followed" : "Unfollowed", "button", followButton(t, follow));
        }
        Store.User u = s.user(id);
        setFollowing(me, u, follow);
        return ok("msg", follow ? "Followed" : "Unfollowed", "button", userFollowButton(u, follow));
    }

    private static JsonObject followUser(Store s, Call c, boolean follow) {
        Store.User me = StatusRoutes.member(s, c);
        Store.User u = s.user(c.require("uid", "id", "obj_id"));
        setFollowing(me, u, follow);
        JsonObject o = Shapes.user(s, me, u);
        o.addProperty("code", "100000");
        return o;
    }

    private static void setFollowing(Store.User me, Store.User u, boolean follow) {
        if (me.id.equals(u.id)) {
            throw new ContentServer.ApiError("20506", "you cannot follow yourself");
        }
        if (follow) {
            me.following.add(u.id);
        } else {
            me.following.remove(u.id);
        }
    }

    private static JsonObject checkin(Store s, Call c) {
        Store.User me = StatusRoutes.member(s, c);
        Store.Topic t = s.topic(c.require("id", "obj_id", "topic_id", "containerid"));
        if (!me.topics.contains(t.id)) {
            throw new ContentServer.ApiError("382004", "follow the topic before checking in");
        }
        if (today().equals(t.checkins.get(me.id))) {
            throw new ContentServer.ApiError("382006", "already checked in today");
        }
        t.checkins.put(me.id, today());
        int days = 0;
        for (String day : t.checkins.values()) {
            if (day.equals(today())) {
                days++;
            }
        }
        // replace_cover: the sign-in list's head with the new count (SignInActivity puts it in place)
        return ok("msg", "Checked in, number " + days + " today", "button", checkinButton(t, true),
                "replace_cover", signInHead(s, me));
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }
}
