// Post paths of the content server stand-in: a post, its extras and long text, its comments,
// reposts and likes, and the operations on posts and comments (like, favourite, delete, pin,
// essence, block), which change what later answers show.
package com.sina.wbsupergroup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.sina.wbsupergroup.server.Shapes.obj;
import static com.sina.wbsupergroup.server.Shapes.ok;

final class StatusRoutes {
    private StatusRoutes() {
    }

    static void register(ContentServer server) {
        Store s = server.store();
        server.route("/status/show", c -> {
            Store.Post p = s.post(c.require("id", "mid"));
            return Shapes.status(s, viewer(c), p, "1".equals(c.param("isGetLongText"))
                    || c.param("isGetLongText").isEmpty());
        });
        server.route("/status/extend", c -> extend(s, c));
        server.route("/status/longtextshow", c -> {
            Store.Post p = s.post(c.require("id", "mid"));
            return ok("longtexts", obj("content", p.text, "mid", p.id));
        });
        server.route("/comment/list", c -> comments(s, c));
        server.route("/status/repost/timeline", c -> reposts(s, c));
        server.route("/like/showlist", c -> likers(s, c));

        // the readers of these two answers take 10000 as this endpoint's success code
        server.route("/operation/statuses/like", c -> likeAnswer(likePost(s, c, c.require("id", "mid"), true)));
        server.route("/operation/statuses/destroylike", c -> likeAnswer(likePost(s, c, c.require("id", "mid"), false)));
        server.route("/operation/statuses/likecomment", c -> likeComment(s, c, c.require("object_id", "cid", "id"), true));
        server.route("/operation/statuses/destroylikecomment", c -> likeComment(s, c, c.require("object_id", "cid", "id"), false));
        server.route("/operation/statuses/destroy", c -> deletePost(s, c, c.require("id", "mid")));
        server.route("/operation/statuses/destroycomment", c -> deleteComment(s, c, c.require("cid", "id")));
        server.route("/operation/favorites/create", c -> favorite(s, c, c.require("id", "mid"), true));
        server.route("/operation/favorites/destroy", c -> favorite(s, c, c.require("id", "mid"), false));
        server.route("/operation/statuses/top", c -> pin(s, c));
        server.route("/operation/statuses/soul", c -> essence(s, c));
        server.route("/operation/statuses/shield", c -> {
            Store.Post p = s.post(c.require("id"));
            hostOf(s, c, p);
            p.hidden = true;
            return ok();
        });
        server.route("/operation/statuses/shielduser", c -> {
            Store.User me = member(s, c);
            me.shielded.add(s.user(c.require("shield_uid", "uid")).id);
            return ok();
        });
        server.route("/operation/statuses/removefans", c -> {
            Store.User me = member(s, c);
            Store.User fan = s.user(c.require("fans_id", "uid"));
            fan.following.remove(me.id);
            return ok();
        });
        server.route("/operation/statuses/hide", c -> hide(s, c, true));
        server.route("/operation/statuses/cancelhide", c -> hide(s, c, false));
        server.route("/operation/statuses/share", c -> {
            s.post(c.require("id", "mid"));
            return ok();
        });

        // the operation buttons' host-less paths
        server.route("/2/statuses/destroy", c -> deletePost(s, c, c.require("id", "mid")));
        server.route("/2/comments/destroy", c -> deleteComment(s, c, c.require("cid", "id")));
        server.route("/2/favorites/create", c -> favorite(s, c, c.require("id", "mid", "_status_id"), true));
        server.route("/2/favorites/destroy", c -> favorite(s, c, c.require("id", "mid", "_status_id"), false));
        server.route("/2/like/set_like", c -> likePost(s, c, c.require("id", "mid", "object_id"), true));
        server.route("/2/like/cancel_like", c -> likePost(s, c, c.require("id", "mid", "object_id"), false));
        server.route("/2/like/update", c -> likeObject(s, c, true));
        server.route("/2/like/destroy", c -> likeObject(s, c, false));
    }

    static Store.User viewer(Call c) {
        return c.store.sessionUser(c.param("gsid"));
    }

