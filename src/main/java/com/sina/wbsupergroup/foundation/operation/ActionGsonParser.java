/*
 * Lets Gson read and write the abstract CommonAction by switching on its string "type". Each known
 * type value maps to one concrete action class, which is then parsed or written with the shared
 * Gson from GsonUtils. Deserialize and serialize use the same table of thirteen mapped types.
 * Neither method handles "share", so both give null for share, unknown or missing types. A new
 * action type needs a matching branch in both methods, or it will parse but not write, or the
 * other way round.
 */
package com.sina.wbsupergroup.foundation.operation;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.sina.wbsupergroup.foundation.operation.actions.CollectAction;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.actions.CommonClickAction;
import com.sina.wbsupergroup.foundation.operation.actions.CopyAction;
import com.sina.wbsupergroup.foundation.operation.actions.DefaultAction;
import com.sina.wbsupergroup.foundation.operation.actions.DeleteCommentAction;
import com.sina.wbsupergroup.foundation.operation.actions.DeleteMblogAction;
import com.sina.wbsupergroup.foundation.operation.actions.DialogAction;
import com.sina.wbsupergroup.foundation.operation.actions.FeedbackAction;
import com.sina.wbsupergroup.foundation.operation.actions.FollowAction;
import com.sina.wbsupergroup.foundation.operation.actions.LikeAction;
import com.sina.wbsupergroup.foundation.operation.actions.LinkAction;
import com.sina.wbsupergroup.foundation.operation.actions.VideoAction;
import com.sina.wbsupergroup.foundation.operation.actions.ViewAction;
import com.sina.weibo.wcfc.utils.GsonUtils;

import java.lang.reflect.Type;

/**
 * The nested Gson calls name concrete subclasses, not CommonAction, so they do not come back into
 * an adapter registered only for CommonAction itself.
 */
public class ActionGsonParser implements JsonDeserializer<CommonAction>, JsonSerializer<CommonAction> {

    @Override
    public CommonAction deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonElement typeElement = null;
        JsonObject jsonObject;
        try {
            // A JSON array, primitive or null here throws IllegalStateException, which is rethrown
            // as JsonParseException so Gson callers see a single failure type.
            jsonObject = json.getAsJsonObject();
        } catch (IllegalStateException e) {
            throw new JsonParseException(e);
        }
        if (jsonObject == null) {
            throw new JsonParseException("Invalid JsonObject");
        }
        typeElement = jsonObject.get("type");
        String type = null;
        if (typeElement != null) {
            // getAsString turns a numeric type such as 3 into "3", which then matches no branch;
            // an explicit JSON null or an object under "type" throws instead.
            type = typeElement.getAsString();
        } else {
            // A missing "type" key yields a null action rather than an error.
            return null;
        }
        CommonAction CommonAction = null;
        // The whole object, type included, is turned back into a string and parsed again as the
        // chosen subclass, so every field that subclass declares is read from the same JSON.
        String actionJson = jsonObject.toString();
        if (!TextUtils.isEmpty(type) && !"".equals(type)){
            // For {"type":"like"} this chain picks LikeAction; a value that matches no branch,
            // such as "share" or "poll", leaves the result null.
            if ("link".equals(type)){
                CommonAction = GsonUtils.getGson().fromJson(actionJson, LinkAction.class);
            }else if ("view".equals(type)){
                CommonAction = GsonUtils.getGson().fromJson(actionJson, ViewAction.class);
            }else if ("follow".equals(type)){
                CommonAction = GsonUtils.getGson().fromJson(actionJson, FollowAction.class);
            }else if ("like".equals(type)){
                CommonAction = GsonUtils.getGson().fromJson(actionJson, LikeAction.class);
            }else if("default".equals(type)){
                CommonAction = GsonUtils.getGson().fromJson(actionJson, DefaultAction.class);
            }else if ("dialog".equals(type)){
                CommonAction = GsonUtils.getGson().fromJson(actionJson, DialogAction.class);
            }else if ("delete_mblog".equals(type)){
                CommonAction = GsonUtils.getGson().fromJson(actionJson, DeleteMblogAction.class);
            }else if ("delete_comment".equals(type)){
                CommonAction = GsonUtils.getGson().fromJson(actionJson, DeleteCommentAction.class);
            }else if ("share".equals(type)){
                // share actions are not parsed here
            }else if ("collect".equals(type)){
                CommonAction = GsonUtils.getGson().fromJson(actionJson, CollectAction.class);
            }else if ("feedback".equals(type)){ // 弹层反馈
                CommonAction = GsonUtils.getGson().fromJson(actionJson, FeedbackAction.class);
            }else if ("click".equals(type)){
                CommonAction = GsonUtils.getGson().fromJson(actionJson, CommonClickAction.class);
            }else if ("copy".equals(type)){
                CommonAction = GsonUtils.getGson().fromJson(actionJson, CopyAction.class);
            }else if ("video".equals(type)){
                CommonAction = GsonUtils.getGson().fromJson(actionJson, VideoAction.class);
            }
        }
        // Null for share, unmapped or empty types; Gson then stores null in whatever field or
        // element it was reading.
        return CommonAction;
    }

    @Override
    public JsonElement serialize(CommonAction src, Type typeOfSrc, JsonSerializationContext context) {
        // The branch is chosen by the type string, not by the object's runtime class, so the two
        // must agree for the concrete class's fields to be written.
        String type = src.type;
        if (!TextUtils.isEmpty(type) && !"".equals(type)){
            if ("link".equals(type)){
                // Passing the concrete class makes Gson use that class's own adapter, so its extra
                // fields are written beside the inherited ones.
                return GsonUtils.getGson().toJsonTree(src, LinkAction.class);
            }else if ("view".equals(type)){
                return GsonUtils.getGson().toJsonTree(src, ViewAction.class);
            }else if ("follow".equals(type)){
                return GsonUtils.getGson().toJsonTree(src, FollowAction.class);
            }else if ("like".equals(type)){
                return GsonUtils.getGson().toJsonTree(src, LikeAction.class);
            }else if("default".equals(type)){
                return GsonUtils.getGson().toJsonTree(src, DefaultAction.class);
            }else if ("dialog".equals(type)){
                return GsonUtils.getGson().toJsonTree(src, DialogAction.class);
            }else if ("delete_mblog".equals(type)){
                return GsonUtils.getGson().toJsonTree(src, DeleteMblogAction.class);
            }else if ("delete_comment".equals(type)){
                return GsonUtils.getGson().toJsonTree(src, DeleteCommentAction.class);
            } else if ("share".equals(type)){
                // share actions are not serialized here
            } else if ("collect".equals(type)){
                return GsonUtils.getGson().toJsonTree(src, CollectAction.class);
            } else if ("feedback".equals(type)){ // 弹层反馈
                return GsonUtils.getGson().toJsonTree(src, FeedbackAction.class);
            }else if ("click".equals(type)){
                return GsonUtils.getGson().toJsonTree(src, CommonClickAction.class);
            }else if ("copy".equals(type)){
                return GsonUtils.getGson().toJsonTree(src, CopyAction.class);
            }else if ("video".equals(type)) {
                return GsonUtils.getGson().toJsonTree(src, VideoAction.class);
            }
        }
        // Reached for "share", unknown, empty or null types; Gson writes a null result from a
        // serializer as JSON null.
        return null;
    }
}
