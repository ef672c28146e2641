/*
 * Removes the feed card whose status id matches a given status from a card list, searching nested
 * card groups depth first. It returns true once a card has been removed.
 */
package com.sina.wbsupergroup.card.utils;

import com.sina.wbsupergroup.card.model.CardGroup;
import com.sina.wbsupergroup.card.model.CardMblog;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.sdk.models.Status;

import java.util.List;

public class CardInfoUtil {
    /**
     * Returns false on a null or empty list or a null status. Only the first match is removed: a
     * nested group that removes one ends the search at once. Nested lists are changed in place
     * through getCardsList.
     */
    public static boolean removeCardMBlog(List<PageCardInfo> data, Status canceledStatus){
        if(data != null && !data.isEmpty() && canceledStatus !=null) {
            int removeIndex = -1;
            for(int i = 0; i< data.size(); i++) {
                PageCardInfo cardInfo= data.get(i);
                if(cardInfo instanceof CardMblog){
                    Status status = ((CardMblog)cardInfo).status;
                    if(status != null && canceledStatus.getId().equals(status.getId())){
                        removeIndex = i;
                        break;
                    }
                } else if (cardInfo instanceof CardGroup && (removeCardMBlog(((CardGroup)cardInfo).getCardsList(), canceledStatus))) {
                    return true;
                }
            }
            // The removal waits until after the loop, so the list is never modified while it is
            // being indexed.
            if(removeIndex >= 0) {
                data.remove(removeIndex);//做成删除动画更好？
                return true;
            }
        }
        return false;
    }
}
