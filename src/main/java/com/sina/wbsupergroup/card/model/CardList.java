/*
 * Parses a page of cards and exposes it with its paging, sharing and notice metadata.
 * initFromJsonObject fills an optional CardListInfo, the notice text and scheme, an ibeacon map
 * keyed by BSSID, and the cards that CardFactory builds from the cards array. Most getters forward
 * through getInfo, which creates an empty CardListInfo on first use, so they work before parsing.
 * equals and hashCode both use the info container id, so two lists with the same id match whatever
 * cards they hold.
 */
package com.sina.wbsupergroup.card.model;

import android.text.TextUtils;

import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.wbsupergroup.sdk.model.CardListButton;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.model.IbeaconBean;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.wbsupergroup.sdk.models.MblogCard;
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

public class CardList extends JsonDataObject implements Serializable, Cloneable {

    private static final long serialVersionUID = 2472539413700232909L;

    public static final int DATA_TYPE_BOTH = 0;
    public static final int DATA_TYPE_HEAD = 1;
    public static final int DATA_TYPE_LIST = 2;

    /**
     * Transient, so Java serialization drops it; a restored object holds the int default 0, which
     * equals DATA_TYPE_BOTH.
     */
    private transient int dataType = DATA_TYPE_BOTH;

    /**
     * Keyed by BSSID; a later entry with the same BSSID replaces an earlier one.
     */
    private Map<String, IbeaconBean> mIbeaconMap;

    /**
     * Text and scheme of the notice object, returned by getWifiNotice and getWifiScheme; both stay
     * null when there is no notice.
     */
    private String mNotice;

    private String mScheme;

    private CardListInfo info;

    private String selectGroupContainerId;

    private List<PageCardInfo> cardList;

    private transient String topicId;

    public CardList() {
    }

    /**
     * Delegates only when filter groups exist; getFilterGroup goes through getInfo, so an info
     * object is created even when nothing is cleared.
     */
    public void clearFilterGroup() {
        List<CardListGroupItem> filterGroup = getFilterGroup();

        if (filterGroup.isEmpty()) {
            return;
        }

        getInfo().clearFilterGroup();
    }

    /**
     * Compares container ids only, and getId creates info wherever it is missing; two lists whose
     * ids are both null are equal, since TextUtils.equals treats two nulls as equal.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof CardList)) {
            return false;
        }
        return TextUtils.equals(((CardList) obj).getId(), getId());
    }

    /**
     * Created lazily so callers never see null; the static isEmpty reads the field directly
     * without allocating.
     */
    public List<PageCardInfo> getCardList() {
        if (cardList == null) {
            cardList = new ArrayList<>();
        }
        return cardList;
    }

    public Map<String, IbeaconBean> getIbeaconMap() {
        if (mIbeaconMap == null) {
            mIbeaconMap = new HashMap<>();
        }
        return mIbeaconMap;
    }

    public CardListInfo getInfo() {
        if (info == null) {
            info = new CardListInfo();
        }
        return info;
    }

