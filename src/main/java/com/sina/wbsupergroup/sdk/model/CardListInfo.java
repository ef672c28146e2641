/*
 * Holds one page of a card-list response. initFromJsonObject reads the flat fields and builds
 * nested models for the header cards, nav buttons, filters, menus, toolbar, share and follow-guide
 * blocks, which the getters then return. Header cards and the channel list share headCards: the
 * header's cards are parsed first, then initFragmentData attaches any channel_list to the type-0
 * tab head, creating one if the list is empty. getHeadTitleTabs and getImmersiveHeadCard scan that
 * same list by head type, and currentPage is paging state that parsing never touches.
 */
package com.sina.wbsupergroup.sdk.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.card.model.CardListGroupItem;
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.wbsupergroup.sdk.models.MblogCard;
import com.sina.wbsupergroup.sdk.models.ShareExtend;
import com.sina.weibo.wcff.exception.WeiboParseException;
import com.sina.weibo.wcff.model.JsonDataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListInfo extends JsonDataObject implements Serializable {

    public static final int STYLE_LIST = 0;
    public static final int STYLE_CARD = 1;

    private static final String KEY_STATISTICS_FROM = "statistics_from";
    private static final long serialVersionUID = 6732492136875382591L;
    private int page_size;
    private int total;
    private int can_shared;
    private String cardlist_title;
    private String containerid;
    private String since_id;
    private String shared_text;
    private String shared_text_qrcode;
    private String shared_weibo_text;
    private String bubble_text;
    private int adhesive;
    private String title_top;
    private String remind_text;
    private int showRecommend;
    private int followed;
    private String titleScheme;
    private String searchInfo;
    /**
     * Filled only from filter_group. Parsing replaces it with a new list each time, while
     * clearFilterGroup empties the current list in place, so anyone holding it sees it empty.
     */
    private List<CardListGroupItem> filter_group;
    private ArrayList<JsonButton> toolbar_menus;
    private CardListToolbarMenus custom_toolbar_menus;

    private List<JsonButton> cardlist_menus;
    private CardListButton button;
    private int show_style;
    private String statistics_from;
    /**
     * Starts at 1 and changes only through setCurrentPage; initFromJsonObject leaves it alone.
     */
    private int currentPage = 1;
    private int autoRefreshInterval;
    private String rmapi;
    private String selectId;
    private EasterEggCard easterEggCard;
    private int needLocation;
    private String object_id;
    private EmptyView emptyView;
    /**
     * Parsed header cards plus, when a channel_list is present, any tab head created by
     * setChannelList; stays null if the response has neither.
     */
    private List<HeadCard> headCards;

    @SerializedName("ext_params")
    private Map<String, Object> extParams;
    private String portrait;
    private String desc;
    private MblogCard url_struct;
    private List<CommonButtonJson> navButtons;
    private String topicTitle;

    private CommonButtonJson postButton;
    private String v_p;
    private ShareExtend shareExtend;

    private int isEmcee;
    private String bottom_btn;
    //关注提示
    private String follow_guide;

    private String navTitle;

    private CardlistFollowGuideInfo followGuideInfo;

    // 跳转的image信息
    private transient String transTitle;
    /**
     * Both trans fields are transient, so Java serialization drops them and they read back as
     * null; only nav_title fills them.
     */
    private transient String transIcon;

    public void clearFilterGroup() {
        if (filter_group != null) {
            filter_group.clear();
        }
    }

    public CardListInfo() {
        super();
    }

    public String getTransIcon() {
        return transIcon;
    }

    public String getTransTitle() {
        return transTitle;
    }

    public CardListToolbarMenus getCustomToolbarMenus() {
        return custom_toolbar_menus;
    }

    public String getVP(){
        return v_p;
    }

    public CardListInfo(JSONObject jsonObject) {
        super(jsonObject);
    }

    public CardListInfo(String jsonStr) {
        super(jsonStr);
    }

    public List<JsonButton> getCardlistMenus() {
        // When nothing was parsed this returns a fresh empty list, so items added to the result
        // are not kept on this object; getFilterGroup below works the same way.
        return cardlist_menus != null ? cardlist_menus : new ArrayList<JsonButton>();
    }

    public List<CardListGroupItem> getFilterGroup() {
        return filter_group != null ? filter_group : new ArrayList<CardListGroupItem>();
    }

    /**
     * Returns the first head card whose type is 0, cast to LandscapeTabHead. When headCards is
     * null or has no such card, a new empty LandscapeTabHead is returned but not stored, so
     * callers always get a non-null value.
     */
    public LandscapeTabHead getHeadTitleTabs() {
        if (headCards != null) {
            for (HeadCard head : headCards) {
                if (head != null && head.getHead_type() == 0) {
                    return (LandscapeTabHead) head;
                }
            }
        }
        return new LandscapeTabHead();
    }

    /**
     * Returns the first head card of type 1. If headCards has cards but none of type 1, a new
     * LocalHeadCard is returned instead; the result is null when that constructor throws or when
     * headCards is null or empty.
     */
    public ImmersiveHeadCard getImmersiveHeadCard() {
        if (headCards != null && !headCards.isEmpty()) {
            for (HeadCard head : headCards) {
                if (head != null && head.getHead_type() == 1) {
                    return (ImmersiveHeadCard) head;
                }
            }
            try {
                return new LocalHeadCard();
            } catch (WeiboParseException e) {
            }
        }
        return null;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // Missing string keys come back from optString as empty strings, and missing ints as 0
        // unless another default is given.
        containerid = jsonObject.optString("containerid");
        v_p = jsonObject.optString("v_p");
        isEmcee = jsonObject.optInt("is_emcee", 0);
        title_top = jsonObject.optString("title_top");
        remind_text = jsonObject.optString("remind_text");
        showRecommend = jsonObject.optInt("show_recommend");
        titleScheme = jsonObject.optString("title_scheme");
        since_id = jsonObject.optString("since_id");
        total = jsonObject.optInt("total", 0);
        // Only the first entry of search_info is kept; without the array, searchInfo keeps
        // whatever value it had before.
        JSONArray searchArray = jsonObject.optJSONArray("search_info");
        if (searchArray != null) {
            searchInfo = searchArray.optString(0);
        }
        page_size = jsonObject.optInt("page_size");

        show_style = jsonObject.optInt("show_style");
        statistics_from = jsonObject.optString(KEY_STATISTICS_FROM);
        // Reset before the channel and filter parsing below, so every parse starts from an empty
        // filter list.
        filter_group = new ArrayList<>();
        autoRefreshInterval = jsonObject.optInt("autorefresh_interval", 0);
        rmapi = jsonObject.optString("rmapi");
        selectId = jsonObject.optString("select_id");
        needLocation = jsonObject.optInt("need_location", 0);
        // Header cards must be built before initFragmentData runs, because setChannelList attaches
        // the channel list to these cards and only creates its own tab head when the list is
        // empty.
        JSONObject headerObj = jsonObject.optJSONObject("cardlist_header");
        if (headerObj != null) {
            JSONArray cards = headerObj.optJSONArray("cards");
            if (cards != null) {
                int size = cards.length();
                headCards = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    // A card that throws while parsing is logged and skipped, so one bad card does
                    // not drop the rest of the header.
                    try {
                        JSONObject object = cards.optJSONObject(i);
                        if (object != null) {
                            HeadCard info = HeadCardFactory.getInstance().getHeadCardInfo(object);
                            headCards.add(info);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // One CommonButtonJson is added per array index, so the list is as long as the array.
            JSONArray buttonArray = headerObj.optJSONArray("nav_buttons");
            if (buttonArray != null) {
                int size = buttonArray.length();
                navButtons = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    navButtons.add(new CommonButtonJson(buttonArray.optJSONObject(i)));
                }
            }

            // nav_title fills the nav title, the topic title and both transient trans fields;
            // without it they keep their earlier values.
            JSONObject navTitleObject = headerObj.optJSONObject("nav_title");
            if (navTitleObject != null) {
                navTitle = navTitleObject.optString("title");
                topicTitle = navTitleObject.optString("topic_title");
                transTitle = navTitleObject.optString("trans_title");
                transIcon = navTitleObject.optString("trans_icon");
            }
        }
        //这里解析channelList
        initFragmentData(jsonObject);
        // Entries that are not objects are skipped; each object becomes one CardListGroupItem,
        // appended in response order.
        JSONArray filterGroups = jsonObject.optJSONArray("filter_group");
        if (filterGroups != null) {
            for (int i = 0; i < filterGroups.length(); i++) {
                JSONObject filterObject = filterGroups.optJSONObject(i);
                if (filterObject != null) {
                    CardListGroupItem item = new CardListGroupItem(filterObject);
                    filter_group.add(item);
                }
            }
        }
        JSONObject buttonObject = jsonObject.optJSONObject("button");
        if (buttonObject != null) {
            button = new CardListButton(buttonObject);
        }

        // Always a new list, empty when cardlist_menus is missing, unlike toolbar_menus below,
        // which keeps its earlier value when its key is absent.
        cardlist_menus = new ArrayList<>();
        JSONArray cardlistMenus = jsonObject.optJSONArray("cardlist_menus");
        if (cardlistMenus != null) {
            for (int i = 0; i < cardlistMenus.length(); i++) {
                JSONObject menuObject = cardlistMenus.optJSONObject(i);
                if (menuObject != null) {
                    // This local button shadows the button field, so the CardListButton parsed
                    // above is not affected.
                    JsonButton button = new JsonButton(menuObject);
                    cardlist_menus.add(button);
                }
            }
        }
        // The type field inside custom_toolbar_menus decides what kind of object getToolbarData on
        // the result returns.
        JSONObject customToolbarMenus = jsonObject.optJSONObject("custom_toolbar_menus");
        if (customToolbarMenus != null) {
            custom_toolbar_menus = new CardListToolbarMenus(customToolbarMenus);
        }
        JSONArray toolBarMenus = jsonObject.optJSONArray("toolbar_menus");
        if (toolBarMenus != null) {
            toolbar_menus = new ArrayList<>();
            for (int i = 0; i < toolBarMenus.length(); i++) {
                JSONObject object = toolBarMenus.optJSONObject(i);
                if (object != null) {
                    JsonButton button = new JsonButton(object);
                    toolbar_menus.add(button);
                }
            }
        }
        followed = jsonObject.optInt("followed");
        // post_button is read as a string: org.json turns a nested object into its JSON text,
        // which the String constructor of CommonButtonJson then parses. An absent or empty value
        // leaves postButton unchanged.
        String postButton = jsonObject.optString("post_button");
        if (!TextUtils.isEmpty(postButton)) {
            this.postButton = new CommonButtonJson(postButton);
        }
        can_shared = jsonObject.optInt("can_shared");
        cardlist_title = jsonObject.optString("cardlist_title");
        shared_text = jsonObject.optString("shared_text");
        shared_text_qrcode = jsonObject.optString("shared_text_qrcode");
        portrait = jsonObject.optString("portrait");
        desc = jsonObject.optString("desc");
        JSONObject urlObj = jsonObject.optJSONObject("share_url_struct");
        if (urlObj != null) {
            url_struct = new MblogCard(urlObj);
        }

        adhesive = jsonObject.optInt("adhesive");
        this.object_id = jsonObject.optString("obj_id");

        shared_weibo_text = jsonObject.optString("shared_weibo_text");

        follow_guide = jsonObject.optString("follow_guide");
        bubble_text = jsonObject.optString("bubble_text");

        // Unlike the other optional objects, emptyView is cleared when its key is missing, so a
        // re-parse does not keep an earlier empty view.
        JSONObject emptyViewJson = jsonObject.optJSONObject("empty_view");
        if (emptyViewJson != null) {
            emptyView = new EmptyView(emptyViewJson);
        } else {
            emptyView = null;
        }
        bottom_btn = jsonObject.optString("bottom_btn");

        JSONObject exts = jsonObject.optJSONObject("ext_params");
        // A new map on every parse. Each key of ext_params is copied with its raw value, such as a
        // string, number, JSONObject or JSONArray, and a key whose get fails is logged and
        // skipped.
        extParams = new HashMap<>();
        if (exts != null) {
            Iterator<String> iterator = exts.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                try {
                    extParams.put(key, exts.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        JSONObject followGuideObj = jsonObject.optJSONObject("follow_guide_info");
        if (followGuideObj != null) {
            followGuideInfo = new CardlistFollowGuideInfo(followGuideObj);
        }

        JSONObject easterEggObj = jsonObject.optJSONObject("easter_egg");
        if (easterEggObj != null) {
            easterEggCard = new EasterEggCard(easterEggObj);
        }

        JSONObject shareObject = jsonObject.optJSONObject("share_extend");
        if (shareObject != null) {
            shareExtend = new ShareExtend(shareObject);
        }

        return this;
    }

    /**
     * Runs only when channel_list is an array. The ChannelList is built from the whole response
     * object, and a parse failure is swallowed, leaving the head cards as they were.
     */
    private void initFragmentData(JSONObject jsonObject) {
        if (jsonObject.optJSONArray("channel_list") == null) {
            return;
        }
        try {
            ChannelList mChannelList = new ChannelList(jsonObject);
            setChannelList(mChannelList);
        } catch (WeiboParseException e) {
        }
    }

    /**
     * Replaces a null or empty headCards with a list holding one new LandscapeTabHead, then sets
     * the channel list on every head whose type is 0. If headCards already has cards but none of
     * type 0, the channel list is not stored anywhere.
     */
    public void setChannelList(ChannelList channelList) {
        if (headCards == null || headCards.isEmpty()) {
            headCards = new ArrayList<>();
            LandscapeTabHead landscapeTabHead = new LandscapeTabHead();
            headCards.add(landscapeTabHead);
        }
        for (HeadCard info : headCards) {
            if (info.getHead_type() == 0) {
                ((LandscapeTabHead)info).setChannel_list(channelList);
            }
        }
    }

    /**
     * True only for the value 1; 0 and any other number, such as 2, mean not shareable.
     * getNeedLocation, isShow_recommend and isEmcee follow the same rule.
     */
    public boolean canShared() {
        return can_shared == 1;
    }

    public int getCanShared() {
        return can_shared;
    }

    public void setCanShared(int can_shared) {
        this.can_shared = can_shared;
    }

    public String getCardlistTitle() {
        return cardlist_title;
    }

    public String getSharedText() {
        return shared_text;
    }

    public String getSharedTextQrcode() {
        return shared_text_qrcode;
    }

    public String getSharedWeiboText() {
        return shared_weibo_text;
    }

    public String getBubble_text() {
        return bubble_text;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getDesc() {
        return desc;
    }

    public MblogCard getUrlStruct() {
        return url_struct;
    }

    public void setUrlStruct(MblogCard urlStruct) {
        this.url_struct = urlStruct;
    }

    public int getAdhesive() {
        return adhesive;
    }

    public void setAdhesive(int adhesive) {
        this.adhesive = adhesive;
    }

    public String getRemindText() {
        return remind_text;
    }

    public void setRemindText(String remindText) {
        this.remind_text = remindText;
    }

    public int getShowStyle() {
        return show_style;
    }

    public void setShowStyle(int show_style) {
        this.show_style = show_style;
    }

    public String getStatisticFrom() {
        return statistics_from;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public String getContainerid() {
        return containerid;
    }

    public void setContainerid(String containerid) {
        this.containerid = containerid;
    }

    public int getTotal() {
        return total;
    }

    public int getPageSize() {
        return page_size;
    }

    public String getSinceId() {
        return since_id;
    }

    public void setSinceId(String since_id) {
        this.since_id = since_id;
    }

    public String getSearchInfo() {
        return searchInfo;
    }

    public void setSearchInfo(String searchInfo) {
        this.searchInfo = searchInfo;
    }

    public int getAutoRefreshInterval() {
        return autoRefreshInterval;
    }

    public void setAutoRefreshInterval(int autoRefreshInterval) {
        this.autoRefreshInterval = autoRefreshInterval;
    }

    public String getRmapi() {
        return rmapi;
    }

    public void setRmapi(String rmapi) {
        this.rmapi = rmapi;
    }

    public EasterEggCard getEasterEgg() {
        return easterEggCard;
    }

    public boolean getNeedLocation() {
        return needLocation == 1;
    }

    /**
     * Returns the live list, which may be null; changes made through it show up in
     * getHeadTitleTabs and getImmersiveHeadCard.
     */
    public List<HeadCard> getHeadCards() {
        return headCards;
    }

    public void setHeadCards(List<HeadCard> headCards) {
        this.headCards = headCards;
    }

    public CardListButton getButton() {
        return button;
    }

    public void setCardlist_menus(List<JsonButton> cardlist_menus) {
        this.cardlist_menus = cardlist_menus;
    }

    public boolean isShow_recommend() {
        return showRecommend == 1;
    }

    public String getObjectId() {
        return object_id;
    }

    public void setObjectId(String objectId) {
        this.object_id = objectId;
    }

    public EmptyView getEmptyView() {
        return emptyView;
    }

    public String getSelectId() {
        return selectId;
    }

    /**
     * An empty map rather than null after any parse, but null before the first one.
     */
    public Map<String, Object> getExtParams(){
        return extParams;
    }

    public String getBottomBtn() {
        return bottom_btn;
    }

    /**
     * Null unless a parsed cardlist_header carried nav_buttons.
     */
    public List<CommonButtonJson> getNavButtons() {
        return navButtons;
    }

    public String getNavTitle() {
        return navTitle;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public CommonButtonJson getPostButton() {
        return postButton;
    }

    public ShareExtend getShareExtend() {
        return shareExtend;
    }

    public void setShareExtend(ShareExtend shareExtend) {
        this.shareExtend = shareExtend;
    }

    public boolean isEmcee() {
        return isEmcee == 1;
    }

    /**
     * Null unless a toolbar_menus array has been parsed or a list has been set.
     */
    public ArrayList<JsonButton> getToolbar_menus() {
        return toolbar_menus;
    }

    public void setToolbar_menus(ArrayList<JsonButton> toolbar_menus) {
        this.toolbar_menus = toolbar_menus;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    public int getFollowed() {
        return followed;
    }

    public String getTitleTop() {
        return title_top;
    }

    public void setTitleTop(String title_top) {
        this.title_top = title_top;
    }

    public String getTitleScheme() {
        return titleScheme;
    }

    public void setTitleScheme(String titleScheme) {
        this.titleScheme = titleScheme;
    }

    public void setFollowGuide(String follow_guide) {
        this.follow_guide = follow_guide;
    }

    public String getFollowGuide() {
        return this.follow_guide;
    }

    public CardlistFollowGuideInfo getFollowGuideInfo() {
        return followGuideInfo;
    }
}
