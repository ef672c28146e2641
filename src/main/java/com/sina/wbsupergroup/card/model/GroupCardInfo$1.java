package com.sina.wbsupergroup.card.model;

import com.sina.wbsupergroup.card.CardViewSupport;

class GroupCardInfo$1 {
    /**
     * One slot per LocalType constant, indexed by ordinal.
     */
    static final int[] $SwitchMap$com$sina$wbsupergroup$card$CardViewSupport$LocalType = new int[CardViewSupport.LocalType.values().length];
}
