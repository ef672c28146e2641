/*
 * Wraps a single card as a member of a card group, recording the group, the card, its position in
 * the group and a top flag. Queries for card type, adapter type, scheme, tag and load state are
 * passed on to the wrapped card. getParentCard returns the group and getUpdateCard returns the
 * card. The constructor links the card to the group by setting the group as its parent. A group
 * member's background is chosen by the wrapped card from its position and the group's show type.
 * Methods that call PatchProxy first return a patched result when one is supported, and otherwise
 * run their own body.
 */
package com.sina.wbsupergroup.sdk.model;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.card.CardViewSupport;

public class GroupCardInfo extends PageCardInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final long serialVersionUID = -2307419642349777418L;
    /**
     * These four fields are transient, so Java serialization skips them and they come back null or
     * false after deserializing. The forwarding methods below need mCard to be set.
     */
    private transient CardGroup mCardGroup;
    private transient PageCardInfo mCard;
    private transient GroupPostion mGroupPostion;
    private transient boolean mTop;

    /**
     * Where the card sits inside its group; it is passed to the card when the card picks its group
     * background.
     */
    public static enum GroupPostion {
        NORMAL, TOP, MIDDLE, BOTTOM, TITLE;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    public GroupCardInfo(CardGroup cardGroup, PageCardInfo card, GroupPostion groupPostion, boolean top) {
        mCardGroup = cardGroup;
        mCard = card;
        mGroupPostion = groupPostion;
        mTop = top;
        // Only a non-null card gets the group as its parent, but the forwarding methods below
        // still call through mCard without a check.
        if (mCard != null) {
            mCard.setParentCard(mCardGroup);
        }
    }

    public CardGroup getCardGroup() {
        return mCardGroup;
    }

    public void setCardGroup(CardGroup cardGroup) {
        mCardGroup = cardGroup;
    }

    public PageCardInfo getCard() {
        return mCard;
    }

    /**
     * Unlike the constructor, this does not set the group as the new card's parent. setCardGroup
     * does not update the current card's parent either.
     */
    public void setCard(PageCardInfo card) {
        mCard = card;
    }

    public GroupPostion getGroupPostion() {
        return mGroupPostion;
    }

    @Override
    public int getCardType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8098, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return mCard.getCardType();
    }

    @Override
    public int getAdapterType() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8099, new Class[0], Integer.TYPE);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return mCard.getAdapterType();
    }

    @Override
    public PageCardInfo getUpdateCard() {
        return mCard;
    }

    @Override
    public CardGroup getParentCard() {
        return mCardGroup;
    }

    @Override
    public String getScheme() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8100, new Class[0], String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        return mCard.getScheme();
    }

    @Override
    public CardViewSupport.BackgroundType getBackgroundType(CardViewSupport.LocalType viewType, boolean dark) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{viewType, new Byte(dark ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8101, new Class[]{CardViewSupport.LocalType.class, Boolean.TYPE}, CardViewSupport.BackgroundType.class);
        if (result.isSupported) {
            return (CardViewSupport.BackgroundType) result.result;
        }
        // There is only a default branch, so every view type and either dark value give LIST
        // unless a patch answers first.
        switch (viewType) {
            default:
                return CardViewSupport.BackgroundType.LIST;
        }
    }

    @Override
    public CardViewSupport.BackgroundType getBackgroundType(CardViewSupport.BackgroundType innerBackground, boolean dark) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{innerBackground, new Byte(dark ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 8102, new Class[]{CardViewSupport.BackgroundType.class, Boolean.TYPE}, CardViewSupport.BackgroundType.class);
        if (result.isSupported) {
            return (CardViewSupport.BackgroundType) result.result;
        }
        // Hands the choice to the wrapped card with this member's position and the group's show
        // type, so mCardGroup must be non-null here.
        return mCard.getGroupBackgroundType(mGroupPostion, innerBackground, dark, mCardGroup.getShowType());
    }

    @Override
    public boolean isIntactData() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8103, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return mCard.isIntactData();
    }

    @Override
    public boolean isAsynLoad() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8104, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return ((Boolean) result.result).booleanValue();
        }
        return mCard.isAsynLoad();
    }

    @Override
    public boolean isTop() {
        return mTop;
    }

    @Override
    public Object getTag() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8105, new Class[0], Object.class);
        if (result.isSupported) {
            return result.result;
        }
        return mCard.getTag();
    }
}
