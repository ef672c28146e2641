/*
 * Carries one picture for a viewer: its PicInfo, the URL currently shown, the owning Status, and
 * message/session context for pictures opened from messages. Most queries pass through picInfo or
 * through getRootMBlog(), which reads the root post from mBlog. Every such query falls back to
 * null, 0, false or true, as each method chooses, when that object is missing. setPicInfo and
 * updatePicInfo replace picInfo while carrying over the old blur URL when the new one lacks it.
 * Transient flags are not kept when the object goes through Java serialization.
 */
package com.sina.wbsupergroup.feed.detail.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.utils.FileUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.utils.StaticInfo;

import java.io.Serializable;
import java.util.List;

public class OriginalPicItem implements Serializable {
    private static final long serialVersionUID = -5695130551820856602L;
    private String desString;

    private boolean isGroup;

    /**
     * Transient, so it is lost when the item is serialized and restored.
     */
    private transient String recMblogUid = null;  // rec卡片推荐过来的微博, 记录微博的uid

    public String getRecMblogUid() {
        return recMblogUid;
    }

    public void setRecMblogUid(String recMblogUid) {
        this.recMblogUid = recMblogUid;
    }

    public String getPicExtension() {
        return fileExtension;
    }

    public void setPicExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    private PicInfo picInfo;
    private String currentPic;

    private String fid;

    private Status mBlog;

    private String fileExtension;  // 原始图片文件名后缀

    private boolean isMessagePicGif;

    public Status getmBlog() {
        return mBlog;
    }

    public void setmBlog(Status mBlog) {
        this.mBlog = mBlog;
    }

    /**
     * -1 until setLocalMsgId is called.
     */
    private int localMsgId = -1;

    private boolean isFromMessage;

    public void setFromMessage(boolean isFromMessage) {
        this.isFromMessage = isFromMessage;
    }

    public boolean isFromMessage() {
        return isFromMessage;
    }

    private String msgId;

    private String scheme;
    private int picPosition;

    private int sessionType;

    private long sessionId;

    private int mblogPicCount;

    public int getMblogPicCount() {
        return mblogPicCount;
    }

    public void setMblogPicCount(int mblogPicCount) {
        this.mblogPicCount = mblogPicCount;
    }

    public int getPicPosition() {
        return picPosition;
    }

