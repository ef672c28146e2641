/*
 * Models a group of page cards parsed from JSON and flattens it into adapter rows.
 * initFromJsonObject reads "extra_dict.mblog" into a Status, "card_header" into a header card and
 * each "card_group" entry into a child card tagged with this group's itemid. It also reads the
 * show type, more-hint text, title position and unite flag, then passes the JSON to PageCardInfo.
 * getViewCount and getViewItem expose an optional leading title or header row followed by the
 * children, each wrapped in a GroupCardInfo that records its place in the group; getAdapterType
 * throws for a group marked intact.
 */
package com.sina.wbsupergroup.sdk.model;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.card.model.CardTitle;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.view.BaseCardView;
import com.sina.weibo.wcff.exception.WeiboParseException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardGroup extends PageCardInfo implements Cloneable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final int TYPE_COMBIND = 0;// 合并
    public static final int TYPE_SEPARATED = 1;// 分割
    public static final int TYPE_DISCONNECT = 2;  // 中断
    public static final int TYPE_NONE_LINE = 3;  // 没有组线

    private static final long serialVersionUID = -2170721190851984156L;

    /* the header info of this group */
    private PageCardInfo mHeaderCard;
    /**
     * Read from "show_type"; 0 when absent.
     */
    private int mShowType;
    /**
     * Read from "buttontitle"; when non-empty it adds one row to getViewCount and keeps the last
     * child from being drawn as BOTTOM.
     */
    private String mMoreHint;

    /* the content info of this group */
    private int titlePos;
    private int isUnite;//是否统一
    /**
     * Null until initFromJsonObject or setCardsList; getCardsList hides the null from readers.
     */
    private List<PageCardInfo> mCards;
    /**
     * Built whenever "extra_dict" is present; stays null otherwise.
     */
    private Status mWeiBoBlogInfo;

    public CardGroup() {
    }

    public CardGroup(JSONObject json) throws WeiboParseException {
        super(json);
    }

    public CardGroup(String s) throws WeiboParseException {
        super(s);
    }

    /**
     * 设置所有的卡片都处于cardPressed的状态
     */
    public void onGroupPress(final BaseCardView cardView, final boolean pressed) {
        if (PatchProxy.proxy(new Object[]{cardView, new Byte(pressed ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8057, new Class[]{BaseCardView.class, boolean.class}, Void.TYPE).isSupported) {
            return;
        }
        if (getCardsList() != null) {
            for (PageCardInfo info : getCardsList()) {
                // Children without a current view are skipped; for the rest, the pressed state is
                // posted to the view's queue, so it takes effect after the current work on that
                // view's thread.
                final BaseCardView cardViewPress = info.getCurrentCardView();
                if (cardViewPress != null) {
                    cardViewPress.post(new Runnable() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void run() {
                            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8065, new Class[0], Void.TYPE).isSupported) {
                                return;
                            }
                            cardViewPress.setTriggerPressed(pressed);
                        }
                    });

                }
            }
        }
    }

    public List<PageCardInfo> getCardsList() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8058, new Class[0], List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }
        // The fallback is a fresh list on each call, so while mCards is null, adding to the
        // returned list doesn't change the group.
        return mCards == null ? new ArrayList<PageCardInfo>() : mCards;
    }

    /**
     * Children set here replace the list directly and aren't marked intact or given a group id the
     * way parsed children are.
     */
    public void setCardsList(List<PageCardInfo> cardsList) {
        mCards = cardsList;
    }

    public PageCardInfo getHeaderCard() {
        return mHeaderCard;
    }

    public String getMoreHint() {
        return mMoreHint;
    }

    public void setMoreHint(String mMoreHint) {
        this.mMoreHint = mMoreHint;
    }

    public int getShowType() {
        return mShowType;
    }

    public void setShowType(int showType) {
        mShowType = showType;
    }

    public int getTitlePos() {
        return titlePos;
    }

    public void setTitlePos(int titlePos) {
        this.titlePos = titlePos;
    }

    public int getIsUnite() {
        return isUnite;
    }

    public void setIsUnite(int isUnite) {
        this.isUnite = isUnite;
    }

    @Override
    public boolean isNeedFadingAnim() {
        return needFadingAnim;
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject json) throws WeiboParseException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{json}, this, changeQuickRedirect, false, 8059, new Class[]{JSONObject.class}, PageCardInfo.class);
        if (proxyResult.isSupported) {
            return (PageCardInfo) proxyResult.result;
        }
        // Replaced before parsing, so parsing again drops earlier children; with null json the
        // group keeps this empty list and the method returns null.
        mCards = new ArrayList<PageCardInfo>();

        if (json != null) {
            JSONObject extJson = json.optJSONObject("extra_dict");
            if (extJson != null) {
                JSONObject weiBoJson = extJson.optJSONObject("mblog");
                mWeiBoBlogInfo = new Status(weiBoJson);
            }
            JSONObject headJson = json.optJSONObject("card_header");
            if (headJson != null) {
                // Only set when "card_header" is an object; even then a non-empty title takes its
                // place as the first row in getViewItem.
                mHeaderCard = getPageCardInfo(headJson);
            }
            JSONArray cardsJson = json.optJSONArray("card_group");
            if (cardsJson != null) {
                int cardLength = cardsJson.length();
                System.currentTimeMillis();
                for (int i = 0; i < cardLength; i++) {
                    JSONObject cardJson = cardsJson.optJSONObject(i);
                    // Non-object entries, and children that getPageCardInfo doesn't build, are
                    // skipped, so mCards can hold fewer cards than the array.
                    if (cardJson != null) {
                        PageCardInfo pageCardInfo = getPageCardInfo(cardJson);
                        if (pageCardInfo != null) {
                            // Async-loaded children are marked as not yet intact, all others as
                            // intact.
                            if (pageCardInfo.isAsynLoad()) {
                                pageCardInfo.setIntactData(false);

                            } else {
                                pageCardInfo.setIntactData(true);
                            }
                            pageCardInfo.setGroupId(this.itemid);
                            mCards.add(pageCardInfo);
                        }
                    }
                }
            }
            mShowType = json.optInt("show_type");
            mMoreHint = json.optString("buttontitle");
            titlePos = json.optInt("title_pos");
            isUnite = json.optInt("is_unite");
            // The base class parses its own fields last, and its return value becomes this
            // method's result.
            return super.initFromJsonObject(json);
        }
        return null;
    }

    @Override
    public int getViewCount() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8060, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int count = 0;
        int size = getCardsList().size();
        if (size > 0) {
            // Example: title "A", three children and more hint "more" give 1 + 3 + 1 = 5 rows;
            // title and header together still add only one row, and no children gives 0 even with
            // a title or header.
            int exTitleCount = ((!TextUtils.isEmpty(title) || mHeaderCard != null) ? 1 : 0);
            count += exTitleCount + size + (!TextUtils.isEmpty(mMoreHint) ? 1 : 0);
        }
        return count;
    }

    @Override
    public PageCardInfo getViewItem(int position) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(position)}, this, changeQuickRedirect, false, 8061, new Class[]{Integer.TYPE}, PageCardInfo.class);
        if (proxyResult.isSupported) {
            return (PageCardInfo) proxyResult.result;
        }
        boolean isHasHeadCard = false;
        // The title wins over the header: with a non-empty title, row 0 is the title card and the
        // header card never becomes a row. Either one shifts the child positions down by one.
        if (!TextUtils.isEmpty(title)) {
            if (position == 0) {
                return getTitleCard();
            }
            position -= 1;
            isHasHeadCard = true;
        } else if (mHeaderCard != null) {
            if (position == 0) {
                // The last GroupCardInfo argument is true only for the group's first row: the
                // title, the header, or the first child when neither exists.
                return new GroupCardInfo(this, mHeaderCard, GroupCardInfo.GroupPostion.TOP, true);
            }
            position -= 1;
            isHasHeadCard = true;
        }
        int Size = getCardsList().size();
        // Example with a title, two children and no more hint: position 0 is the title, 1 maps to
        // child 0 as TOP, 2 maps to child 1 as BOTTOM, and 3 or more gives null. The more-hint row
        // that getViewCount counts also gets null here.
        if (position < Size) {
            //title --> top角
            if (position == 0) {
                // A lone child with no more hint is MIDDLE when a header card exists, even one
                // displaced by the title, and NORMAL otherwise.
                if (Size > 1 || !TextUtils.isEmpty(mMoreHint)) {
                    return new GroupCardInfo(this, mCards.get(position), GroupCardInfo.GroupPostion.TOP, !isHasHeadCard);
                } else { //title --> all 角
                    return new GroupCardInfo(this, mCards.get(position), mHeaderCard != null ? GroupCardInfo.GroupPostion.MIDDLE : GroupCardInfo.GroupPostion.NORMAL, !isHasHeadCard);
                }
            } else { //title --> 2 3 4
                // Only the last child, and only when there is no more hint, is BOTTOM; every other
                // later child is MIDDLE.
                if (position == (Size - 1) && TextUtils.isEmpty(mMoreHint)) {
                    return new GroupCardInfo(this, mCards.get(position), GroupCardInfo.GroupPostion.BOTTOM, false);
                } else {
                    return new GroupCardInfo(this, mCards.get(position), GroupCardInfo.GroupPostion.MIDDLE, false);
                }
            }
        }
        return null;
    }

    private PageCardInfo getTitleCard() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8062, new Class[0], PageCardInfo.class);
        if (proxyResult.isSupported) {
            return (PageCardInfo) proxyResult.result;
        }
        // The local title shadows the field, so this.title supplies the text; the result is a card
        // of type 1 with no arrow that needs no async load.
        CardTitle title = new CardTitle();
        title.setCardType(1);
        title.setIntactData(true);
        title.setAsynLoad(false);
        title.setDisplayArrow(false);
        title.setTitle(this.title);
        title.setTitlePos(titlePos);
        return new GroupCardInfo(this, title, GroupCardInfo.GroupPostion.TITLE, true);
    }

    @Override
    public int getAdapterType() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8063, new Class[0], Integer.TYPE);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // An intact group must be shown through the rows from getViewItem rather than as one
        // adapter item, so asking for its adapter type throws.
        if (isIntactData()) {
            throw new IllegalStateException("the Card group show split to card list");
        }
        return super.getAdapterType();
    }

    @Override
    public CardGroup clone() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8064, new Class[0], CardGroup.class);
        if (proxyResult.isSupported) {
            return (CardGroup) proxyResult.result;
        }
        CardGroup group = null;
        try {
            group = (CardGroup) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // Null when cloning isn't supported, so callers must check the result.
        return group;
    }
}
