// Sign-in paths of the content server stand-in. Sign-in is not rebuilt: account, guest, SMS code
// and captcha answer as plain stand-ins; a login or a guest gets a user from data.json and a new
// session (gsid) that later calls name.
package com.sina.wbsupergroup.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import static com.sina.wbsupergroup.server.Shapes.obj;
import static com.sina.wbsupergroup.server.Shapes.ok;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(ContentServer server) {
        Store s = server.store();
        server.route("/2/guest/login", c -> signedIn(s, s.guestUser()));
        server.route("/2/account/login", c -> signedIn(s, login(s, c)));
        server.route("/operation/getgsid", c -> signedIn(s, sessionOrError(s, c)));
        // sends the code that confirms a protected login (no session yet)
        server.route("/2/account/login_smsverify", c -> {
            Store.User u = s.findUser(c.anyParam("user_id", "username", "u"));
            if (u == null) {
                throw new ContentServer.ApiError("20003", "this account has no phone number");
            }
            return ok("sendsms", true, "msg", "A code was sent to " + c.param("phone"), "number", c.param("phone"),
                    "cfrom", "");
        });
        server.route("/2/account/login_sendcode", c -> sendCode(s, c, true));
        server.route("/2/register/sendcode", c -> sendCode(s, c, false));
        server.route("/2/register/by_phone", c -> register(s, c));
        server.route("/2/account/bind_third_phone", c -> sendCode(s, c, false));
        server.route("/2/users/show", c -> {
            String uid = c.anyParam("uid");
            Store.User viewer = s.sessionUser(c.param("gsid"));
            Store.User u = uid.isEmpty() ? viewer : s.user(uid);
            if (u == null) {
                throw new ContentServer.ApiError("100002", "please log in first");
            }
            return Shapes.user(s, viewer, u);
        });
        server.route("/2/users/update", c -> ProfileRoutes.update(s, c));
        server.route("/2/account/getcookie", c -> {
            Store.User u = s.sessionUser(c.param("gsid"));
            if (u == null) {
                throw new ContentServer.ApiError("100002", "please log in first");
            }
            return cookie(u, c.param("gsid"));
        });
        server.route("/2/account/mobile_get", c -> {
            Store.User u = s.sessionUser(c.param("gsid"));
            return ok("mobile", u == null ? "" : u.phone, "phone", u == null ? "" : u.phone);
        });
        server.route("/2/captcha/get", c -> captcha(s));
        // the Weibo app's token (quick login) stands for a session of the account it is signed in to
        server.route("/oauth2/sso_authorize", c -> {
            Store.User u = s.sessionUser(c.param("access_token"));
            if (u == null || u.guest) {
                throw new ContentServer.ApiError("21332", "the access token is not valid");
            }
            return obj("access_token", s.openSession(u), "uid", u.id, "expires_in", 86400);
        });
        server.route("/operation/collect/iscollect", c -> {
            Store.User u = s.sessionUser(c.param("gsid"));
            // a user who follows no topic yet is sent to the discover tab to pick some
            return ok("scheme", u != null && !u.guest && u.topics.isEmpty() ? "wbchaohua://cardlist?containerid=100803_-_find" : "");
        });
        // account & security's "delete account" page: the signed-in account (its SUB cookie) is
        // deleted when the form gives its password; a wrong password is refused
        server.route("/logout/notice", c -> deletePage(s, c));
        server.route("/2/register/areacode", c -> areaCodes(s));
        // binding a WeChat account is part of sign-in: a plain stand-in that binds nothing
        server.route("/task/wxbind", c -> ok());
        // the robot check's captcha is a stand-in: init gives a challenge, the check itself is not passed
        server.route("/validate/init", c -> obj("code", "100000", "challenge", s.newId(), "gt", s.newId()));
    }

    /** The User shape (uid, gsid, cookie, oauth2.0) with the full user under "user". */
    static JsonObject signedIn(Store s, Store.User u) {
        String gsid = s.openSession(u);
        JsonObject o = obj("uid", u.id, "gsid", gsid, "screen_name", u.name, "name", u.name,
                "aid", "01" + u.id, "goto_scheme", "");
        o.add("cookie", cookie(u, gsid));
        o.add("oauth2.0", obj("access_token", gsid, "expires", String.valueOf(30L * 86400),
                "issued_at", String.valueOf(System.currentTimeMillis() / 1000)));
        o.add("user", Shapes.user(s, u, u));
        return o;
    }

    static JsonObject cookie(Store.User u, String gsid) {
        JsonObject map = obj(".weibo.cn", "SUB=" + gsid + "; SUBP=" + u.id,
                ".sina.cn", "SUB=" + gsid, ".weibo.com", "SUB=" + gsid);
        return obj("uid", u.id, "expire", System.currentTimeMillis() / 1000 + 30L * 86400, "cookie", map);
    }

    /** Password, SMS-code and token logins all end here: the account must be in data.json. */
    private static Store.User login(Store s, Call c) {
        String account = c.anyParam("username", "phone", "u", "uid");
        if (account.isEmpty()) {
            // third-party logins and token logins carry no account of this app: their session
            Store.User u = s.sessionUser(c.param("gsid"));
            if (u != null && !u.guest) {
                return u;
            }
            throw new ContentServer.ApiError("101", "username or password is wrong");
        }
        Store.User u = s.findUser(account);
        if (u == null && account.length() > 11) {
            // an overseas number comes with its area code in front
            u = s.findUser(account.substring(account.length() - 11));
        }
        Store.User byToken = s.sessionUser(c.param("access_token"));
        if (u == null && byToken != null && !byToken.guest) {
            // a token login (quick login): the account that the token's session names
            u = byToken;
        }
        if (u == null && !c.param("u").isEmpty()) {
            // the confirmation of a protected login names the account in "u" (its phone is masked)
            u = s.findUser(c.param("u"));
        }
        if (u == null || u.deleted) {
            throw new ContentServer.ApiError("101", "username or password is wrong");
        }
        if (u.captcha && !c.param("p").isEmpty()) {
            // the picture's characters are not checked (a stand-in): a code for a picture handed out passes
            boolean answered = !c.param("cptcode").isEmpty() && s.captchas.remove(c.param("cpt"));
            if (!answered) {
                throw new ContentServer.ApiError("2020", "Please type the code in the picture", obj("annotations", captcha(s)));
            }
        }
        if (u.protectedLogin && c.param("smsverifycode").isEmpty()) {
            String masked = u.phone.substring(0, 3) + "****" + u.phone.substring(u.phone.length() - 4);
            JsonArray phones = new JsonArray();
            phones.add(obj("phone", masked, "code", "p" + u.id));
            throw new ContentServer.ApiError("-1007", "Please confirm this login on your phone",
                    obj("phone", masked, "code", "p" + u.id, "retcode", s.newId(), "msgverify", 0,
                            "phone_list", phones.toString()));
        }
        return u;
    }

    /** The delete-account page: a password form; its POST deletes the account of the page's session. */
    private static ContentServer.Raw deletePage(Store s, Call c) {
        Store.User u = s.sessionUser(c.param("gsid", c.cookie("SUB")));
        String form = "<form method=\"post\"><p>Type your password to delete your account.</p>"
                + "<input type=\"password\" name=\"password\"><button>Delete account</button></form>";
        String page;
        if (u == null || u.guest) {
            page = "<p>Please log in first</p>";
        } else if (!"POST".equals(c.method)) {
            page = form;
        } else if (u.password.isEmpty() || !u.password.equals(c.param("password"))) {
            page = "<p>The password is wrong: the account was not deleted</p>" + form;
        } else {
            u.deleted = true;
            page = "<p>Your account was deleted</p>";
        }
        String html = "<html><head><title>Delete account</title></head><body>" + page + "</body></html>";
        return new ContentServer.Raw(html.getBytes(java.nio.charset.StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    /** A new picture code: its id (cpt), picture and question. */
    private static JsonObject captcha(Store s) {
        String cpt = s.newId();
        s.captchas.add(cpt);
        return obj("cpt", cpt, "pic", s.picUrl("captcha", "large"), "q", "Type the characters in the picture");
    }

    private static Store.User sessionOrError(Store s, Call c) {
        Store.User u = s.sessionUser(c.param("gsid"));
        if (u == null) {
            throw new ContentServer.ApiError("100002", "please log in first");
        }
        return u;
    }

    private static JsonObject sendCode(Store s, Call c, boolean login) {
        String phone = c.anyParam("phone", "number", "mobile");
        if (phone.isEmpty()) {
            throw new ContentServer.ApiError("20034", "please enter a phone number");
        }
        if (login && s.findUser(phone) == null) {
            throw new ContentServer.ApiError("20003", "this phone number has no account");
        }
        return ok("sendsms", true, "msg", "A code was sent to " + phone, "number", phone,
                "cfrom", c.param("cfrom"));
    }

    /** Registering by phone makes a new user and signs it in (NewRegistResult shape). */
    private static JsonObject register(Store s, Call c) {
        String phone = c.require("phone", "number");
        Store.User u = s.findUser(phone);
        if (u == null) {
            u = new Store.User();
            u.id = s.newId();
            u.name = "user" + u.id;
            u.phone = phone;
            s.users.put(u.id, u);
        }
        String gsid = s.openSession(u);
        JsonObject o = ok("uid", u.id, "gsid", gsid, "nick", u.name, "phone", phone, "account", phone,
                "mode", 0, "sendsms", false);
        o.add("cookie", cookie(u, gsid));
        return o;
    }

    /** CountryList reads "all" keyed by area name and "common" as a list, each with its mcc rule. */
    private static JsonObject areaCodes(Store s) {
        JsonObject all = new JsonObject();
        JsonArray common = new JsonArray();
        for (com.google.gson.JsonElement e : s.settings.getAsJsonArray("area_codes")) {
            JsonObject a = e.getAsJsonObject();
            String area = a.get("area").getAsString();
            JsonObject rule = obj("mcc", a.getAsJsonArray("mcc"));
            all.add(area, obj("code", a.get("code").getAsString(), "rule", rule));
            if (a.has("common") && a.get("common").getAsBoolean()) {
                common.add(obj("area", area, "code", a.get("code").getAsString(), "rule", rule));
            }
        }
        return obj("all", all, "common", common);
    }
}