    public void setPicPosition(int picPosition) {
        this.picPosition = picPosition;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getScheme() {
        // Returns an empty string instead of null when no scheme was set.
        return scheme == null ? "" : scheme;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setLocalMsgId(int localMsgId) {
        this.localMsgId = localMsgId;
    }

    public int getLocalMsgId() {
        return localMsgId;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getDesString() {
        return desString;
    }

    public void setDesString(String desString) {
        this.desString = desString;
    }

    public String getSmallPic() {
        // Reads the large URL, the same value getLargePic returns.
        if (picInfo != null)
            return picInfo.getLargeUrl();
        return null;
    }

    public String getLargePic() {
        if (picInfo != null)
            return picInfo.getLargeUrl();
        return null;
    }

    public String getLagestPic() {
        if (picInfo != null)
            return picInfo.getLargestUrl();
        return null;
    }

    public String getOriginalPic() {
        if (picInfo != null)
            return picInfo.getOriginalUrl();
        return null;
    }

    public String getBlurPic() {
        if (picInfo != null) {
            return picInfo.getBlurUrl();
        }

        return null;
    }

    public int getPicStatus() {
        if (picInfo != null) {
            return picInfo.getPicStatus();
        }
        // Returns 0 when no picInfo is set.
        return 0;
    }

    public String getCurrentPic() {
        return currentPic;
    }

    public void setCurrentPic(String currentPic) {
        this.currentPic = currentPic;
    }

    public PicInfo getPicInfo() {
        return picInfo;
    }

    public void setPicInfo(PicInfo picInfo) {
        // The old blur URL must be read before picInfo is replaced, because getBlurPic reads the
        // current picInfo. The argument must be non-null, since its blur URL is checked.
        String blurPic = getBlurPic();
        this.picInfo = picInfo;
        // Example: if the old info had blur URL b and the new one has an empty blur URL, the new
        // info is given b; a non-empty new blur URL is kept.
        if (TextUtils.isEmpty(picInfo.getBlurUrl())) {
            this.picInfo.setBlurUrl(blurPic);
        }
    }

    public void updatePicInfo(@NonNull Status status) {
        // Returns early for a null status despite the annotation.
        if (status == null) {
            return;
        }
        final List<PicInfo> picInfos = status.getPicInfos();
        if (picInfos == null || picInfos.size() == 0) {
            return;
        }

        // Without a current picInfo there is no pic id to match, so nothing is updated.
        if (picInfo == null) {
            return;
        }

        for (PicInfo newPicInfo : picInfos) {
            if (newPicInfo == null) {
                continue;
            }
            // The first entry with an equal pic id replaces picInfo through setPicInfo, which
            // keeps the blur URL; later matches are ignored.
            if (TextUtils.equals(newPicInfo.getPicId(), picInfo.getPicId())) {
                setPicInfo(newPicInfo);
                break;
            }
        }
    }

    public String getRootMID() {
        Status rootStatus = getRootMBlog();
        // Null when mBlog is missing or its root post is null.
        return rootStatus == null ? null : rootStatus.getId();
    }

    public String getMID() {
        return mBlog == null ? null : mBlog.getId();
    }

    public Status getRootMBlog() {
        if (mBlog != null) {
            return mBlog.getRootMBlog();
        }
        return null;
    }

    public boolean isEmotionPic() {
        return picInfo != null && picInfo.isEmotionPic();
    }

    public boolean hasStatus() {
        Status rootMblog = getRootMBlog();
        // True only when a root post exists and its id is non-empty.
        return rootMblog != null && !TextUtils.isEmpty(rootMblog.getId());
    }

    public boolean hasPicObjectId() {
        return picInfo != null && !TextUtils.isEmpty(picInfo.getObjectId());
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }

    public boolean isMessagePicGif() {
        return isMessagePicGif;
    }

    public void setMessagePicGif(boolean isMessagePicGif) {
        this.isMessagePicGif = isMessagePicGif;
    }

    @Override
    public String toString() {
        return "OriginalPicItem [desString=" + desString + ", picInfo=" + picInfo + ", currentPic=" + currentPic + ", mBlog=" + mBlog + ", fid=" + fid + ", isFromMessage=" + isFromMessage + ", isMessagePicGif=" + isMessagePicGif + ", fileExtension=" + fileExtension + "]";
    }

    public boolean hasMarkInfo() {
        boolean hasMarkInfo = false;
        Status rootMBlog = getRootMBlog();
        hasMarkInfo = (rootMBlog != null) && !TextUtils.isEmpty(rootMBlog.getMark());
        return hasMarkInfo;
    }

    public boolean hasPicTag() {
        boolean hasPicTag = false;
        hasPicTag = picInfo != null ? picInfo.hasPhotoTag() : false;
        return hasPicTag;
    }

    public boolean hasAdMessageOrProductTag() {
        PicInfo picInfo = getPicInfo();
        boolean hasAdMessageOrProductTag = (picInfo != null) && (picInfo.hasAdMessage() || picInfo.hasProductTag());
        return hasAdMessageOrProductTag;
    }

    public boolean isLocal() {
        boolean isLocal = false;

        if (picInfo != null) {
            // -1 means no local resource id
            isLocal = (!TextUtils.isEmpty(picInfo.getLocalPath()) && FileUtils.doesExisted(picInfo.getLocalPath())) || (picInfo.getLocalResourceId() != -1);
        }
        return isLocal;
    }

    public boolean isLocalResource() {
        boolean isLocalResource = false;

        if (picInfo != null) {
            // Unlike isLocal, this checks only the resource id and ignores any local file path.
            isLocalResource = (picInfo.getLocalResourceId() != -1);
        }

        return isLocalResource;
    }

    public void setSessionType(int messageType) {
        this.sessionType = messageType;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public long getSessionId() {
        return sessionId;
    }

    /**
     * Transient flag that shouldShowRecFollow depends on; it resets to false after
     * deserialization.
     */
    private transient boolean isFromImageViewerRec;

    public boolean isFromImageViewerRecPic() {
        return isFromImageViewerRec;
    }

    public void setFromImageViewerRec(boolean fromImageViewerRec) {
        this.isFromImageViewerRec = fromImageViewerRec;
    }

    private transient boolean isFromComment;

    public boolean isFromComment() {
        return isFromComment;
    }

    public void setFromComment(boolean fromComment) {
        this.isFromComment = fromComment;
    }

    public boolean shouldShowRecFollow() {
        boolean show = false;
        if (getRootMBlog() != null && getRootMBlog().getUser() != null) {
            JsonUserInfo user = getRootMBlog().getUser();
            // With no logged-in user, isLoginUser is false, so only the image-viewer-rec flag and
            // the following state decide.
            User loginUser = StaticInfo.getLoginUser();
            boolean isLoginUser = loginUser != null &&
                    TextUtils.equals(loginUser.getUid(), user.getId());
            // Shown only when the item came from an image-viewer recommendation, the author is not
            // the logged-in user, and the user is not already followed.
            if (isFromImageViewerRec && !isLoginUser) {
                if (!user.following) {
                    show = true;
                }
            }
        }
        return show;
    }

    public boolean isNormalPic() {
        // Defaults to true when there is no root post.
        boolean isNormal = true;
        Status rootBlog = getRootMBlog();
        if (rootBlog != null) {
            isNormal = rootBlog.isNormalMBlog();
        }
        return isNormal;
    }

    public boolean isDownloadOriginalPic() {
        String currentPic = getCurrentPic();
        String lagestPic = getLagestPic();

        // True only when a non-empty current URL equals the largest URL, that is, the largest
        // version is the one being shown.
        boolean download = !TextUtils.isEmpty(currentPic) &&
                TextUtils.equals(currentPic, lagestPic);
        return download;
    }

    public boolean isShowNormalPic() {
        // Defaults to true; it becomes false only for a root post that is not normal, whose photos
        // are not free, and whose blur URL is non-empty.
        boolean show = true;
        Status rootBlog = getRootMBlog();
        if (rootBlog != null) {
            if (rootBlog.isNormalMBlog()) {
                show = true;
            } else {
                if (!rootBlog.isNoNeedPayForPhoto() &&
                        !TextUtils.isEmpty(getBlurPic())) {
                    show = false;
                } else {
                    show = true;
                }
            }
        }
        return show;
    }

    public JsonUserInfo getRootUser() {

        Status rootBlog = getRootMBlog();
        if (rootBlog != null && rootBlog.getUser() != null) {
            return rootBlog.getUser();
        }
        return null;
    }

    public String getRootUserId() {
        JsonUserInfo rootUser = getRootUser();
        // Null when there is no root post or it has no user.
        return rootUser != null ? rootUser.id : null;
    }

    public void setMblogUser(JsonUserInfo user) {
        Status blog = getRootMBlog();
        // The user is set on the root post, not directly on mBlog; nothing happens when there is
        // no root post.
        if (blog != null) {
            blog.setUser(user);
        }
    }

    public static String getOriginUrlWithoutTraceId(String originUrl) {
        // Empty input returns an empty string, not null.
        String urlWithoutTraceid = "";
        if (!TextUtils.isEmpty(originUrl)) {
            try {
                // The separator has no regex metacharacters, so split matches it literally and
                // everything from the first occurrence on is dropped. For example,
                // a?x=1&traceId=9&y=2 gives a?x=1, and a URL starting with the separator gives an
                // empty string.
                String split[] = originUrl.split("&traceId=");
                if (split.length > 0) {
                    urlWithoutTraceid = split[0];
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
        }
        return urlWithoutTraceid;
    }

}
