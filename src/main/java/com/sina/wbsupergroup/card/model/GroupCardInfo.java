/*
 * Wraps one card together with the group it sits in and its position in that group, so a list can
 * treat the pair as a single card. Scheme, adapter type, card type and group background are all
 * delegated to the wrapped card, while the parent reported is the group. The three fields are
 * transient, so Java serialization does not carry them and they read back as null.
 */
package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.card.CardViewSupport;

public class GroupCardInfo extends PageCardInfo {

    public GroupCardInfo() {
    }

    private static final long serialVersionUID = -2307419642349777418L;

    static final int[] LOCAL_TYPE_SLOTS = new int[CardViewSupport.LocalType.values().length];

    private transient CardGroup mCardGroup;
    private transient PageCardInfo mCard;
    private transient GroupCardInfo.GroupPostion mGroupPostion;

    public GroupCardInfo(CardGroup group, PageCardInfo info, GroupCardInfo.GroupPostion groupPostion) {
        mCardGroup = group;
        mCard = info;
        this.mGroupPostion = groupPostion;
        // Also sets the group as the wrapped card's parent.
        if (info != null) {
            info.setParentCard(group);
        }
    }

    @Override
    public CardGroup getParentCard() {
        return mCardGroup;
    }

    @Override
    public PageCardInfo getUpdateCard() {
        // Returns the wrapped card, not this wrapper.
        return mCard;
    }

    public CardGroup getCardGroup() {
        return mCardGroup;
    }

    public void setCardGroup(CardGroup cardGroup) {
        this.mCardGroup = cardGroup;
    }

    public PageCardInfo getCard() {
        return mCard;
    }

    public void setCard(PageCardInfo card) {
        this.mCard = card;
    }

    public enum GroupPostion {
        NORMAL, TOP, MIDDLE, BOTTOM, TITLE
    }

    public GroupCardInfo.GroupPostion getGroupPostion() {
        return this.mGroupPostion;
    }

    @Override
    public CardViewSupport.BackgroundType getBackgroundType(CardViewSupport.BackgroundType backgroundType, boolean isValid) {
        // Requires a wrapped card; the position given at construction is handed over together with
        // a final argument of 0.
        return mCard.getGroupBackgroundType(mGroupPostion, backgroundType, isValid, 0);
    }

    @Override
    public String getScheme() {
        return mCard.getScheme();
    }

    @Override
    public int getAdapterType() {
        // The adapter type and the card type both come from the wrapped card, so the wrapper
        // shares its view type.
        return mCard.getAdapterType();
    }

    @Override
    public int getCardType() {
        return mCard.getCardType();
    }

    @Override
    public CardViewSupport.BackgroundType getBackgroundType(CardViewSupport.LocalType type, boolean isValid) {
        // every local type uses the list background
        type.ordinal();
        return CardViewSupport.BackgroundType.LIST;
    }
}