    /** The signed-in member doing an operation; guests and the signed-out get "not logged in". */
    static Store.User member(Store s, Call c) {
        Store.User u = s.sessionUser(c.param("gsid"));
        if (u == null || u.guest) {
            throw new ContentServer.ApiError("100002", "please log in first");
        }
        return u;
    }

    private static Store.Topic hostOf(Store s, Call c, Store.Post p) {
        Store.User me = member(s, c);
        Store.Topic t = s.topics.get(p.topic);
        if (t == null || !me.id.equals(t.host)) {
            throw new ContentServer.ApiError("20112", "only the topic host may do this");
        }
        return t;
    }

    private static Store.Post ownPost(Store s, Call c) {
        Store.User me = member(s, c);
        Store.Post p = s.post(c.require("id", "mid"));
        if (!p.uid.equals(me.id)) {
            throw new ContentServer.ApiError("20112", "this is not your post");
        }
        return p;
    }

    private static JsonObject hide(Store s, Call c, boolean hidden) {
        ownPost(s, c).profileHidden = hidden;
        return ok();
    }

    static JsonObject extend(Store s, Call c) {
        Store.User viewer = viewer(c);
        Store.Post p = s.post(c.require("id", "mid"));
        Store.User author = s.users.get(p.uid);
        JsonObject full = Shapes.status(s, viewer, p, false);
        JsonObject o = ok("reposts_count", full.get("reposts_count"), "comments_count", full.get("comments_count"),
                "attitudes_count", p.likes.size(), "attitudes_status", full.get("attitudes_status"),
                "favorited", full.get("favorited"), "allow_comment", !"none".equals(p.commentPolicy),
                "comment_privilege", 0, "reads_count", 0,
                "relation", viewer == null || author == null ? -1 : viewer.following.contains(author.id) ? 1 : 0,
                "top_status", p.top ? 2 : 0, "mblog_menus", full.get("mblog_menus"),
                "share_extend", full.get("share_extend"));
        JsonArray likers = new JsonArray();
        for (String uid : p.likes) {
            Store.User u = s.users.get(uid);
            if (u != null && likers.size() < 10) {
                likers.add(Shapes.userRef(s, u));
            }
        }
        o.add("users", likers);
        Store.Topic t = s.topics.get(p.topic);
        if (t != null) {
            boolean follows = viewer != null && viewer.topics.contains(t.id);
            o.add("header_info", obj("icon", Shapes.topicPic(s, t), "title", t.name, "desc", t.desc,
                    "scheme", Shapes.topicScheme(t), "object_id", t.id, "is_follow", follows ? 1 : 0,
                    "button", CardRoutes.followButton(t, follows)));
        }
        if (!p.retweetOf.isEmpty() && s.posts.containsKey(p.retweetOf)) {
            Store.Post origin = s.posts.get(p.retweetOf);
            o.add("retweeted_status", obj("reposts_count", s.repostsOf(origin.id).size(),
                    "comments_count", s.commentsOf(origin.id).size(), "attitudes_count", origin.likes.size(),
                    "attitudes_status", viewer != null && origin.likes.contains(viewer.id) ? 1 : 0));
        }
        return o;
    }

