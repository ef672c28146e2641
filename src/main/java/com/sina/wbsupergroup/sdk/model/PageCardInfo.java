/*
 * Holds the fields shared by every card parsed from JSON, and the rules a list adapter uses to
 * count, fetch and type a card's rows. initFromJsonObject reads each field from a fixed key, and
 * turns each highlight array into two parallel lists: a transient span list for drawing and a
 * non-transient list of matched results, from which the highlight getters rebuild spans when the
 * transient list is null. The static getPageCardInfo methods read card_type and pass the JSON to
 * CardManager, which picks the concrete card. The is_asyn flag and the intact-data flag derived
 * from it decide the adapter count, item and type. Equality and hashing depend only on itemid and
 * group id, and view links, the parent group and follow-recommend state are transient.
 */
package com.sina.wbsupergroup.sdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.card.CardManager;
import com.sina.wbsupergroup.card.CardViewSupport;
import com.sina.wbsupergroup.card.model.BaseJsonModel;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.view.CardExpandHelper;
import com.sina.wbsupergroup.sdk.utils.HighlightUtils;
import com.sina.wbsupergroup.sdk.view.BaseCardView;
import com.sina.weibo.wcff.exception.WeiboParseException;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片的基类，固定格式的卡片直接继承，其他卡片继承自该卡片基类再进行解析
 */
public class PageCardInfo extends BaseJsonModel implements Serializable {

    public static final String KEY_PROMOTION = "promotion";

    /**
     * Fixed serial version, so serialized cards can still be read while the field layout stays
     * compatible; changing it makes cards serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 3075281965019871107L;

    public static final int CARD_PRODUCT_2 = 26;

    private String actionlog;
    private String selectActionLog;
    private String multimedia_actionlog;

    protected String mGroupId;

    /**
     * Transient, so the list is null after Java deserialization; getDesHighlight then rebuilds it
     * from desHL.
     */
    protected transient List<HighlightUtils.HighlightSpan> mDesHighlight;

    protected transient List<HighlightUtils.HighlightSpan> mTitleHighlight;
    protected transient List<HighlightUtils.HighlightSpan> mSourceHighlight;

    /**
     * Non-transient copy of the description highlight ranges, kept so the ranges survive
     * serialization and can refill mDesHighlight.
     */
    protected List<HighLightMatchedResult> desHL;

    protected List<HighLightMatchedResult> titleHL;

    protected List<HighLightMatchedResult> sourceHL;

    /**
     * Raw card type from JSON; getPageCardInfo uses it to choose the parser, and getAdapterType,
     * getViewModelType and getDataType all return it.
     */
    protected int card_type;
    /**
     * Parent group link, transient so it is not serialized with the card; set through
     * setParentCard.
     */
    private transient CardGroup mCardGroup;
    protected String card_type_name;
    protected long timestamp;
    protected String itemid;
    protected String scheme;
    protected long expire_time;

    /**
     * Stored as 1 or 0; isDisplayArrow treats only 1 as true, so any other server value reads as
     * no arrow.
     */
    protected int display_arrow;

    /**
     * Only the value 1 makes isHide return true.
     */
    private int hide;

    private String unlike;

    /**
     * 是否为完整数据
     */
    protected boolean mIsIntactData;

    /**
     * 是否需要加载fading动画
     */
    protected boolean needFadingAnim = false;

    /**
     * Carries a Gson name and is also read by hand in initFromJsonObject; isInSmallPage is true
     * only for 1.
     */
    @SerializedName("is_in_small_page")
    protected int isInSmallPage;
    private String readtimetype;

    public boolean isInSmallPage() {
        return isInSmallPage == 1;
    }

