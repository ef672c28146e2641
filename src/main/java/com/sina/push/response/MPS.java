/*
 * Describes how a push message is shown. It holds a display type code, title and content templates
 * with their argument lists, and extras such as badge, sound, icon, vibration, launch image,
 * action button, a unique id, a message type and recall details. As a Parcelable, writeToParcel
 * emits nineteen values in a fixed order, and MPSCreator reads them back in that same order. The
 * two argument lists are created empty and never replaced, so the adders append to them and the
 * getters return the live lists.
 */
package com.sina.push.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.sina.push.utils.PushUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * MPS对象所保存的数据结构
 * 
 */
public class MPS implements Parcelable {

    /**
     * The codes are grouped by tens: 2x for image, 3x for audio, 4x for video and 5x for file.
     * Within a group, a units digit of 1 names a URL form and 2 a BIN form; for example, 31 is
     * TYPE_AUDIO_URL and 32 is TYPE_AUDIO_BIN.
     */
    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_HTML = 1;

    public static final int TYPE_IMAGE_URL = 21;

    public static final int TYPE_IMAGE_BIN = 22;

    public static final int TYPE_AUDIO_URL = 31;

    public static final int TYPE_AUDIO_BIN = 32;

    public static final int TYPE_AUDIO_TTS = 33;

    public static final int TYPE_VIDEO_URL = 41;

    public static final int TYPE_VIDEO_BIN = 42;

    public static final int TYPE_FILE_URL = 51;

    public static final int TYPE_FILE_BIN = 52;

    public static final int TYPE_TEXT_FORMAT = 10;

    public static final String TITLEFORMAT_TYPE_NORMAL = "normal";

    // 群聊消息
    public static final String MSG_TYPE_WESYNC_GROUP_MSG = "wesync_group_msg";

    // 群公告消息
    public static final String MSG_TYPE_WESYNC_GROUP_NOTIFICATION = "wesync_group_notification";

    // 私聊消息
    public static final String MSG_TYPE_WESYNC_PRIVATE_MSG = "wesync_private_msg";

    // 普通消息
    public static final String MSG_TYPE_COMMON = "common";

    // 超级群推送消息
    public static final String MSG_TYPE_SUPERGROUP_PUSH = "supergroup_push";

    /**
     * 展现形式
     */
    private int type;

    /**
     * Arguments for titleFormat. A fresh MPS reports an empty list rather than null, and
     * readStringList in MPSCreator fills this list in place.
     */
    private List<String> titleArgs = new ArrayList<String>();

    private List<String> contentArgs = new ArrayList<String>();

    /**
     * 文本模板
     */
    private String titleFormat;

    /**
     * 文本模板
     */
    private String contentFormat;

    /**
     * 描述信息
     */
    private String desc;

    /**
     * 数据信息
     */
    private String data;

    /**
     * This and the following strings are stored and parcelled exactly as given, with no parsing. A
     * null value survives a round trip, because writeString and readString both carry null.
     */
    private String tts;

    private String badge;

    private String sound;

    private String icon;

    /**
     * 震动
     * 
     */
    private int vibrate;

    private String display;

    private String actButton;

    /**
     * the uniq id of a push message.
     */
    private String uniqID;

    /**
     * message type
     */
    private String msgType;


    /**
     * 是否是撤消消息
     */
    private String isRecallMessage;

    /**
     * 撤消时，需要撤消的消息索引
     */
    private String recallMessageId;

    /**
     * Parcelled right after vibrate rather than beside the other media fields, so its slot must
     * stay in that position in both the writer and the reader.
     */
    private String launchImage;

