/*
 * Turns a Status into ShareData and opens the post share dialog. ShareConfig is a small chainable
 * holder for the status, an action code, a source value and whether the post's menu buttons are
 * offered as extra items. prepareShareData reads it and returns null when the context, the config,
 * the status or the status's share-extend block is missing. Both showMblogShareDialog variants
 * stop silently on that null before handing the data to ShareBuilder.
 */
package com.sina.wbsupergroup.feed.utils;

import android.text.TextUtils;

import com.sina.wbsupergroup.feed.model.MenuShareExtraItem;
import com.sina.wbsupergroup.foundation.share.STMiniProgramShareUtils;
import com.sina.wbsupergroup.foundation.share.ShareBuilder;
import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.foundation.share.ShareManager;
import com.sina.wbsupergroup.foundation.share.model.BlogShareModule;
import com.sina.wbsupergroup.sdk.log.ActionLog;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.weibo.wcff.WeiboContext;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MblogShareUtils {

    /**
     * Setters return this so calls can be chained. source defaults to 0 and actCode to null; a
     * null or empty action code means no action log is attached.
     */
    public static class ShareConfig {
        public boolean showDetailExtra = false;
        public String actCode;
        public Status blog = null;
        public int source;

        public ShareConfig(Status blog) {
            this.blog = blog;
        }

        public ShareConfig setActCode(String actCode) {
            this.actCode = actCode;
            return this;
        }

        public ShareConfig setShowDetailExtra(boolean showDetailExtra) {
            this.showDetailExtra = showDetailExtra;
            return this;
        }

        public ShareConfig setSource(int source) {
            this.source = source;
            return this;
        }
    }

    public static ShareData prepareShareData(WeiboContext bindedContainer, ShareConfig shareConfig) {
        return prepareShareData(bindedContainer, shareConfig ,null);
    }

    public static ShareData prepareShareData(WeiboContext weiboContext, ShareConfig shareConfig, MenuShareExtraItem.OnShareExtraItemCallback onShareExtraItemCallback) {
        if (weiboContext == null || shareConfig == null) {
            return null;
        }

        if (shareConfig.blog == null) {
            return null;
        }

        final Status blog = shareConfig.blog;
        if (blog.getShareExtend() == null) {
            return null;
        }

        ShareData shareData = new ShareData();
        // Link, icon, title and description all come from the share-extend block. The original
        // Status also goes into extras under bundle_key_origin_status.
        shareData.targetUrl = blog.getShareExtend().url;
        shareData.picUrl = blog.getShareExtend().icon;
        shareData.title = blog.getShareExtend().title;
        shareData.desc = blog.getShareExtend().desc;
        shareData.callBackType = 1;
        shareData.extras.putSerializable("bundle_key_origin_status", blog);
        /**
         * 设置承载平台额外选项的集合
         * */
        List<JsonButton> buttonList = blog.getMblogMenus();
        // Menu buttons become extra items only when showDetailExtra is set. Null buttons are
        // skipped, and every item gets the same callback, which may be null.
        if (!CollectionUtil.isEmpty(buttonList) && shareConfig.showDetailExtra) {
            for (JsonButton button : buttonList) {
                if (button == null) {
                    continue;
                }
                MenuShareExtraItem extraItem = new MenuShareExtraItem(blog, button, onShareExtraItemCallback);
                shareData.extraItems.add(extraItem);
            }
        }


        // A failure while building the log JSON is only printed, and the share data is still
        // returned without an action log.
        if (!TextUtils.isEmpty(shareConfig.actCode)) {
            JSONObject logData = new JSONObject();
            try {
                logData.put("event_id", shareConfig.actCode);
                logData.put("id", blog.id);
                logData.put("topic_id", blog.getTopicId());
                shareData.actionLog = new ActionLog(logData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A BlogShareModule with the post id, source and topic id goes into extras under a second
        // key, next to the mini-program data built from the status.
        BlogShareModule shareModule = new BlogShareModule();
        shareModule.setMid(blog.id);
        shareModule.setSource(shareConfig.source);
        shareModule.setTopicId(blog.getTopicId());
        shareData.extras.putSerializable("share_blog_bundle_key", shareModule);
        shareData.miniProgramShareData = STMiniProgramShareUtils.getMiniProgramShareData(blog);

        return shareData;
    }

    public static void showMblogShareDialog(WeiboContext bindedContainer, ShareConfig shareConfig) {
        // No extra-item callback is passed, so menu items built for this dialog have none.
        ShareData shareData = prepareShareData(bindedContainer, shareConfig, null);
        if(shareData == null){
            return;
        }

        ShareBuilder builder = new ShareBuilder(bindedContainer);
        builder.setShareData(shareData)
                .setShareType(ShareManager.ShareType.TYPE_SHARE_BLOG)
                .showShareDialog();
    }

    /**
     * Same as the variant above, plus a listener that is called when the dialog is dismissed.
     */
    public static void showMblogShareDialog(WeiboContext bindedContainer, ShareConfig shareConfig, ShareBuilder.OnDialogDismissListener onDialogDismissListener) {
        ShareData shareData = prepareShareData(bindedContainer, shareConfig, null);
        if (shareData == null) {
            return;
        }

        ShareBuilder builder = new ShareBuilder(bindedContainer);
        builder.setShareData(shareData)
                .setShareType(ShareManager.ShareType.TYPE_SHARE_BLOG)
                .setOnDismissListener(onDialogDismissListener)
                .showShareDialog();
    }
}