    /** A page of a list: page counts from 1; a page past the end is empty. */
    static <T> List<T> page(List<T> list, int page, int count) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * count);
        if (from >= list.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + count)));
    }

    /**
     * Two readers share this path: the floor list (RootCommentObject, sends max_id) and the plain
     * list (JsonCommentList). fetch_level 1 asks for the replies under one comment.
     */
    static JsonObject comments(Store s, Call c) {
        Store.User viewer = viewer(c);
        String id = c.require("id", "mid");
        int count = c.intParam("count", 20);
        boolean floor = c.params.containsKey("max_id");
        if ("1".equals(c.param("fetch_level"))) {
            Store.Comment root = s.comments.get(id);
            if (root == null || root.deleted) {
                return ContentServer.error("20201", "target comment does not exist");
            }
            List<Store.Comment> replies = s.repliesOf(root.id);
            int offset = Math.max(0, c.intParam("max_id", 0));
            List<Store.Comment> slice = replies.subList(Math.min(offset, replies.size()),
                    Math.min(replies.size(), offset + count));
            JsonArray list = new JsonArray();
            for (Store.Comment r : slice) {
                list.add(Shapes.comment(s, viewer, r, false));
            }
            int next = offset + slice.size();
            JsonObject o = obj("comments", list, "rootComment", Shapes.comment(s, viewer, root, false),
                    "total_number", replies.size(), "max_id", next < replies.size() ? String.valueOf(next) : "0",
                    "max_id_type", 0, "anchorId", c.param("anchor_id"));
            Store.Post p = s.posts.get(root.postId);
            if (p != null && !p.deleted) {
                o.add("status", Shapes.status(s, viewer, p, false));
            }
            return o;
        }
        Store.Post p = s.post(id);
        List<Store.Comment> roots = s.rootCommentsOf(p.id);
        JsonArray list = new JsonArray();
        if (floor) {
            // the order header: hot (flow=0, most liked first) or latest (is_asc=0, newest first)
            boolean hot = "0".equals(c.param("flow"));
            if (hot) {
                roots.sort((a, b) -> b.likes.size() - a.likes.size());
            }
            JsonArray filters = new JsonArray();
            filters.add(obj("title", "Hot", "param", "flow=0", "isDefault", hot ? 1 : 0, "scheme", ""));
            filters.add(obj("title", "Latest", "param", "is_asc=0", "isDefault", hot ? 0 : 1, "scheme", ""));
            int offset = Math.max(0, c.intParam("max_id", 0));
            // "Show more hot comments" asks for the folded rest of its page: since_id is where that page ended
            boolean unfold = !c.param("since_id").isEmpty();
            int end = Math.min(roots.size(), unfold ? c.intParam("since_id", 0) : offset + count);
            List<Store.Comment> slice = roots.subList(Math.min(offset, end), end);
            int next = offset + slice.size();
            // on the hot order the first page shows its liked comments; the others fold behind top_hot_structs
            int liked = 0;
            while (hot && offset == 0 && liked < slice.size() && !slice.get(liked).likes.isEmpty()) {
                liked++;
            }
            JsonObject fold = hot && offset == 0 && liked < slice.size() ? obj("type", 0, "insert_position", liked,
                    "call_back_struct", obj("max_id", String.valueOf(liked), "max_id_type", "0",
                            "since_id", String.valueOf(next), "since_id_type", "0")) : null;
            if (fold != null) {
                slice = slice.subList(0, liked);
            }
            for (Store.Comment r : slice) {
                list.add(Shapes.comment(s, viewer, r, true));
            }
            return obj("root_comments", list, "total_number", s.commentsOf(p.id).size(),
                    "max_id", next < roots.size() ? String.valueOf(next) : "0", "max_id_type", 0,
                    "status", Shapes.status(s, viewer, p, false), "anchorId", c.param("anchor_id"),
                    "filter_group", unfold ? null : filters, "filter_group_info", unfold ? null : obj("title", "Comments"),
                    "top_hot_structs", fold);
        }
        for (Store.Comment r : page(roots, c.intParam("page", 1), count)) {
            list.add(Shapes.comment(s, viewer, r, true));
        }
        JsonArray hot = new JsonArray();
        List<Store.Comment> byLikes = new ArrayList<>(roots);
        byLikes.removeIf(x -> x.likes.isEmpty());
        byLikes.sort((a, b) -> b.likes.size() - a.likes.size());
        for (int i = 0; i < Math.min(3, byLikes.size()); i++) {
            hot.add(Shapes.comment(s, viewer, byLikes.get(i), true));
        }
        return obj("comments", list, "hot_comments", hot, "total_number", s.commentsOf(p.id).size(),
                "hot_total_number", hot.size(), "status", Shapes.status(s, viewer, p, false));
    }

    private static JsonObject reposts(Store s, Call c) {
        Store.User viewer = viewer(c);
        Store.Post p = s.post(c.require("id", "mid"));
        List<Store.Post> all = s.repostsOf(p.id);
        JsonArray list = new JsonArray();
        for (Store.Post r : page(all, c.intParam("page", 1), c.intParam("pagesize", 20))) {
            list.add(Shapes.status(s, viewer, r, true));
        }
        return obj("reposts", list, "total_number", all.size());
    }

    private static JsonObject likers(Store s, Call c) {
        Store.Post p = s.post(c.require("id", "mid"));
        List<String> all = new ArrayList<>(p.likes);
        java.util.Collections.reverse(all);
        JsonArray list = new JsonArray();
        for (String uid : page(all, c.intParam("page", 1), c.intParam("pagesize", 50))) {
            Store.User u = s.users.get(uid);
            if (u != null) {
                list.add(Shapes.user(s, viewer(c), u));
            }
        }
        return obj("users", list, "total_number", all.size());
    }

    private static JsonObject likeAnswer(JsonObject o) {
        o.addProperty("code", "10000");
        return o;
    }

    static JsonObject likePost(Store s, Call c, String id, boolean like) {
        Store.User me = member(s, c);
        Store.Post p = s.post(id);
        if (like) {
            p.likes.add(me.id);
            p.likedAt.put(me.id, System.currentTimeMillis());
        } else {
            p.likes.remove(me.id);
            p.likedAt.remove(me.id);
        }
        return ok("attitudes_count", p.likes.size(), "attitudes_status", like ? 1 : 0, "id", p.id);
    }

    static JsonObject likeComment(Store s, Call c, String id, boolean like) {
        Store.User me = member(s, c);
        Store.Comment cm = s.comment(id);
        if (like) {
            cm.likes.add(me.id);
        } else {
            cm.likes.remove(me.id);
        }
        return ok("like_counts", cm.likes.size(), "liked", like, "id", cm.id);
    }

    private static JsonObject likeObject(Store s, Call c, boolean like) {
        String type = c.param("object_type", "status");
        String id = c.require("object_id", "cid", "id", "mid");
        if ("comment".equals(type)) {
            return likeComment(s, c, id, like);
        }
        if ("pic".equals(type)) {
            return MiscRoutes.likePicture(s, c, id, like);
        }
        return likePost(s, c, id, like);
    }

    private static JsonObject deletePost(Store s, Call c, String id) {
        Store.User me = member(s, c);
        Store.Post p = s.post(id);
        Store.Topic t = s.topics.get(p.topic);
        if (!p.uid.equals(me.id) && (t == null || !me.id.equals(t.host))) {
            throw new ContentServer.ApiError("20112", "you may not delete this post");
        }
        p.deleted = true;
        return ok("id", p.id);
    }

    private static JsonObject deleteComment(Store s, Call c, String id) {
        Store.User me = member(s, c);
        Store.Comment cm = s.comment(id);
        Store.Post p = s.posts.get(cm.postId);
        if (!cm.uid.equals(me.id) && (p == null || !p.uid.equals(me.id))) {
            throw new ContentServer.ApiError("20112", "you may not delete this comment");
        }
        cm.deleted = true;
        for (Store.Comment r : s.repliesOf(cm.id)) {
            r.deleted = true;
        }
        return ok("id", cm.id);
    }

    private static JsonObject favorite(Store s, Call c, String id, boolean add) {
        Store.User me = member(s, c);
        Store.Post p = s.post(id);
        if (add) {
            p.favs.add(me.id);
        } else {
            p.favs.remove(me.id);
        }
        return ok("favorited", add, "id", p.id);
    }

    /** operation_type is the state before the tap: "1" unpins; only one post of a topic is pinned. */
    private static JsonObject pin(Store s, Call c) {
        Store.Post p = s.post(c.require("id"));
        Store.Topic t = hostOf(s, c, p);
        if ("1".equals(c.param("operation_type"))) {
            p.top = false;
            return ok();
        }
        for (Store.Post other : s.posts.values()) {
            if (other != p && other.top && other.topic.equals(t.id) && !other.deleted) {
                if (!"1".equals(c.param("force"))) {
                    throw new ContentServer.ApiError("200000", "Another post is pinned. Pin this one instead?");
                }
                other.top = false;
            }
        }
        p.top = true;
        return ok();
    }

    private static JsonObject essence(Store s, Call c) {
        Store.Post p = s.post(c.require("id"));
        hostOf(s, c, p);
        p.essence = !"1".equals(c.param("operation_type"));
        return ok();
    }
}