    /**
     * Android finds this creator by the field name CREATOR when it unparcels an MPS, for example
     * when PushDataPacket reads one with readParcelable.
     */
    public static final Creator<MPS> CREATOR = new MPSCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the parcel contract. contentFormat goes before titleFormat, and
        // contentArgs before titleArgs, which reverses their declaration order.
        // MPSCreator.parseMPS reads in exactly this sequence, so changing any position here
        // without the same change there shifts every later value into the wrong field.
        dest.writeInt(type);
        dest.writeString(contentFormat);
        dest.writeString(titleFormat);
        dest.writeString(desc);
        dest.writeString(data);
        dest.writeString(tts);
        dest.writeString(badge);
        dest.writeString(sound);
        dest.writeString(icon);
        dest.writeInt(vibrate);
        dest.writeString(launchImage);
        dest.writeString(display);
        dest.writeString(actButton);
        dest.writeString(uniqID);
        // writeStringList records the list length and then each string. These two lists sit after
        // uniqID and before the recall fields.
        dest.writeStringList(contentArgs);
        dest.writeStringList(titleArgs);
        // The recall flag and recall id are strings rather than a boolean and a number, so
        // whatever text the sender used survives unchanged.
        dest.writeString(isRecallMessage);
        dest.writeString(recallMessageId);
        dest.writeString(msgType);
    }

    /**
     * Appends, so calling it twice with the same list doubles the entries. A null argument makes
     * ArrayList.addAll throw NullPointerException.
     */
    public void addAllContentArgs(List<String> args) {
        this.contentArgs.addAll(args);
    }

    public void addAllTitleArgs(List<String> args) {
        this.titleArgs.addAll(args);
    }

    public void addContentArg(String arg) {
        this.contentArgs.add(arg);
    }

    public void addTitleArg(String arg) {
        this.titleArgs.add(arg);
    }

    public String getActButton() {
        return actButton;
    }

    public String getBadge() {
        return badge;
    }

    /**
     * Returns the live list, not a copy; MPSCreator relies on this to fill the list in place.
     */
    public List<String> getContentArgs() {
        return contentArgs;
    }

    public String getContentFormat() {
        return contentFormat;
    }

    public String getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public String getDisplay() {
        return display;
    }

    public String getIcon() {
        return icon;
    }

    public String getIsRecallMessage() {
        return isRecallMessage;
    }

    public String getLaunchImage() {
        return launchImage;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getRecallMessageId() {
        return recallMessageId;
    }

    public String getSound() {
        return sound;
    }

    public List<String> getTitleArgs() {
        return titleArgs;
    }

    public String getTitleFormat() {
        return titleFormat;
    }

    public String getTts() {
        return tts;
    }

    public int getType() {
        return type;
    }

    public String getUniqID() {
        return uniqID;
    }

    public int getVibrate() {
        return vibrate;
    }

    public void setActButton(String actButton) {
        this.actButton = actButton;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public void setContentFormat(String contentFormat) {
        this.contentFormat = contentFormat;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsRecallMessage(String isRecallMessage) {
        this.isRecallMessage = isRecallMessage;
    }

    public void setLaunchImage(String launchImage) {
        this.launchImage = launchImage;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public void setRecallMessageId(String recallMessageId) {
        this.recallMessageId = recallMessageId;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public void setTitleFormat(String titleFormat) {
        this.titleFormat = titleFormat;
    }

    public void setTts(String tts) {
        this.tts = tts;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUniqID(String uniqID) {
        this.uniqID = uniqID;
    }

    public void setVibrate(int vibrate) {
        this.vibrate = vibrate;
    }

    @Override
    public String toString() {
        return "MPS:[type=" + type + ",title=" + titleFormat + ","
                + PushUtils.listToString(titleArgs) + ",content="
                + contentFormat + "," + PushUtils.listToString(contentArgs)
                + ",desc=" + desc + ",data=" + data + ",tts=" + tts + ",badge="
                + badge + ",sound=" + sound + ",icon=" + icon + ",vibrate="
                + vibrate + ",lounchImage=" + launchImage + ",display="
                + display + ",actButton=" + actButton + ", uniqID = "
                + uniqID + "]";
    }
}