    /**
     * Never returns null: a missing group id comes back as an empty string.
     */
    public String getGroupId() {
        if (mGroupId == null) {
            return "";
        }
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public int getCardType() {
        return card_type;
    }

    public void setCardType(int card_type) {
        this.card_type = card_type;
    }

    public String getCardTypeName() {
        return card_type_name;
    }

    public void setCardTypeName(String card_type_name) {
        this.card_type_name = card_type_name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getItemid() {
        return itemid;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    protected String openurl;

    public String getOpenUrl() {
        return openurl;
    }

    public void setOpenUrl(String s) {
        openurl = s;
    }

    protected String title;

    public String getCardTitle() {
        return title;
    }

    /**
     * Kept as the raw int; isTitleBold reports bold only for the value 1.
     */
    @SerializedName("title_is_bold")
    protected int titleIsBold;

    public boolean isTitleBold() {
        return titleIsBold == 1;
    }

    public void setCardTitle(String title) {
        this.title = title;
    }

    public boolean isDisplayArrow() {
        return display_arrow == 1;
    }

    public void setDisplayArrow(boolean displayArrow) {
        this.display_arrow = displayArrow ? 1 : 0;
    }

    public boolean isIntactData() {
        return mIsIntactData;
    }

    public void setIntactData(boolean isIntact) {
        mIsIntactData = isIntact;
    }

    public boolean isNeedFadingAnim() {
        return needFadingAnim;
    }

    public void setNeedFadingAnim(boolean needFadingAnim) {
        this.needFadingAnim = needFadingAnim;
    }

    /**
     * Set to 1 when the card's content is loaded later; a card with this flag counts as not intact
     * after parsing.
     */
    protected int is_asyn;

    public boolean isAsynLoad() {
        return is_asyn == 1;
    }

    public void setAsynLoad(boolean load) {
        is_asyn = load ? 1 : 0;
    }

    public String getUnlikeOid() {
        return unlike;
    }

    public void setUnlikeOid(String unlike) {
        this.unlike = unlike;
    }

    public PageCardInfo() {

    }

    public PageCardInfo(String content) throws WeiboParseException {
        super(content);
    }

    public PageCardInfo(JSONObject json) throws WeiboParseException {
        super(json);
    }

    /**
     * Copies the common fields from source to target one by one and does nothing if either is
     * null. List, tag and state references are shared rather than copied, so a change to one
     * card's list shows on the other. Fields not named here, such as selectActionLog,
     * readtimetype, expandable, removeCard and containerId, keep the target's own values.
     */
    public static void cloneDatas(PageCardInfo target, PageCardInfo source) {
        if (target == null || source == null) {
            return;
        }
        target.mGroupId = source.mGroupId;
        target.card_type = source.card_type;
        target.isInSmallPage = source.isInSmallPage;
        target.card_type_name = source.card_type_name;
        target.timestamp = source.timestamp;
        target.itemid = source.itemid;
        target.scheme = source.scheme;
        target.openurl = source.openurl;
        target.title = source.title;
        target.hideTopProfile = source.hideTopProfile;
        target.titleIsBold = source.titleIsBold;
        target.is_asyn = source.is_asyn;
        target.display_arrow = source.display_arrow;
        target.highlight_color_type = source.highlight_color_type;
        target.actionlog = source.actionlog;
        target.multimedia_actionlog = source.multimedia_actionlog;
        target.expire_time = source.expire_time;
        target.highlight_state = source.highlight_state;
        target.mShowNewStates = source.mShowNewStates;
        // Both the transient span lists and their non-transient mirrors are copied, so the target
        // can rebuild spans after serialization just as the source can.
        target.mDesHighlight = source.mDesHighlight;
        target.mTitleHighlight = source.mTitleHighlight;
        target.mSourceHighlight = source.mSourceHighlight;
        target.desHL = source.desHL;
        target.titleHL = source.titleHL;
        target.sourceHL = source.sourceHL;
        target.mIsIntactData = source.mIsIntactData;
        target.needFadingAnim = source.needFadingAnim;
        target.flag_pic = source.flag_pic;
        target.title_flag_pic = source.title_flag_pic;
        target.mTag = source.mTag;
        target.title_extra_text = source.title_extra_text;
        target.show_title_arrow = source.show_title_arrow;
        target.unread_id = source.unread_id;
        target.hide = source.hide;
        target.unlike = source.unlike;
    }

    /**
     * Fills this card from the JSON and returns it. A null object leaves every field as it was.
     * Absent keys read as 0, as 0L or as an empty string through org.json's opt methods, with the
     * default "0" for highlight_state as the one exception.
     */
    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject)
            throws WeiboParseException {
        if (jsonObject == null) {
            return this;
        }

        card_type = jsonObject.optInt("card_type");
        isInSmallPage = jsonObject.optInt("is_in_small_page");
        itemid = jsonObject.optString("itemid");
        card_type_name = jsonObject.optString("card_type_name");
        timestamp = jsonObject.optLong("timestamp");
        scheme = jsonObject.optString("scheme");
        expire_time = jsonObject.optLong("expire_time");

        openurl = jsonObject.optString("openurl");
        title = jsonObject.optString("title");
        titleIsBold = jsonObject.optInt("title_is_bold");
        is_asyn = jsonObject.optInt("is_asyn");
        // This must follow the is_asyn read. For example, is_asyn 1 gives intact false, so
        // getAdapterCount returns 1 as a placeholder row; is_asyn 0 gives intact true and the
        // count comes from getViewCount.
        mIsIntactData = !isAsynLoad();

        display_arrow = jsonObject.optInt("display_arrow");
        title_extra_text = jsonObject.optString("title_extra_text");
        show_title_arrow = jsonObject.optInt("show_title_arrow");
        highlight_color_type = jsonObject.optInt("highlight_color_type");
        hideTopProfile = jsonObject.optInt("hide_top_profile");

        // 高亮slice
        JSONObject highlightJson = jsonObject.optJSONObject("highlight");
        // Each highlight key holds an array of small arrays giving start and end offsets. A list
        // is created only when its key is present, so an absent key leaves the previous list, or
        // null on a fresh card.
        JSONArray jsonArray = null;
        if (highlightJson != null) {
            // desc_em
            jsonArray = highlightJson.optJSONArray("desc_em");
            JSONArray tmpArray = null;
            if (jsonArray != null) {
                // The span list and the matched-result list are filled in step, so both hold the
                // same ranges in the same order; for example [[0,3],[5,7]] gives spans (0,3) and
                // (5,7) in each list.
                mDesHighlight = new ArrayList<>();
                desHL = new ArrayList<>();
                int totalLength = jsonArray.length();
                for (int i = 0; i < totalLength; i++) {
                    tmpArray = jsonArray.optJSONArray(i);
                    // Entries that are not arrays, or whose length is not exactly two, are
                    // skipped, so the lists can be shorter than the JSON array.
                    if (tmpArray != null && tmpArray.length() == 2) {
                        HighlightUtils.HighlightSpan highlightSpan = new HighlightUtils.HighlightSpan();
                        highlightSpan.start = tmpArray.optInt(0);
                        highlightSpan.end = tmpArray.optInt(1);
                        mDesHighlight.add(highlightSpan);
                        desHL.add(new HighLightMatchedResult(tmpArray.optInt(0), tmpArray.optInt(1)));
                    }
                }
            }

            // Title ranges follow the same rules as the description: only two-element entries are
            // kept.
            jsonArray = highlightJson.optJSONArray("title_em");
            if (jsonArray != null) {
                mTitleHighlight = new ArrayList<>();
                titleHL = new ArrayList<>();

                int totalLength = jsonArray.length();
                for (int i = 0; i < totalLength; i++) {
                    tmpArray = jsonArray.optJSONArray(i);
                    if (tmpArray != null && tmpArray.length() == 2) {
                        HighlightUtils.HighlightSpan highlightSpan = new HighlightUtils.HighlightSpan();
                        highlightSpan.start = tmpArray.optInt(0);
                        highlightSpan.end = tmpArray.optInt(1);
                        mTitleHighlight.add(highlightSpan);
                        titleHL.add(new HighLightMatchedResult(tmpArray.optInt(0), tmpArray.optInt(1)));
                    }
                }
            }

            // Source ranges also accept three-element entries, whose third item is kept as a
            // string extra on both the span and the matched result.
            jsonArray = highlightJson.optJSONArray("source_em");
            if (jsonArray != null) {
                mSourceHighlight = new ArrayList<>();
                sourceHL = new ArrayList<>();
                int totalLength = jsonArray.length();
                for (int i = 0; i < totalLength; i++) {
                    tmpArray = jsonArray.optJSONArray(i);
                    if (tmpArray != null && tmpArray.length() == 2) {
                        HighlightUtils.HighlightSpan highlightSpan = new HighlightUtils.HighlightSpan();
                        highlightSpan.start = tmpArray.optInt(0);
                        highlightSpan.end = tmpArray.optInt(1);
                        mSourceHighlight.add(highlightSpan);
                        sourceHL.add(new HighLightMatchedResult(tmpArray.optInt(0), tmpArray.optInt(1)));
                    } else if (tmpArray != null && tmpArray.length() == 3) {
                        HighlightUtils.HighlightSpan highlightSpan = new HighlightUtils.HighlightSpan();
                        highlightSpan.start = tmpArray.optInt(0);
                        highlightSpan.end = tmpArray.optInt(1);
                        highlightSpan.extra = tmpArray.optString(2);

                        mSourceHighlight.add(highlightSpan);
                        sourceHL.add(new HighLightMatchedResult(tmpArray.optInt(0), tmpArray.optInt(1), tmpArray.optString(2)));
                    }
                }
            }
        }

        // 日志用
        actionlog = jsonObject.optString("act_log");
        selectActionLog = jsonObject.optString("select_actionlog");

        multimedia_actionlog = jsonObject.optString("multimedia_actionlog");

        flag_pic = jsonObject.optString("flag_pic");
        title_flag_pic = jsonObject.optString("title_flag_pic");

        setHide(jsonObject.optInt("hide"));

        setUnlikeOid(jsonObject.optString("unlike"));

        // Unlike the other strings, a missing highlight_state becomes "0" rather than an empty
        // string.
        highlight_state = jsonObject.optString("highlight_state", "0");

        unread_id = jsonObject.optString("unread_id");

        JSONObject expandableJson = jsonObject.optJSONObject("card_expand");
        // Runs even when card_expand is absent, passing null to the helper, so its result always
        // replaces any earlier expandable value.
        expandable = CardExpandHelper.getInstance().parse(expandableJson);

        readtimetype = jsonObject.optString("readtimetype");

        JSONObject cardRemove = jsonObject.optJSONObject("removeCard");
        // removeCard is replaced only when the key holds an object; otherwise the earlier value
        // stays.
        if (cardRemove != null) {
            removeCard = new CardRemoveBean(cardRemove);
        }

        return this;
    }

    private CardExpandableBean expandable;
    private CardRemoveBean removeCard;

    public CardExpandableBean getExpandable() {
        return expandable;
    }

    public CardRemoveBean getRemoveCard() {
        return removeCard;
    }

    public void setExpandable(CardExpandableBean expandable) {
        this.expandable = expandable;
    }

    /**
     * True when itemid is null or empty.
     */
    public boolean isEmptyInfo() {
        return TextUtils.isEmpty(itemid);
    }

    /**
     * Cards are identified by itemid and group id.
     */
    @Override
    public boolean equals(Object o) {
        // Cards match when their itemids are equal and their group ids match. A card whose itemid
        // is null or empty is unequal to every object, itself included.
        if (!(o instanceof PageCardInfo)) {
            return false;
        }
        if (TextUtils.isEmpty(itemid)) {
            return false;
        }
        PageCardInfo tmpCard = (PageCardInfo) o;

        return itemid.equals(tmpCard.itemid) && equalsGroupId(tmpCard);
    }

    /**
     * Null and empty group ids count as the same, so a card with group null equals one with group
     * "" when their itemids match.
     */
    private boolean equalsGroupId(PageCardInfo card) {
        if (TextUtils.isEmpty(mGroupId)) {
            return TextUtils.isEmpty(card.mGroupId);
        } else {
            return mGroupId.equals(card.mGroupId);
        }
    }

    /**
     * Consistent with equals: built from itemid and group id.
     */
    @Override
    public int hashCode() {
        // Adds the hashes of a non-empty itemid and a non-empty group id, with empty or null parts
        // adding 0, which keeps equal cards at equal hashes. For example itemid "a" with no group
        // id gives "a".hashCode(), which is 97.
        int hashCode = 0;

        if (TextUtils.isEmpty(itemid)) {
            hashCode += 0;
        } else {
            hashCode += itemid.hashCode();
        }

        if (TextUtils.isEmpty(mGroupId)) {
            hashCode += 0;
        } else {
            hashCode += mGroupId.hashCode();
        }

        return hashCode;
    }


    /**
     * 通过json字符串，来创建PageCardInfo对象
     *
     * @param jsonStr json字符串
     * @return PageCardInfo对象
     * @throws WeiboParseException
     */
    public static PageCardInfo getPageCardInfo(String jsonStr)
            throws WeiboParseException {
        // Malformed JSON returns null instead of throwing, while a WeiboParseException from the
        // parser still reaches the caller.
        try {
            return getPageCardInfo(new JSONObject(jsonStr));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 通过JSONObject来创建PageCardInfo对象
     *
     * @param json json对象
     * @return PageCardInfo对象
     * @throws WeiboParseException
     */
    public static PageCardInfo getPageCardInfo(JSONObject json)
            throws WeiboParseException {

        // json must not be null, since optInt is called on it. A missing card_type reads as 0 and
        // is passed to CardManager as is.
        int cardType = json.optInt("card_type");
        return CardManager.getInstance().parseCard(json, cardType);
    }

    /**
     * Intact cards report getViewCount rows; asynchronous cards that are not yet intact report one
     * placeholder row; a card that is neither reports 0, so an adapter shows nothing for it.
     */
    public final int getAdapterCount() {
        if (isIntactData()) {
            return getViewCount();
        } else if (isAsynLoad()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * A card shows as one row by default; cards that show several rows override this together with
     * getViewItem.
     */
    public int getViewCount() {
        return 1;
    }

    /**
     * For an asynchronous placeholder the index is ignored and the card itself is returned. A card
     * that is neither intact nor asynchronous throws, so callers must use indexes below
     * getAdapterCount, which is 0 for such cards.
     */
    public final PageCardInfo getAdapterItem(int index) {
        if (isIntactData()) {
            return getViewItem(index);
        } else if (isAsynLoad()) {
            return this;
        } else {
            throw new IllegalStateException("the Card isn't either contains full data or asynchronized");
        }
    }

    /**
     * The default single row is the card itself, whatever the index.
     */
    public PageCardInfo getViewItem(int index) {
        return this;
    }

    /**
     * Both valid states give the card type, and the invalid state throws just as getAdapterItem
     * does.
     */
    public int getAdapterType() {
        if (isIntactData()) {
            return getCardType();
        } else if (isAsynLoad()) {
            return getCardType();
        } else {
            throw new IllegalStateException("the Card isn't either contains full data or asynchronized");
        }
    }

    /**
     * The number of adapter view types equals the number of card types registered in CardManager.
     */
    public static int getAllAdapterCount() {
        return CardManager.getInstance().getCardTypeCount();
    }


    public CardGroup getParentCard() {
        return mCardGroup;
    }

    public void setParentCard(CardGroup cardGroup) {
        mCardGroup = cardGroup;
    }


    /**
     * 子类可覆盖此方法提供自己的背景色
     */
    public CardViewSupport.BackgroundType getBackgroundType(
            CardViewSupport.LocalType localType, boolean isFirstItem) {
        // With only a default branch, this base version returns null for every local type;
        // subclasses override it to supply a background.
        CardViewSupport.BackgroundType backgroundType = null;
        switch (localType) {
            default:
                break;
        }
        return backgroundType;
    }

    public CardViewSupport.BackgroundType getBackgroundType(
            CardViewSupport.BackgroundType originType, boolean isFirstItem) {
        // The base version returns originType unchanged, whether or not the item is first.
        if (isFirstItem) {
            switch (originType) {
                default:
                    return originType;
            }
        }

        return originType;
    }

    public CardViewSupport.BackgroundType getGroupBackgroundType(GroupCardInfo.GroupPostion relativePos,
                                                                 CardViewSupport.BackgroundType bgType, boolean isFirstItem,
                                                                 int pos) {
        // Passes bgType through unchanged; relativePos, isFirstItem and pos are unused in the base
        // version.
        return bgType;
    }

    /**
     * The base version hands back this same card.
     */
    public PageCardInfo getUpdateCard() {
        return this;
    }

    private String flag_pic;
    private String title_flag_pic;

    public String getFlag_pic() {
        return flag_pic;
    }

    public void setFlag_pic(String flag_pic) {
        this.flag_pic = flag_pic;
    }

    public String getTitle_flag_pic() {
        return title_flag_pic;
    }

    public void setTitle_flag_pic(String title_flag_pic) {
        this.title_flag_pic = title_flag_pic;
    }

    /**
     * An arbitrary object, not transient, and shared by reference in cloneDatas; Java
     * serialization of the card needs it to be Serializable or null.
     */
    private Object mTag;

    public Object getTag() {
        return mTag;
    }

    public void setTag(Object tag) {
        this.mTag = tag;
    }


    private String title_extra_text;
    private int show_title_arrow;

    public String getTitle_extra_text() {
        return title_extra_text;
    }

    public void setTitle_extra_text(String title_extra_text) {
        this.title_extra_text = title_extra_text;
    }

    public int getShow_title_arrow() {
        return show_title_arrow;
    }

    public void setShow_title_arrow(int show_title_arrow) {
        this.show_title_arrow = show_title_arrow;
    }

    public boolean showTitleArrow() {
        return show_title_arrow == 1;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    /**
     * Filled from JSON, defaulting to "0" when the key is missing.
     */
    private String highlight_state;

    /**
     * Replaces only the transient list; desHL keeps the parsed ranges, so after deserialization
     * the parsed ranges return.
     */
    public void setDesHighlight(List<HighlightUtils.HighlightSpan> desHighlight) {
        mDesHighlight = desHighlight;
    }

    /**
     * Rebuilds the spans from desHL only when the transient list is null and desHL exists, then
     * caches the result. When both are null, it returns null.
     */
    public List<HighlightUtils.HighlightSpan> getDesHighlight() {
        if (mDesHighlight == null && desHL != null) {
            mDesHighlight = new ArrayList<>();
            for (HighLightMatchedResult result : desHL) {
                HighlightUtils.HighlightSpan highlightSpan = new HighlightUtils.HighlightSpan();
                highlightSpan.start = result.getStart();
                highlightSpan.end = result.getEnd();
                mDesHighlight.add(highlightSpan);
            }
        }

        return mDesHighlight;
    }

    public void setTitleHighlight(List<HighlightUtils.HighlightSpan> titleHighlight) {
        mTitleHighlight = titleHighlight;
    }

    /**
     * Same lazy rebuild as getDesHighlight, using titleHL.
     */
    public List<HighlightUtils.HighlightSpan> getTitleHighlight() {
        if (mTitleHighlight == null && titleHL != null) {
            mTitleHighlight = new ArrayList<>();
            for (HighLightMatchedResult result : titleHL) {
                HighlightUtils.HighlightSpan highlightSpan = new HighlightUtils.HighlightSpan();
                highlightSpan.start = result.getStart();
                highlightSpan.end = result.getEnd();
                mTitleHighlight.add(highlightSpan);
            }
        }

        return mTitleHighlight;
    }

    /**
     * Same lazy rebuild using sourceHL, but the rebuilt spans copy only start and end, not the
     * extra string.
     */
    public List<HighlightUtils.HighlightSpan> getSourceHighlight() {
        if (mSourceHighlight == null && sourceHL != null) {
            mSourceHighlight = new ArrayList<>();
            for (HighLightMatchedResult result : sourceHL) {
                HighlightUtils.HighlightSpan highlightSpan = new HighlightUtils.HighlightSpan();
                highlightSpan.start = result.getStart();
                highlightSpan.end = result.getEnd();
                mSourceHighlight.add(highlightSpan);
            }
        }
        return mSourceHighlight;
    }

    public String getHighlightState() {
        return highlight_state;
    }

    public void setHighlightState(String highlightState) {
        highlight_state = highlightState;
    }

    /**
     * Not transient and not parsed here; it is copied by reference in cloneDatas.
     */
    private List<Boolean> mShowNewStates;

    public List<Boolean> getShowNewStates() {
        return mShowNewStates;
    }

    public void setShowNewStates(List<Boolean> states) {
        mShowNewStates = states;
    }


    private String containerId;

    /**
     * Never returns null: a missing container id comes back as an empty string.
     */
    public String getContainerId() {
        return containerId == null ? "" : containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getSelectActionLog() {
        return selectActionLog;
    }

    public void setSelectActionLog(String selectActionLog) {
        this.selectActionLog = selectActionLog;
    }

    public String getActionlog() {
        return actionlog;
    }

    public String getMultimediaActionlog() {
        return multimedia_actionlog;
    }

    public void setActionlog(String actionlog) {
        this.actionlog = actionlog;
    }

    public void setHide(int hide) {
        this.hide = hide;
    }

    /**
     * Only the value 1 from the hide key counts as hidden.
     */
    public boolean isHide() {
        return hide == 1;
    }

    public String getCardUnreadId() {
        return unread_id;
    }

    public void setCardUnreadId(String id) {
        unread_id = id;
    }

    /**
     * Parsed from unread_id and exposed through getCardUnreadId and setCardUnreadId.
     */
    private String unread_id;


    public int getHighlightColorType() {
        return highlight_color_type;
    }

    public void setHighlightColorType(int colorType) {
        highlight_color_type = colorType;
    }

    private int highlight_color_type;

    /**
     * Runtime-only follow-recommend state; being transient, it comes back as null, false and 0
     * after deserialization.
     */
    private transient CardList mFollowRecommendData;
    private transient boolean mIsFollowRecommendShowing;
    private transient int mFollowRecommendViewHeight;

    /**
     * Raw value of hide_top_profile, copied in cloneDatas and returned unchanged.
     */
    private int hideTopProfile;

    /**
     * Both the view-model type and the data type are the card type in the base class.
     */
    public int getViewModelType() {
        return getCardType();
    }

    public int getDataType() {
        return getCardType();
    }

    public CardList getFollowRecommendData() {
        return mFollowRecommendData;
    }

    public void setFollowRecommendData(CardList followRecommendData) {
        mFollowRecommendData = followRecommendData;
    }

    public boolean isFollowRecommendShowing() {
        return mIsFollowRecommendShowing;
    }

    public void setFollowRecommendShowing(boolean followRecommendShowing) {
        mIsFollowRecommendShowing = followRecommendShowing;
    }

    public int getFollowRecommendViewHeight() {
        return mFollowRecommendViewHeight;
    }

    public void setFollowRecommendViewHeight(int followRecommendViewHeight) {
        mFollowRecommendViewHeight = followRecommendViewHeight;
    }

    /**
     * The base card is never top; subclasses may override.
     */
    public boolean isTop(){
        return false;
    }

    public String getCategory() {
        return null;
    }

    public int getHideTopProfile() {
        return hideTopProfile;
    }

    public void setHideTopProfile(int hideTopProfile) {
        this.hideTopProfile = hideTopProfile;
    }

    public String getReadTimeType() {
        return readtimetype;
    }

    public void setReadTimeType(String type) {
        readtimetype = type;
    }

    /**
     * Held weakly so the card does not keep its view alive; once the view is collected,
     * getCurrentCardView returns null.
     */
    private transient WeakReference<BaseCardView> wrapperView;

    public BaseCardView getCurrentCardView(){
        return wrapperView == null ? null : wrapperView.get();
    }

    public void setCurrentCardView(BaseCardView cardView){
        // Passing null clears the link instead of wrapping null.
        wrapperView = cardView == null ? null : new WeakReference<BaseCardView>(cardView);
    }

    /**
     * Unlike the parent card field, this group reference is not transient.
     */
    private CardGroup cardTrigger;

    public CardGroup getCardTrigger() {
        return cardTrigger;
    }

    public void setCardTrigger(CardGroup cardTrigger) {
        this.cardTrigger = cardTrigger;
    }

    /**
     * Forwards the press state to the trigger group, and does nothing when no trigger is set.
     */
    public void onPressedTrigger(BaseCardView baseCardView, boolean isPressed){
        if(getCardTrigger() != null){
            getCardTrigger().onGroupPress(baseCardView, isPressed);
        }
    }
}
