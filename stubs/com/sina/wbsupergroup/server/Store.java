// The content server stand-in's data: users, topics, posts, comments, pictures and what the app
// posts, kept in memory. It starts from data.json beside this file.
package com.sina.wbsupergroup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Store {
    static final class User {
        String id;
        String name;
        String description = "";
        String gender = "n";
        String location = "";
        String birthday = "";
        String phone = "";
        String password = "";
        String avatar = "";
        boolean guest;
        /** A login of this user waits for a code sent to its phone (login protection). */
        boolean protectedLogin;
        /** A password login of this user asks for the picture code first (the login captcha). */
        boolean captcha;
        /** The user deleted this account on its web page: its sessions and logins are refused. */
        boolean deleted;
        final Set<String> following = new LinkedHashSet<>();
        final Set<String> topics = new LinkedHashSet<>();
        final Map<String, String> privacy = new HashMap<>();
        final Set<String> shielded = new LinkedHashSet<>();
        final Map<String, Long> readAt = new HashMap<>();
        int activeCount;
        List<String> channels;
    }

    static final class Topic {
        String id;
        String name;
        String desc = "";
        String category = "";
        String host = "";
        String pic = "";
        String postTip = "";
        /** Sections a post may be filed under: id, title, scored, sub_titles. */
        JsonArray sections = new JsonArray();
        final Map<String, String> checkins = new LinkedHashMap<>();
        /** The topic's poll (question, options, days it runs) or null, and each voter's option. */
        JsonObject vote;
        long voteEnds;
        final Map<String, Integer> votes = new LinkedHashMap<>();
        /** What the topic's follow prompt asks of a signed-in user who doesn't follow it ("" for none). */
        String followPrompt = "";
        /** The topic's posts list starts with a group of related topics that the app loads on its own. */
        boolean relatedTopics;
        /** The group of related topics shows one and a "Show more" row that fetches the rest ("related_topics": "lazy"). */
        boolean relatedLazy;
        /** Who is live on the topic now and what the page's live tip says of it, or null. */
        JsonObject live;
        /** The host's spoken welcome that the page's speech tag plays: its clip under clips/ and its seconds, or null. */
        JsonObject speech;
    }

    static final class Post {
        String id;
        String uid;
        String topic = "";
        String text = "";
        long created;
        final List<String> pics = new ArrayList<>();
        String video = "";
        String retweetOf = "";
        final Set<String> likes = new LinkedHashSet<>();
        final Map<String, Long> likedAt = new LinkedHashMap<>();
        final Set<String> favs = new LinkedHashSet<>();
        final Set<String> shieldedBy = new LinkedHashSet<>();
        boolean deleted;
        boolean top;
        boolean essence;
        boolean hidden;
        boolean profileHidden;
        String commentPolicy = "all";
        String section = "";
        int score;
    }

    static final class Comment {
        String id;
        String postId;
        String uid;
        String text = "";
        long created;
        String replyTo = "";
        String rootId = "";
        final Set<String> likes = new LinkedHashSet<>();
        final List<String> pics = new ArrayList<>();
        boolean deleted;
    }

    static final class Picture {
        String id;
        String uid = "";
        String topic = "";
        byte[] bytes;
        String type = "image/png";
        long created;
        boolean inAlbum;
        /** Posted as an original picture: its posts answer pic_status 1. */
        boolean original;
        final Set<String> likes = new LinkedHashSet<>();
        boolean deleted;
    }

    static final class Notice {
        String id;
        String uid;
        String text;
        String scheme;
        long created;
    }

    /** A chunked upload in progress. */
    static final class Upload {
        String id;
        String uid;
        String name;
        String type;
        long length;
        final Map<Integer, byte[]> chunks = new java.util.TreeMap<>();
    }

    final Map<String, User> users = new LinkedHashMap<>();
    /** The picture codes handed out (cpt), which a login may answer once. */
    final Set<String> captchas = java.util.concurrent.ConcurrentHashMap.newKeySet();
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    final Map<String, Picture> pictures = new LinkedHashMap<>();
    final List<Notice> notices = new ArrayList<>();
    final Map<String, Upload> uploads = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> gdids = new HashMap<>();
    final Map<String, Set<String>> pushBindings = new HashMap<>();
    JsonObject settings = new JsonObject();
    private long nextId = 9000000;
    private String baseUrl = "http://127.0.0.1";

    static final SimpleDateFormat DATE = new SimpleDateFormat("EEE MMM d HH:mm:ss Z yyyy", Locale.US);

    /** Loads the shipped data.json. */
    public static Store load() throws IOException {
        try (InputStream in = Store.class.getResourceAsStream("data.json")) {
            if (in == null) {
                throw new IOException("data.json is not on the class path");
            }
            String text = new String(ContentServer.readAll(in), StandardCharsets.UTF_8);
            Store store = new Store();
            store.read(JsonParser.parseString(text).getAsJsonObject());
            return store;
        }
    }

    private void read(JsonObject data) {
        settings = data.getAsJsonObject("settings");
        long now = System.currentTimeMillis();
        for (JsonElement e : data.getAsJsonArray("topics")) {
            JsonObject o = e.getAsJsonObject();
            Topic t = new Topic();
            t.name = str(o, "name");
            t.id = topicId(t.name);
            t.desc = str(o, "desc");
            t.category = str(o, "category");
            t.host = str(o, "host");
            t.pic = str(o, "pic");
            t.postTip = str(o, "post_tip");
            t.sections = array(o, "sections");
            t.vote = o.has("vote") ? o.getAsJsonObject("vote") : null;
            t.voteEnds = t.vote == null ? 0 : now / 1000 + t.vote.get("days").getAsLong() * 86400;
            t.followPrompt = str(o, "follow_prompt");
            t.relatedTopics = o.has("related_topics") && o.get("related_topics").getAsBoolean();
            t.relatedLazy = "lazy".equals(str(o, "related_topics"));
            t.live = o.has("live") ? o.getAsJsonObject("live") : null;
            t.speech = o.has("speech") ? o.getAsJsonObject("speech") : null;
            topics.put(t.id, t);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = str(o, "id");
            u.name = str(o, "name");
            u.description = str(o, "description");
            u.gender = str(o, "gender");
            u.location = str(o, "location");
            u.birthday = str(o, "birthday");
            u.phone = str(o, "phone");
            u.password = str(o, "password");
            u.avatar = str(o, "avatar");
            u.guest = o.has("guest") && o.get("guest").getAsBoolean();
            u.protectedLogin = o.has("protected") && o.get("protected").getAsBoolean();
            u.captcha = o.has("captcha") && o.get("captcha").getAsBoolean();
            for (JsonElement f : array(o, "following")) {
                u.following.add(f.getAsString());
            }
            for (JsonElement f : array(o, "topics")) {
                u.topics.add(topicId(f.getAsString()));
            }
            users.put(u.id, u);
        }
        for (JsonElement e : data.getAsJsonArray("posts")) {
            JsonObject o = e.getAsJsonObject();
            Post p = new Post();
            p.id = str(o, "id");
            p.uid = str(o, "user");
            p.topic = o.has("topic") ? topicId(str(o, "topic")) : "";
            p.text = str(o, "text");
            p.created = now - o.get("hours_ago").getAsLong() * 3600_000L;
            p.retweetOf = str(o, "retweet_of");
            p.video = str(o, "video");
            for (JsonElement f : array(o, "pics")) {
                p.pics.add(f.getAsString());
            }
            for (JsonElement f : array(o, "likes")) {
                p.likes.add(f.getAsString());
                p.likedAt.put(f.getAsString(), p.created + 1800_000L);
            }
            p.top = o.has("top") && o.get("top").getAsBoolean();
            p.essence = o.has("essence") && o.get("essence").getAsBoolean();
            posts.put(p.id, p);
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = str(o, "id");
            c.postId = str(o, "post");
            c.uid = str(o, "user");
            c.text = str(o, "text");
            c.created = now - o.get("hours_ago").getAsLong() * 3600_000L;
            c.replyTo = str(o, "reply_to");
            c.rootId = c.replyTo.isEmpty() ? c.id : rootOf(c.replyTo);
            for (JsonElement f : array(o, "likes")) {
                c.likes.add(f.getAsString());
            }
            comments.put(c.id, c);
        }
        for (JsonElement e : data.getAsJsonArray("pictures")) {
            JsonObject o = e.getAsJsonObject();
            Picture p = new Picture();
            p.id = str(o, "id");
            p.uid = str(o, "user");
            p.topic = o.has("topic") ? topicId(str(o, "topic")) : "";
            p.inAlbum = !p.topic.isEmpty();
            p.original = o.has("original") && o.get("original").getAsBoolean();
            p.created = now;
            pictures.put(p.id, p);
        }
        for (JsonElement e : data.getAsJsonArray("notices")) {
            JsonObject o = e.getAsJsonObject();
            Notice n = new Notice();
            n.id = newId();
            n.uid = str(o, "user");
            n.text = str(o, "text");
            n.scheme = o.has("topic") ? "wbchaohua://main?containerid=" + topicId(str(o, "topic")) : str(o, "scheme");
            n.created = now - o.get("hours_ago").getAsLong() * 3600_000L;
            notices.add(n);
        }
    }

    private String rootOf(String commentId) {
        Comment c = comments.get(commentId);
        return c == null ? commentId : c.rootId;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private static JsonArray array(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    String baseUrl() {
        return baseUrl;
    }

    synchronized String newId() {
        return String.valueOf(++nextId);
    }

    /** The app's own rule (ParseManager): a topic page is "100808" plus the MD5 of its name. */
    static String topicId(String name) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(name.getBytes(StandardCharsets.UTF_8));
            return "100808" + String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String date(long millis) {
        synchronized (DATE) {
            return DATE.format(new Date(millis));
        }
    }

    // ---- sessions

    String openSession(User u) {
        String gsid = "_2A" + UUID.randomUUID().toString().replace("-", "");
        sessions.put(gsid, u.id);
        return gsid;
    }

    JsonObject userByGsid(String gsid) {
        User u = sessionUser(gsid);
        return u == null ? null : Shapes.userRef(this, u);
    }

    User sessionUser(String gsid) {
        if (gsid == null || gsid.isEmpty()) {
            return null;
        }
        String uid = sessions.get(gsid);
        return uid == null ? null : users.get(uid);
    }

    User guestUser() {
        for (User u : users.values()) {
            if (u.guest) {
                return u;
            }
        }
        throw new IllegalStateException("data.json holds no guest user");
    }

    User findUser(String account) {
        for (User u : users.values()) {
            if (!u.guest && (account.equals(u.phone) || account.equals(u.name) || account.equals(u.id))) {
                return u;
            }
        }
        return null;
    }

    User userByName(String name) {
        for (User u : users.values()) {
            if (u.name.equals(name)) {
                return u;
            }
        }
        return null;
    }

    // ---- look-ups that give the app's "not found" error answer

    User user(String uid) {
        User u = users.get(uid);
        if (u == null) {
            throw new ContentServer.ApiError("20003", "user does not exist");
        }
        return u;
    }

    Topic topic(String id) {
        Topic t = topics.get(id);
        if (t == null) {
            throw new ContentServer.ApiError("20016", "super topic does not exist");
        }
        return t;
    }

    Topic topicByName(String name) {
        return topics.get(topicId(name));
    }

    Post post(String id) {
        Post p = posts.get(id);
        if (p == null || p.deleted) {
            throw new ContentServer.ApiError("20101", "target weibo does not exist");
        }
        return p;
    }

    Comment comment(String id) {
        Comment c = comments.get(id);
        if (c == null || c.deleted) {
            throw new ContentServer.ApiError("20201", "target comment does not exist");
        }
        return c;
    }

    Picture picture(String id) {
        Picture p = pictures.get(id);
        if (p == null || p.deleted) {
            throw new ContentServer.ApiError("20301", "picture does not exist");
        }
        return p;
    }

    // ---- lists

    /** Live posts, newest first, pinned ones of a topic first. */
    List<Post> livePosts() {
        List<Post> list = new ArrayList<>();
        for (Post p : posts.values()) {
            if (!p.deleted) {
                list.add(p);
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    List<Comment> commentsOf(String postId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (!c.deleted && c.postId.equals(postId)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    /** Top-level comments of a post, newest first. */
    List<Comment> rootCommentsOf(String postId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : commentsOf(postId)) {
            if (c.replyTo.isEmpty()) {
                list.add(c);
            }
        }
        return list;
    }

    /** Replies under a top-level comment, oldest first. */
    List<Comment> repliesOf(String rootId) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (!c.deleted && !c.replyTo.isEmpty() && c.rootId.equals(rootId)) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(a.created, b.created));
        return list;
    }

    List<Post> repostsOf(String postId) {
        List<Post> list = new ArrayList<>();
        for (Post p : livePosts()) {
            if (p.retweetOf.equals(postId)) {
                list.add(p);
            }
        }
        return list;
    }

    int followers(User u) {
        int n = 0;
        for (User o : users.values()) {
            if (o.following.contains(u.id)) {
                n++;
            }
        }
        return n;
    }

    int topicFollowers(Topic t) {
        int n = 0;
        for (User o : users.values()) {
            if (o.topics.contains(t.id)) {
                n++;
            }
        }
        return n;
    }

    int postCount(String uid) {
        int n = 0;
        for (Post p : posts.values()) {
            if (!p.deleted && p.uid.equals(uid)) {
                n++;
            }
        }
        return n;
    }

    int topicPostCount(Topic t) {
        int n = 0;
        for (Post p : posts.values()) {
            if (!p.deleted && p.topic.equals(t.id)) {
                n++;
            }
        }
        return n;
    }

    String picUrl(String picId, String size) {
        return baseUrl + "/pic/" + size + "/" + picId;
    }

    /** Bytes of a picture: uploaded ones as kept, shipped ones from pics/ beside data.json. */
    byte[] pictureBytes(Picture p) throws IOException {
        if (p.bytes != null) {
            return p.bytes;
        }
        try (InputStream in = Store.class.getResourceAsStream("pics/" + p.id + ".png")) {
            if (in == null) {
                throw new ContentServer.ApiError("20301", "picture does not exist");
            }
            return ContentServer.readAll(in);
        }
    }
}
