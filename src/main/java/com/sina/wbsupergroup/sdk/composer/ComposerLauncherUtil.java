/*
 * Opens the composer screen through the app router for each kind of post: a new post, shared text
 * or images, a forward, a comment, a comment reply, a super-group share and a draft. Most public
 * methods fill a Bundle of extras, pick a wbchaohua composer URI whose composer_launcher_type
 * query value selects the mode, and navigate behind a LoginInterceptor with a slide-in animation.
 * The comment and reply flows use the half-height composer_half route, add a CommentInterceptor,
 * and first broadcast a target id through sendScrollBroadcast. Methods given a Status copy its
 * closed-topic flag and function limit through fillStatusData, and most set the subtitle to the
 * logged-in user's screen name from StaticInfo.
 */
package com.sina.wbsupergroup.sdk.composer;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.router.CommentInterceptor;
import com.sina.wbsupergroup.foundation.router.LoginInterceptor;
import com.sina.wbsupergroup.pagecard.MblogCardInfo;
import com.sina.wbsupergroup.sdk.models.ForwardListItem;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.utils.StaticInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ComposerLauncherUtil {
    public static class ComposerCheckModel {
        boolean check;
        String params;
    }

    /**
     * Accepts only the composer URI with a query. An empty scheme, or one with no '?', returns
     * check false (the field default) and null params.
     */
    private static ComposerCheckModel checkScheme(String scheme) {
        ComposerCheckModel composerCheckModel = new ComposerCheckModel();
        if (TextUtils.isEmpty(scheme)) {
            composerCheckModel.check = false;
            return composerCheckModel;
        }

        String[] splitSchemeArr = scheme.split("\\u003F");
        if (splitSchemeArr != null && splitSchemeArr.length > 1 ) {
            if (!splitSchemeArr[0].equals("wbchaohua://composer")) {
                composerCheckModel.check = false;
            } else {
                composerCheckModel.check = true;
                composerCheckModel.params = splitSchemeArr[1];
            }
        }
        return composerCheckModel;
    }

    /**
     * Skips silently when either argument is null, so callers can pass a null status without a
     * check here.
     */
    private static void fillStatusData(Bundle bundle, Status status) {
        if(bundle == null||status == null){
            return;
        }
        bundle.putBoolean("is_obturate",status.isClosed_topic());
        bundle.putInt("function_limit",status.getFunctionLimit());
    }

    /**
     * Turns a raw query such as "a=1&b=2" into string extras a→"1" and b→"2". No URL decoding is
     * done. A pair with no value ("a" or "a=") is dropped, because String.split drops trailing
     * empty strings and leaves one element. A value holding '=' is cut at it: "k=x=y" stores
     * k→"x".
     */
    private static Bundle parseScheme(String scheme) {
        Bundle bundle = new Bundle();

        if (TextUtils.isEmpty(scheme)) {
            return bundle;
        }

        String[] splitSchemeArr = scheme.split("&");
        if (splitSchemeArr == null ) {
            return bundle;
        }

        for (String s : splitSchemeArr) {
            String[] splitParams = s.split("=");
            if (splitParams != null && splitParams.length > 1) {
                bundle.putString(splitParams[0], splitParams[1]);
            }
        }
        // Runs after the query loop, so the logged-in user's name replaces any subtitle taken from
        // the query. With no login user the subtitle is left as the query gave it.
        User user = StaticInfo.getLoginUser();
        if(user != null) {
            String screen_name = user.getScreen_name();
            bundle.putString("subtitle", screen_name);
        }
        return bundle;
    }

    /**
     * Routes to the URI the caller supplies rather than a fixed composer URI, adding only the
     * image path list as common_pics.
     */
    public static void startComposerForPostImage(WeiboContext context, String schemeUrl, String path_list) {
        Bundle bundle = new Bundle();
        bundle.putString("common_pics", path_list);
        Router.getInstance().build(Uri.parse(schemeUrl))
                .withUriParams(bundle)
                .addInterceptor(new LoginInterceptor("login"))
                .animation(R.anim.slide_bottom_in, R.anim.fake)
                .navigation(context);
    }

    /**
     * Launcher type 0 with the text prefilled as blog_content and the share title as the
     * navigation title.
     */
    public static void startComposerForSendWithContent(WeiboContext context, String content) {
        Resources res = context.getSourceContext().getResources();
        String title = res.getString(R.string.composer_share_title);
        String subTitle = StaticInfo.getLoginUser().getScreen_name();

        Bundle bundle = new Bundle();
        bundle.putString("blog_content", content);
        bundle.putString("navi_title", title);
        bundle.putString("subtitle", subTitle);
        Router.getInstance().build(Uri.parse("wbchaohua://composer?composer_launcher_type=0"))
                .withUriParams(bundle)
                .addInterceptor(new LoginInterceptor("login"))
                .animation(R.anim.slide_bottom_in, R.anim.fake)
                .navigation(context);
    }

  /**
   * Same launch as startComposerForSendWithContent, plus the image path list as common_pics.
   */
  public static void startComposerForShareImageToWeibo(WeiboContext context, String content,String path_list) {
        Resources res = context.getSourceContext().getResources();
        String title = res.getString(R.string.composer_share_title);
        String subTitle = StaticInfo.getLoginUser().getScreen_name();

        Bundle bundle = new Bundle();
        bundle.putString("blog_content", content);
        bundle.putString("common_pics", path_list);
        bundle.putString("navi_title", title);
        bundle.putString("subtitle", subTitle);
        Router.getInstance().build(Uri.parse("wbchaohua://composer?composer_launcher_type=0"))
                .withUriParams(bundle)
                .addInterceptor(new LoginInterceptor("login"))
                .animation(R.anim.slide_bottom_in, R.anim.fake)
                .navigation(context);
    }

    @Deprecated
    public static void startComposerForSend(WeiboContext context, String scheme) {
        // If the scheme is rejected, nothing is opened.
        ComposerCheckModel composerCheckModel = checkScheme(scheme);
        if (composerCheckModel.check) {
            Bundle bundle = parseScheme(composerCheckModel.params);

            // The parsed query goes through the bundle, so the bare URI is enough here. The
            // original query string is not passed on.
            Router.getInstance().build(Uri.parse("wbchaohua://composer"))
                    .withUriParams(bundle)
                    .addInterceptor(new LoginInterceptor("login")) // add loginInterceptor
                    .animation(R.anim.slide_bottom_in, R.anim.fake)
                    .navigation(context);

        }
    }

    /**
     * Forwards a comment. Nothing happens unless the status is present and is a comment.
     */
    public static void startComposerForForwardReply(ContextDelegate context, Status status) {
        if (status != null && status.isComment()) {
            Bundle bundle = new Bundle();
            fillStatusData(bundle,status);
            // Quotes the comment in the forward style, e.g. user "Ann" with text "hi" gives
            // "//@Ann:hi".
            bundle.putString("blog_content", "//@" + status.user.name + ":" + status.text);
            bundle.putString("cid", status.id);
            Resources res = context.getSourceContext().getResources();
            String title = res.getString(R.string.composer_forward_title);
            bundle.putString("titlebar", title);
            bundle.putString("subtitle", StaticInfo.getLoginUser().getScreen_name());
            MblogCardInfo pageInfo = status.page_info;
            // The forwarded-post card comes from the comment's page_info. Without page_info no
            // forward_blog_* extras are set.
            if (pageInfo != null) {
                bundle.putString("forward_blog_title", "@" + pageInfo.content1);
                bundle.putString("forward_blog_pic", pageInfo.page_pic);
                bundle.putString("forward_blog_id", pageInfo.object_id);
                bundle.putString("forward_blog_content", pageInfo.content2);
            }

            Router.getInstance().build(Uri.parse("wbchaohua://composer?composer_launcher_type=2"))
                    .withUriParams(bundle)
                    .addInterceptor(new LoginInterceptor("login")) // add loginInterceptor
                    .animation(R.anim.slide_bottom_in, R.anim.fake)
                    .navigation(context);
        }
    }


    /**
     * Forwards a comment or forward-list entry shown under a status. Any other type of obj, or
     * null, returns before navigation. fillStatusData has already run by then, but that only
     * touches the local bundle.
     */
    public static void startComposerForForwardReply(WeiboContext context, Status status, JsonDataObject obj) {
        Bundle bundle = new Bundle();
        fillStatusData(bundle,status);
        JsonComment comment = null;
        ForwardListItem item = null;
        if (obj instanceof JsonComment) {
            comment = (JsonComment) obj;
        } else if (obj instanceof ForwardListItem) {
            item = (ForwardListItem) obj;
        }
        if (comment == null && item == null) {
            return;
        }
        // The quoted text and cid come from the comment or forward entry. The forward card fields
        // set below describe the parent status instead.
        if (comment != null) {
            bundle.putString("blog_content", "//@" + comment.user.name + ":" + comment.content);
            bundle.putString("cid", comment.cmtid);
        } else {
            bundle.putString("blog_content", "//@" + item.mForwardUserInfo.name + ":" + item.mForwardContent);
            bundle.putString("cid", item.mForwardId);
        }
        Resources res = context.getSourceContext().getResources();
        String title = res.getString(R.string.composer_forward_title);
        bundle.putString("titlebar", title);
        bundle.putString("subtitle", StaticInfo.getLoginUser().getScreen_name());
        bundle.putString("forward_blog_title", "@" + status.user.name);
        bundle.putString("forward_blog_pic", status.user.avatar_hd);
        bundle.putString("forward_blog_id", status.id);
        bundle.putString("forward_blog_content", status.text);
        bundle.putString("forward_blog_uid", status.getUserId());

        Router.getInstance().build(Uri.parse("wbchaohua://composer?composer_launcher_type=2"))
                .withUriParams(bundle)
                .addInterceptor(new LoginInterceptor("login")) // add loginInterceptor
                .addInterceptor(new CommentInterceptor())
                .animation(R.anim.slide_bottom_in, R.anim.fake)
                .navigation(context);
    }

    /**
     * Replies to a comment or forward entry in the half-height composer (type 3, style 1). obj
     * must be a JsonComment or ForwardListItem, or nothing opens.
     */
    public static void startComposerForCommentReply(WeiboContext context, Status status, JsonDataObject obj) {
        Bundle bundle = new Bundle();
        fillStatusData(bundle,status);
        JsonComment comment = null;
        ForwardListItem item = null;
        if (obj instanceof JsonComment) {
            comment = (JsonComment) obj;
        } else if (obj instanceof ForwardListItem) {
            item = (ForwardListItem) obj;
        }
        if (comment == null && item == null) {
            return;
        }
        String cid;
        if (comment != null) {
            // The hint is the localized reply prompt followed by "@" and the author's name.
            bundle.putString("hint", context.getSourceContext().getResources().getString(R.string.composer_reply_comment_str) + "@" + comment.user.name);
            bundle.putString("cid", comment.cmtid);
            cid = comment.cmtid;
        } else {
            bundle.putString("hint", context.getSourceContext().getResources().getString(R.string.composer_reply_comment_str) + "@" + item.mForwardUserInfo.name);
            bundle.putString("cid", item.mForwardId);
            cid = item.mForwardId;
        }
        bundle.putInt("composer_launcher_style", 1);
        Resources res = context.getSourceContext().getResources();
        String title = res.getString(R.string.composer_forcomment_title);
        bundle.putString("titlebar", title);
        bundle.putString("subtitle", StaticInfo.getLoginUser().getScreen_name());
        bundle.putString("comment_blog_id", status.id);
        // Broadcasts the replied item's id before navigation so a listening list can scroll to it.
        sendScrollBroadcast(context.getSourceContext(), cid);

        Router.getInstance().build(Uri.parse("wbchaohua://composer_half?composer_launcher_type=3"))
                .withUriParams(bundle)
                .addInterceptor(new LoginInterceptor("login")) // add loginInterceptor
                .addInterceptor(new CommentInterceptor())
                .animation(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                .navigation(context);
    }

    /**
     * Forwards a post. If the post is itself a repost, the composer is prefilled with the
     * reposter's words and the card shows the original post. Otherwise the card shows the post
     * itself with no prefilled text.
     */
    public static void startComposerForForward(@NonNull ContextDelegate context, Status status) {
        Bundle bundle = new Bundle();
        Resources res = context.getSourceContext().getResources();
        String title = res.getString(R.string.composer_forward_title);
        bundle.putString("titlebar", title);
        bundle.putString("subtitle", StaticInfo.getLoginUser().getScreen_name());
        fillStatusData(bundle,status);

        Status retweetedStatus = status.retweeted_status;
        if (retweetedStatus != null) {
            // Uses a full-width colon, unlike the ASCII colon used in the comment-forward methods.
            bundle.putString("blog_content", "//@" + status.user.name + "：" + status.text);
        }

        String forward_blog_title;
        String forward_blog_pic;
        String forward_blog_id;
        String forward_blog_text;
        String forward_blog_uid;

        // Selects which status fills the card. A missing user gives an empty pic and a bare "@"
        // title after the prefix added below.
        if (retweetedStatus == null) {
            JsonUserInfo jsonUserInfo = status.user;
            if (jsonUserInfo != null) {
                forward_blog_title = jsonUserInfo.name;
                forward_blog_pic = jsonUserInfo.avatar_hd;
            } else {
                forward_blog_title = forward_blog_pic = "";
            }
            forward_blog_id = status.id;
            forward_blog_text = status.text;
            forward_blog_uid = status.getUserId();
        } else {
            JsonUserInfo jsonUserInfo = retweetedStatus.user;
            if (jsonUserInfo != null) {
                forward_blog_title = jsonUserInfo.name;
                forward_blog_pic = jsonUserInfo.avatar_hd;
            } else {
                forward_blog_title = forward_blog_pic = "";
            }
            forward_blog_id = retweetedStatus.id;
            forward_blog_text = retweetedStatus.text;
            forward_blog_uid = retweetedStatus.getUserId();
        }

        bundle.putString("forward_blog_title", "@" + forward_blog_title);
        bundle.putString("forward_blog_pic", forward_blog_pic);
        bundle.putString("forward_blog_id", forward_blog_id);
        bundle.putString("forward_blog_content", forward_blog_text);
        bundle.putString("forward_blog_uid", forward_blog_uid);

        Router.getInstance().build(Uri.parse("wbchaohua://composer?composer_launcher_type=2"))
                .withUriParams(bundle)
                .addInterceptor(new LoginInterceptor("login")) // add loginInterceptor
                .animation(R.anim.slide_bottom_in, R.anim.fake)
                .navigation(context);
    }

    /*
     * comment reply
     */
    public static void startComposerForCommentReply(ContextDelegate context, Status status) {
        // The bundle is built before the check but is only used when the status is a comment with
        // page_info.
        Bundle bundle = new Bundle();
        if (status != null && status.isComment()) {
            // page_info is required because its object_id becomes comment_blog_id. A comment
            // without it opens nothing.
            if (status.page_info == null) {
                return;
            }
            fillStatusData(bundle,status);
            bundle.putInt("composer_launcher_style", 1);
            bundle.putString("hint", context.getSourceContext().getResources().getString(R.string.composer_reply_comment_str) + "@" + status.user.name);
            bundle.putString("cid", status.id);
            Resources res = context.getSourceContext().getResources();
            String title = res.getString(R.string.composer_forcomment_title);
            bundle.putString("titlebar", title);
            bundle.putString("subtitle", StaticInfo.getLoginUser().getScreen_name());
            bundle.putString("comment_blog_id", status.page_info.object_id);
            // Broadcasts the comment's own id so the list can scroll to the comment being replied
            // to.
            sendScrollBroadcast(context.getSourceContext(), status.id);
            Router.getInstance().build(Uri.parse("wbchaohua://composer_half?composer_launcher_type=3"))
                    .withUriParams(bundle)
                    .addInterceptor(new LoginInterceptor("login")) // add loginInterceptor
                    .addInterceptor(new CommentInterceptor())
                    .animation(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                    .navigation(context);
        }
    }

    /*
 * 分享超话
 */
    public static void startComposerForShareSuperGroup(@NonNull ContextDelegate context, String json) {
        // Launcher type 5. The super-group data is passed as an unparsed JSON string under
        // share_sg_json.
        Bundle bundle = new Bundle();
        Resources res = context.getSourceContext().getResources();
        String title = res.getString(R.string.composer_share_title);
        bundle.putString("titlebar", title);
        bundle.putString("subtitle", StaticInfo.getLoginUser().getScreen_name());
        bundle.putString("share_sg_json", json);
        Router.getInstance().build(Uri.parse("wbchaohua://composer?composer_launcher_type=5"))
                .withUriParams(bundle)
                .addInterceptor(new LoginInterceptor("login")) // add loginInterceptor
                .animation(R.anim.slide_bottom_in, R.anim.fake)
                .navigation(context);
    }

    /**
     * Comments on a post (half-height composer, type 1). A non-null obj must be a ForwardListItem,
     * whose id becomes the target. Any other non-null obj opens nothing. A null obj targets oid.
     */
    public static void startComposerForComment(ContextDelegate context, String oid, JsonDataObject obj) {
        Bundle bundle = new Bundle();
        bundle.putInt("composer_launcher_style", 1);
        Resources res = context.getSourceContext().getResources();
        String title = res.getString(R.string.composer_comment_title);
        bundle.putString("titlebar", title);
        bundle.putString("subtitle", StaticInfo.getLoginUser().getScreen_name());
        if (obj != null) {
            ForwardListItem item = null;
            if (obj instanceof ForwardListItem) {
                item = (ForwardListItem) obj;
            }
            if (item == null) {
                return;
            }
            bundle.putString("comment_blog_id", item.mForwardId);
        } else {
            bundle.putString("comment_blog_id", oid);
        }
        // The scroll broadcast always carries oid, even when the comment targets a forward entry's
        // id.
        sendScrollBroadcast(context.getSourceContext(), oid);

        Router.getInstance().build(Uri.parse("wbchaohua://composer_half?composer_launcher_type=1"))
                .withUriParams(bundle)
                .addInterceptor(new LoginInterceptor("login")) // add loginInterceptor
                .addInterceptor(new CommentInterceptor())
                .animation(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                .navigation(context);

    }


    /**
     * Same flow as the oid variant, except the target and broadcast id come from the status and
     * its closed-topic and limit flags are copied.
     */
    public static void startComposerForComment(ContextDelegate context, Status status, JsonDataObject obj) {
        Bundle bundle = new Bundle();
        bundle.putInt("composer_launcher_style", 1);
        Resources res = context.getSourceContext().getResources();
        String title = res.getString(R.string.composer_comment_title);
        bundle.putString("titlebar", title);
        bundle.putString("subtitle", StaticInfo.getLoginUser().getScreen_name());
        fillStatusData(bundle,status);

        if (obj != null) {
            ForwardListItem item = null;
            if (obj instanceof ForwardListItem) {
                item = (ForwardListItem) obj;
            }
            if (item == null) {
                return;
            }
            bundle.putString("comment_blog_id", item.mForwardId);
        } else {
            bundle.putString("comment_blog_id", status.id);
        }
        sendScrollBroadcast(context.getSourceContext(), status.getId());

        Router.getInstance().build(Uri.parse("wbchaohua://composer_half?composer_launcher_type=1"))
                .withUriParams(bundle)
                .addInterceptor(new LoginInterceptor("login")) // add loginInterceptor
                .addInterceptor(new CommentInterceptor())
                .animation(R.anim.slide_bottom_in, R.anim.slide_bottom_out)
                .navigation(context);
    }


    /**
     * for draft
     */
    public static void startComposerForDraft(WeiboContext context, Bundle bundle, Bundle extraParamBundle) {
        int composerType = bundle.getInt("common_type");
        String path = "wbchaohua://composer?composer_launcher_type=" + composerType;
        Router.getInstance().build(Uri.parse(path))
                .withUriParams(bundle)
                .with(extraParamBundle)
                .addInterceptor(new LoginInterceptor("login")) // add loginInterceptor
                .animation(R.anim.slide_bottom_in, R.anim.fake)
                .navigation(context);
    }

    //broadcast the id to scroll to
    private static void sendScrollBroadcast(Context context, String id) {
        // LocalBroadcastManager delivers only to receivers in this process registered for
        // "action_comment". The id travels under action_comment_id_key.
        Intent intent = new Intent();
        intent.setAction("action_comment");
        intent.putExtra("action_comment_id_key", id);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