    /**
     * Reads info directly, so it returns 0 without creating an info object.
     */
    public int getPageSize() {
        if (info != null) {
            return info.getPageSize();
        }
        return 0;
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject) {
        // Info is replaced only when present; otherwise any earlier info stays and still supplies
        // the container ids below.
        final JSONObject infoJson = jsonObject.optJSONObject("info");
        if (infoJson != null) {
            info = new CardListInfo(infoJson);
        }
        final JSONObject noticeJson = jsonObject.optJSONObject("notice");
        if (noticeJson != null) {
            mNotice = noticeJson.optString("text");
            mScheme = noticeJson.optString("scheme");
        }
        // The map and the card list are rebuilt on each call, so reparsing discards earlier
        // entries.
        mIbeaconMap = new HashMap<>();
        final JSONArray ibeacons = jsonObject.optJSONArray("ibeacon");
        if (ibeacons != null) {
            for (int i = 0; i < ibeacons.length(); i++) {
                // getJSONObject throws for an entry that is not an object; the exception is
                // printed and only that entry is skipped.
                try {
                    final JSONObject object =
                            ibeacons.getJSONObject(i);
                    if (object != null) {
                        final IbeaconBean entry = new IbeaconBean(object);
                        mIbeaconMap.put(entry.getBssid(), entry);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        cardList = new ArrayList<>();
        final JSONArray cardsjsonArray = jsonObject.optJSONArray("cards");
        if (cardsjsonArray != null) {
            for (int i = 0; i < cardsjsonArray.length(); i++) {
                final JSONObject cardJson = cardsjsonArray.optJSONObject(i);
                if (cardJson != null) {
                    // Non-object entries, and cards for which the factory returns null, are
                    // skipped.
                    final PageCardInfo cardInfo =
                            CardFactory.getInstance().getPageCardInfo(cardJson);
                    if (cardInfo != null) {
                        if (info != null) {
                            cardInfo.setContainerId(info.getContainerid());
                        }
                        // 1000: group card, 1006: group title card
                        if (cardInfo.getCardType() == 1000) {
                            // For a group card only the first child is examined. A leading title
                            // card is removed and counted in groupNum, and that child gets the
                            // container id even when it is removed.
                            CardGroup group = (CardGroup) cardInfo;
                            int groupNum = 0;
                            // size is taken before the removal. For example, children [title, a,
                            // b] give size 3 and groupNum 1, so the group stays with [a, b], while
                            // [title] alone gives 1 and 1, so the group is dropped. A group
                            // without a leading title is always kept.
                            int size = group.getCardsList().size();
                            boolean hasTitle = false;
                            Iterator<PageCardInfo> it = group.getCardsList().iterator();
                            if (it.hasNext()) {
                                PageCardInfo card = it.next();
                                if (card.getCardType() == 1006) {
                                    it.remove();
                                    groupNum = 1;
                                    hasTitle = true;
                                }
                                if (info != null) {
                                    card.setContainerId(info.getContainerid());
                                }
                            }
                            if (!hasTitle || groupNum < size) {
                                cardList.add(group);
                            }
                        } else if (cardInfo.getCardType() != 1006) {
                            // Title cards that appear outside a group are dropped.
                            cardList.add(cardInfo);
                        }
                    }
                }
            }
        }
        return this;
    }

    /**
     * False when no info is set, and no info object is created.
     */
    public boolean needSendTimeLog() {
        if (info == null) {
            return false;
        }
        return !TextUtils.isEmpty(info.getStatisticFrom());
    }

    public CardList(String string) {
        super(string);
    }

    public CardList(JSONObject jsonObject) {
        super(jsonObject);
    }

    public static boolean isEmpty(CardList cardList) {
        if (cardList == null || cardList.cardList == null || cardList.cardList.isEmpty()) {
            return true;
        }

        return false;
    }

    public boolean canShared() {
        return getInfo().canShared();
    }

    public CardListButton getButton() {
        return getInfo().getButton();
    }

    public List<JsonButton> getCardlistMenus() {
        return getInfo().getCardlistMenus();
    }

    public String getCardlistTitle() {
        return getInfo().getCardlistTitle();
    }

    /**
     * Returns null instead of throwing if clone raises CloneNotSupportedException.
     */
    public CardList getClone() {
        try {
            return (CardList) this.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public int getCurrentPage() {
        return getInfo().getCurrentPage();
    }

    public int getDataType() {
        return dataType;
    }

    public String getDesc() {
        return getInfo().getDesc();
    }

    public List<CardListGroupItem> getFilterGroup() {
        return getInfo().getFilterGroup();
    }

    public String getId() {
        return getInfo().getContainerid();
    }

    public String getPortrait() {
        return getInfo().getPortrait();
    }

    public String getSelectGroupContainerId() {
        return selectGroupContainerId;
    }

    public String getSharedText() {
        return getInfo().getSharedText();
    }

    public String getSharedTextQrcode() {
        return getInfo().getSharedTextQrcode();
    }

    public int getShowStyle() {
        return getInfo().getShowStyle();
    }

    public String getSinceId() {
        return getInfo().getSinceId();
    }

    public String getTitle() {
        return getInfo().getTitleTop();
    }

    public String getTopicId() {
        return topicId;
    }

    public int getTotal() {
        return getInfo().getTotal();
    }

    public MblogCard getUrlStruct() {
        return getInfo().getUrlStruct();
    }

    public String getWifiNotice() {
        return mNotice;
    }

    public String getWifiScheme() {
        return mScheme;
    }

    /**
     * The result is 31 plus the id's hash, or 31 for a null id, which matches equals.
     */
    public int hashCode() {
        return 1 * 31 + ((getId() == null) ? 0 : getId().hashCode());
    }

    /**
     * Passing null lets the next getInfo call create an empty info.
     */
    public void setCardInfo(CardListInfo cardInfo) {
        info = cardInfo;
    }

    public void setCardList(List<PageCardInfo> card_list) {
        cardList = card_list;
    }

    public void setCurrentPage(int currentPage) {
        getInfo().setCurrentPage(currentPage);
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setIbeaconMap(Map<String, IbeaconBean> ibeaconMap) {
        this.mIbeaconMap = ibeaconMap;
    }

    public void setSelectGroupContainerId(String selectGroupContainerId) {
        this.selectGroupContainerId = selectGroupContainerId;
    }

    public void setShowStyle(int show_style) {
        getInfo().setShowStyle(show_style);
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

}
