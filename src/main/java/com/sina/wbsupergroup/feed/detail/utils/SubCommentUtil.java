/*
 * Opens the sub-comment screen for a comment's root thread, and separately signals draft
 * interception. The launch path takes the comment from the view data, builds the URI through
 * DetailSchemeUtil and navigates with the router. The two wrapper methods differ only in the
 * origin tag they pass on. interceptDraft stands alone and only sends an in-process broadcast.
 */
package com.sina.wbsupergroup.feed.detail.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.base.BaseActivity;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SubCommentUtil {
    /**
     * The action name and the boolean extra share one key, so a receiver registered for that
     * action reads the flag under the same name. It uses the context from Utils.getContext(), so
     * no activity is needed.
     */
    public static void interceptDraft(boolean intercept){
        Context context = Utils.getContext();
        Intent intent = new Intent("ACTION_INTERCEPT_DRAFT");
        intent.putExtra("ACTION_INTERCEPT_DRAFT", intercept);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void startSubCommentActivity(@NonNull Activity context,
                                               @NonNull FloorCommentViewData viewData,
                                               @NonNull Status status,
                                               @Nullable String from,
                                               boolean needAnchor) {
        WBPreconditions.checkNotNull(viewData);
        WBPreconditions.checkNotNull(context);
        WBPreconditions.checkNotNull(status);
        JsonComment parent = viewData.getComment();
        // Returns without navigating when the view data holds no comment, or when the comment has
        // no root id.
        if (parent == null) { return; }
        String rootId = parent.getRootId();
        // With no anchor the id is an empty string, which createSubCmtSchemeUri treats like null,
        // so anchor_id is left out.
        String anchorId = needAnchor ? parent.getId() : "";
        if (TextUtils.isEmpty(rootId)) {
            return;
        }

        Uri schemeUri = DetailSchemeUtil.createSubCmtSchemeUri(
                rootId,
                anchorId, String.valueOf(status.getIsShowBulletin()),
                from);
        // The context is cast to BaseActivity for navigation, so callers must pass an activity of
        // that type. Interceptors are skipped for this route.
        Router.getInstance().build(schemeUri)
                .packageName(context.getPackageName())
                .disableInterceptors()
                .navigation((BaseActivity) context);
    }

    public static void startSubCommentActivityFromDetailWeibo(@NonNull Activity context,
                                                              @NonNull FloorCommentViewData viewData,
                                                              @NonNull Status status,
                                                              boolean needAnchor) {
        startSubCommentActivity(context, viewData, status, "detail_weibo", needAnchor);
    }

    public static void startSubCommentActivityFromOther(@NonNull Activity context,
                                                        @NonNull FloorCommentViewData viewData,
                                                        @NonNull Status status,
                                                        boolean needAnchor) {
        startSubCommentActivity(context, viewData, status, null, needAnchor);
    }
}
