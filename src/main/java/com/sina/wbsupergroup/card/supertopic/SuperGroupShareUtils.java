/*
 * Builds and shows the share sheet for a super topic page. prepareShareData takes the link, icon,
 * title and text from the page's ShareExtend. It then reads the super topic header card through
 * queryShareDesc to add extra JSON fields and WeChat mini program data. When the config carries an
 * action code, it also attaches an ActionLog. Both showSGShareDialog overloads use caller-supplied
 * ShareData when present, fall back to prepareShareData otherwise, and hand the result to
 * ShareBuilder with the super topic share type.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.app.Dialog;
import android.text.TextUtils;

import com.sina.wbsupergroup.card.supertopic.models.HeaderDetailItem;
import com.sina.wbsupergroup.card.supertopic.models.SuperTopicHeadData;
import com.sina.wbsupergroup.foundation.share.STMiniProgramShareUtils;
import com.sina.wbsupergroup.foundation.share.ShareBuilder;
import com.sina.wbsupergroup.foundation.share.ShareChannel;
import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.foundation.share.ShareManager;
import com.sina.wbsupergroup.foundation.share.model.WXMiniProgramShareData;
import com.sina.wbsupergroup.sdk.log.ActionLog;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;
import com.sina.wbsupergroup.sdk.models.ShareExtend;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SuperGroupShareUtils {

    /**
     * The container id is appended directly to this query prefix to form the mini program page
     * path.
     */
    private static final String MINIPROGRAM_PATH_SUPER_SUBJECT_PAGE = "/pages/supertopic/SuperTopic?containerid=";

    /**
     * Returns null when there is no ShareDesc, so a page whose header is not a SuperTopicHeadData
     * gets no mini program data. The picture list always holds one entry, the cover URL, which may
     * itself be null.
     */
    public static WXMiniProgramShareData getMiniProgramShareData(ShareDesc shareDesc) {
        if (shareDesc == null) {
            return null;
        }
        WXMiniProgramShareData wxMiniProgramShareData = new WXMiniProgramShareData();
        wxMiniProgramShareData.type = 4;
        wxMiniProgramShareData.path = STMiniProgramShareUtils.addUid(MINIPROGRAM_PATH_SUPER_SUBJECT_PAGE + shareDesc.containerId);
        wxMiniProgramShareData.blogContent = shareDesc.title;
        wxMiniProgramShareData.desc = shareDesc.desc;
        wxMiniProgramShareData.subDesc = shareDesc.subDesc;
        List<String> picList = new ArrayList<>();
        picList.add(shareDesc.coverUrl);
        wxMiniProgramShareData.picList = picList;
        return wxMiniProgramShareData;
    }

    /**
     * Carries the inputs for prepareShareData. cardListInfo is required, and the setters return
     * this so calls can be chained.
     */
    public static class SuperGroupShareConfig {
        public CardListInfo cardListInfo;
        public String actCode;

        public int source;

        public SuperGroupShareConfig(CardListInfo cardListInfo) {
            this.cardListInfo = cardListInfo;
        }

        public SuperGroupShareConfig setActCode(String actCode) {
            this.actCode = actCode;
            return this;
        }

        public SuperGroupShareConfig setSource(int source) {
            this.source = source;
            return this;
        }
    }

    /**
     * Returns null when the context, the config, its CardListInfo or the ShareExtend is missing;
     * the context is only null-checked here.
     */
    public static ShareData prepareShareData(WeiboContext context, SuperGroupShareConfig superGroupShareConfig) {
        if (context == null || superGroupShareConfig == null) {
            return null;
        }
        CardListInfo cardListInfo = superGroupShareConfig.cardListInfo;
        if (cardListInfo == null) {
            return null;
        }
        ShareExtend shareExtend = cardListInfo.getShareExtend();
        if (shareExtend == null) {
            return null;
        }

        ShareData shareData = new ShareData();
        shareData.targetUrl = shareExtend.url; // 链接URL
        shareData.picUrl = shareExtend.icon;
        shareData.title = shareExtend.title;
        shareData.desc = shareExtend.desc;
        shareData.shareType = ShareChannel.ShareType.SG_PAGE;
        ShareDesc shareDesc = queryShareDesc(cardListInfo);
        try {
            JSONObject extendJson = new JSONObject();
            extendJson.put("share_sg_obj_id", cardListInfo.getContainerid());
            extendJson.put("share_sg_title", shareData.title);
            // Icon and description keys are added only when a header description exists. The
            // description key also needs a non-null desc and joins it to subDesc with a newline,
            // e.g. desc "A" and subDesc "B" give "A\nB".
            if (shareDesc != null) {
                extendJson.put("share_sg_icon_url", shareDesc.coverUrl);
                if (shareDesc.desc != null) {
                    extendJson.put("share_sg_desc", shareDesc.desc + "\n" + shareDesc.subDesc);
                }
            }
            shareData.extendJSON = extendJson.toString();
        } catch (JSONException e) {
            //ignore
        }
        shareData.callBackType = 1;
        // The log is attached only for a non-empty actCode. It records the container id as "id"
        // and the object id as "topic_id".
        if (!TextUtils.isEmpty(superGroupShareConfig.actCode)) {
            JSONObject actionExt = new JSONObject();
            try {
                actionExt.put("event_id", superGroupShareConfig.actCode);
                actionExt.put("id", cardListInfo.getContainerid());
                actionExt.put("topic_id", cardListInfo.getObjectId());
                shareData.actionLog = new ActionLog(actionExt);
            } catch (JSONException e) {
                //ignore
            }
        }
        // miniProgramShareData
        shareData.miniProgramShareData = getMiniProgramShareData(shareDesc);
        return shareData;
    }

    /**
     * Returns null unless the page's immersive header card is a SuperTopicHeadData.
     */
    private static ShareDesc queryShareDesc(CardListInfo cardListInfo) {
        if (cardListInfo == null) {
            return null;
        }
        ImmersiveHeadCard headCard = cardListInfo.getImmersiveHeadCard();
        if (headCard == null || !(headCard instanceof SuperTopicHeadData)) {
            return null;
        }
        SuperTopicHeadData superTopicHeadData = (SuperTopicHeadData) headCard;
        ShareDesc shareDesc = new ShareDesc();
        shareDesc.title = superTopicHeadData.getTitle();
        shareDesc.coverUrl = superTopicHeadData.getCover_url();
        shareDesc.containerId = cardListInfo.getContainerid();
        HeaderDetailItem fans = superTopicHeadData.getFans();
        HeaderDetailItem posts = superTopicHeadData.getPosts();
        // When the fans label matches the literal, the text reads label then count, plus posts
        // when present. For example, fans desc/title "粉丝"/"100" and posts "帖子"/"20" give "粉丝100
        // 帖子20". Any other label puts the count first, ignores posts, and uses a different
        // sub-line. With no fans item, desc and subDesc stay null.
        if (fans != null) {
            if (TextUtils.equals(fans.desc, "粉丝")) {
                shareDesc.desc = fans.desc + fans.title;
                if (posts != null) {
                    shareDesc.desc += " " + posts.desc + posts.title;
                }
                shareDesc.subDesc = "等你来玩";
            } else {
                shareDesc.desc = fans.title + fans.desc;
                shareDesc.subDesc = "等你来加入";
            }
        }
        return shareDesc;

    }

    /**
     * 超话的分享方式
     */
    public static Dialog showSGShareDialog(WeiboContext context, ShareData shareData, SuperGroupShareConfig superGroupShareConfig) {
        // A caller-supplied ShareData takes precedence; the config is read only when shareData is
        // null. The method returns null when neither yields data.
        if (shareData == null) {
            shareData = prepareShareData(context, superGroupShareConfig);
        }
        if (shareData == null) {
            return null;
        }
        ShareBuilder shareBuilder = new ShareBuilder(context).setShareData(shareData)
                .setShareType(ShareManager.ShareType.TYPE_SHARE_SG);
        return shareBuilder.showShareDialog();
    }


    /**
     * 超话的分享方式
     */
    public static Dialog showSGShareDialog(WeiboContext context, ShareData shareData, SuperGroupShareConfig
            superGroupShareConfig, ShareBuilder.OnDialogDismissListener listener) {
        // Same flow as the overload above, with the listener passed to ShareBuilder to be told
        // when the share dialog is dismissed.
        if (shareData == null) {
            shareData = prepareShareData(context, superGroupShareConfig);
        }
        if (shareData == null) {
            return null;
        }
        ShareBuilder shareBuilder = new ShareBuilder(context).setShareData(shareData)
                .setShareType(ShareManager.ShareType.TYPE_SHARE_SG)
                .setOnDismissListener(listener);
        return shareBuilder.showShareDialog();
    }

    /**
     * Holds header text gathered by queryShareDesc for both the extra JSON and the mini program
     * data; any field may be null.
     */
    private static class ShareDesc {
        String title;
        String containerId;
        String coverUrl;
        String desc;
        String subDesc;
    }
}
