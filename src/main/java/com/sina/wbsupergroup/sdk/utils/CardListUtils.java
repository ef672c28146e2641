/*
 * Finds and edits cards inside a loaded CardList in place. Most methods walk the top-level cards,
 * go down only into CardGroup children, and then look inside meitu gallery containers,
 * post-picture containers or single album sub-cards for a picture whose spic_id or user id
 * matches. removeCard and updateCardInfo return as soon as a picture matches, while
 * updateUserInfoInCardInfo keeps going through every picture. replaceCard swaps top-level cards by
 * item id, and replaceImmersiveHeadCard works on the head cards of a CardListInfo instead.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.text.TextUtils;

import com.sina.wbsupergroup.card.model.CardGalleryMeituContainer;
import com.sina.wbsupergroup.card.model.CardGroup;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.model.CardPostPicContainer;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.model.SubCardAlbumItem;
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.wbsupergroup.sdk.model.HeadCard;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;
import com.sina.wbsupergroup.sdk.models.PhotoGalleryModel;
import com.sina.wbsupergroup.vrccard.card.mode.AlbumItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardListUtils {

    /**
     * 按图片id标记图片为已删除；若没有匹配的图片，则移除tagId匹配的卡片
     * @param cardList
     * @param spicId
     * @return 是否找到并处理了匹配项
     */
    public static boolean removeCard(CardList cardList, String spicId) {
        if (cardList == null) {
            return false;
        }
        // A tag match is only remembered here and removed after the loops, because removing from
        // groupList while the for-each walks it would throw ConcurrentModificationException.
        PageCardInfo matchedCard = null;
        List<PageCardInfo> groupList = null;
        List<PageCardInfo> pageCardInfos = cardList
                .getCardList();
        if (pageCardInfos != null && pageCardInfos.size() > 0) {
            for (PageCardInfo cardInfo : pageCardInfos) {
                if (cardInfo instanceof CardGroup) {
                    CardGroup cardGroup = (CardGroup) cardInfo;
                    // Only children of CardGroup cards are searched, so a top-level card that is
                    // not a group is never matched or removed.
                    for (PageCardInfo pageCardInfo : cardGroup.getCardsList()) {
                        if (pageCardInfo instanceof CardGalleryMeituContainer) {

                            CardGalleryMeituContainer container = (CardGalleryMeituContainer) pageCardInfo;
                            // The null checks below skip pictures that lack a gallery info, an
                            // extend model or a spic_id, so only pictures with an id can match.
                            for (AlbumItem item : container.photos) {
                                if (item == null) {
                                    continue;
                                }
                                if (item.getSgGalleryInfo() == null) {
                                    continue;
                                }
                                if (item.getSgGalleryInfo().getExtendModel() == null) {
                                    continue;
                                }
                                if (item.getSgGalleryInfo().getExtendModel().getSpic_id() == null) {
                                    continue;
                                }
                                // A null spicId never matches here, since equals(null) is false.
                                // The picture is only flagged through setDelect(true) and is not
                                // taken out of photos by this method.
                                if (item.getSgGalleryInfo().getExtendModel().getSpic_id().equals(spicId)) {
                                    item.getSgGalleryInfo().setDelect(true);
                                    return true;
                                }
                            }
                        } else if (pageCardInfo instanceof CardPostPicContainer) {
                            CardPostPicContainer container = (CardPostPicContainer) pageCardInfo;
                            for (PhotoGalleryModel item : container.galleryItems) {
                                if (item == null) {
                                    continue;
                                }
                                if (item.getExtendModel() == null) {
                                    continue;
                                }
                                if (item.getExtendModel().getSpic_id() == null) {
                                    continue;
                                }
                                if (item.getExtendModel().getSpic_id().equals(spicId)) {
                                    item.setDelect(true);
                                    return true;
                                }
                            }
                        } else {
                            // Any other child card is matched by tag id. The break leaves only
                            // this group and the outer loop goes on, so if a later group also
                            // holds a matching tag, that later card is the one removed. A picture
                            // match found afterwards returns true at once without removing
                            // anything.
                            if (spicId != null && spicId
                                    .equals(pageCardInfo.getTagId())) {
                                matchedCard = pageCardInfo;
                                groupList = cardGroup.getCardsList();
                                break;
                            }
                        }
                    }
                }

            }

            // groupList is always the list of the group that held matchedCard, so remove(Object)
            // takes the first element equal to it out of that same group.
            if (matchedCard != null && groupList != null) {
                groupList.remove(matchedCard);
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces top-level cards in place with new cards that carry the same item id, keeping each
     * card's position; cards without an item id, and cards inside a CardGroup, are left as they
     * are. Example: cached [A(id 1), B(id 2), C(no id)] with new [B'(id 2)] becomes [A, B', C].
     * Nothing happens when cardList is null or CollectionUtil reports the new list empty.
     */
    public static void replaceCard(CardList cardList, List<PageCardInfo> newCardInfoList) {
        if (cardList == null || CollectionUtil.isEmpty(newCardInfoList)) {
            return;
        }
        List<PageCardInfo> pageCardInfos = cardList
                .getCardList();
        if (pageCardInfos != null && pageCardInfos.size() > 0) {

            // If two new cards share an item id, the later one in newCardInfoList wins, because
            // put overwrites the earlier entry.
            Map<String, PageCardInfo> ids = new HashMap<>();
            for (PageCardInfo newCardInfo : newCardInfoList) {
                String itemId = newCardInfo.getItemid();
                if (TextUtils.isEmpty(itemId)) {
                    continue;
                }
                ids.put(itemId, newCardInfo);
            }

            // Returns when no new card had a non-empty item id, so the cached list is not walked
            // for nothing.
            if (CollectionUtil.isEmpty(ids)) {
                return;
            }

            // set(i, …) keeps the list size fixed, which is why an index loop can write into the
            // list while reading it.
            int size = pageCardInfos.size();
            for (int i = 0; i < size; i++) {
                PageCardInfo cacheCardInfo = pageCardInfos.get(i);
                if (cacheCardInfo == null) {
                    continue;
                }


                String itemId = cacheCardInfo.getItemid();

                if (TextUtils.isEmpty(itemId)) {
                    continue;
                }

                PageCardInfo matchedCardInfo = ids.get(itemId);
                if (matchedCardInfo != null) {
                    pageCardInfos.set(i, matchedCardInfo);
                }
            }
        }
    }

    /**
     * Puts newCard in place of the first head card when that card's head type equals
     * MBLOG_VISIBLE_TYPE_PRIVATE (1); later head cards are not looked at. It returns false for
     * null arguments or a null or empty head list, and true for any non-empty list, whether or not
     * the swap happened.
     */
    public static boolean replaceImmersiveHeadCard(CardListInfo cardListInfo, ImmersiveHeadCard newCard) {
        if (cardListInfo == null || newCard == null) {
            return false;
        }
        List<HeadCard> headCards = cardListInfo.getHeadCards();
        if (headCards == null || headCards.isEmpty()) {
            return false;
        }
        if (headCards.size() > 0) {
            if (headCards.get(0) != null && headCards.get(0).getHead_type() == Constants.MBLOG_VISIBLE_TYPE_PRIVATE) {
                headCards.set(0, newCard);
            }
            return true;
        }
        return false;
    }

    /**
     * Finds the first picture across all groups whose spic_id equals resultItem's and gives it
     * resultItem.picExtendModel, returning true; false means no picture matched. Meitu and
     * post-picture items are matched on their own extend model's spic_id, while a SubCardAlbumItem
     * is matched by its tag id. Because the method returns at the first hit, a picture that
     * appears in two cards is only updated in the first one.
     */
    public static boolean updateCardInfo(CardList cardList, GalleryItem resultItem) {
        if (cardList == null) {
            return false;
        }
        List<PageCardInfo> pageCardInfos = cardList
                .getCardList();
        if (pageCardInfos != null && pageCardInfos.size() > 0) {
            for (PageCardInfo cardInfo : pageCardInfos) {
                if (cardInfo instanceof CardGroup) {
                    CardGroup cardGroup = (CardGroup) cardInfo;
                    for (PageCardInfo temCardInfo : cardGroup.getCardsList()) {
                        if (temCardInfo instanceof CardGalleryMeituContainer) {
                            CardGalleryMeituContainer container = (CardGalleryMeituContainer) temCardInfo;
                            for (AlbumItem item : container.photos) {
                                if (item == null) {
                                    continue;
                                }
                                if (item.getSgGalleryInfo() == null) {
                                    continue;
                                }
                                if (item.getSgGalleryInfo().getExtendModel() == null) {
                                    continue;
                                }
                                if (item.getSgGalleryInfo().getExtendModel().getSpic_id() == null) {
                                    continue;
                                }
                                if (item.getSgGalleryInfo().getExtendModel().getSpic_id()
                                        .equals(resultItem.picExtendModel.getSpic_id())) {
                                    item.getSgGalleryInfo().setExtendModel(resultItem.picExtendModel);
                                    return true;
                                }
                            }
                        } else if (temCardInfo instanceof CardPostPicContainer) {
                            CardPostPicContainer container = (CardPostPicContainer) temCardInfo;
                            for (PhotoGalleryModel item : container.galleryItems) {
                                if (item == null) {
                                    continue;
                                }
                                if (item.getExtendModel() == null) {
                                    continue;
                                }
                                if (item.getExtendModel().getSpic_id() == null) {
                                    continue;
                                }
                                if (item.getExtendModel().getSpic_id()
                                        .equals(resultItem.picExtendModel.getSpic_id())) {
                                    item.setExtendModel(resultItem.picExtendModel);
                                    return true;
                                }
                            }
                        } else if (temCardInfo instanceof SubCardAlbumItem) {
                            // This branch checks resultItem, its extend model and its spic_id for
                            // null before comparing the spic_id with the card's tag id.
                            if (resultItem != null) {
                                if (resultItem.picExtendModel != null && resultItem.picExtendModel.getSpic_id() != null) {
                                    if (resultItem.picExtendModel.getSpic_id().equals(temCardInfo.getTagId())) {
                                        SubCardAlbumItem item = (SubCardAlbumItem) temCardInfo;
                                        item.getAlbumItem().getSgGalleryInfo().setExtendModel(resultItem.picExtendModel);
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }
        return false;
    }

    /**
     * Unlike updateCardInfo, this does not stop at the first hit. Every picture whose user id
     * matches gets the same new user object. resultItem, its extend model and its user must be
     * non-null for the container branches. Meitu items with a missing info, extend model or user
     * are skipped.
     */
    public static void updateUserInfoInCardInfo(CardList cardList, GalleryItem resultItem) {
        if (cardList == null) {
            return;
        }
        List<PageCardInfo> pageCardInfos = cardList
                .getCardList();
        if (pageCardInfos != null && pageCardInfos.size() > 0) {
            for (PageCardInfo cardInfo : pageCardInfos) {
                if (cardInfo instanceof CardGroup) {
                    CardGroup cardGroup = (CardGroup) cardInfo;
                    for (PageCardInfo temCardInfo : cardGroup.getCardsList()) {
                        if (temCardInfo instanceof CardGalleryMeituContainer) {
                            CardGalleryMeituContainer container = (CardGalleryMeituContainer) temCardInfo;
                            for (AlbumItem item : container.photos) {
                                if (item == null || item.getSgGalleryInfo() == null
                                        || item.getSgGalleryInfo().getExtendModel() == null
                                        || item.getSgGalleryInfo().getExtendModel().getUser() == null) {
                                    continue;
                                }
                                String mUserId = item.getSgGalleryInfo().getExtendModel().getUser().getId();
                                // Matching is by user id, so every picture by the same user in any
                                // group gets the new user, even when its spic_id differs.
                                if (mUserId.equals(resultItem.picExtendModel.getUser().getId())) {
                                    item.getSgGalleryInfo().getExtendModel().setUser(resultItem.picExtendModel.getUser());
                                }
                            }
                        } else if (temCardInfo instanceof CardPostPicContainer) {
                            CardPostPicContainer container = (CardPostPicContainer) temCardInfo;
                            for (PhotoGalleryModel item : container.galleryItems) {
                                // Post-picture items are matched the same way, by the user id in
                                // their extend model, with no stop after the first match.
                                if (item.getExtendModel() != null && item.getExtendModel().getUser() != null && item.getExtendModel().getUser().getId().equals(resultItem.picExtendModel.getUser().getId())) {
                                    item.getExtendModel().setUser(resultItem.picExtendModel.getUser());
                                }
                            }
                        } else if (temCardInfo instanceof SubCardAlbumItem) {
                            // A null new user, or a card picture without a user, skips the card.
                            if (resultItem.picExtendModel.getUser() != null
                                    && ((SubCardAlbumItem) temCardInfo).getAlbumItem().getSgGalleryInfo().getExtendModel().getUser() != null) {
                                String mUserId = resultItem.picExtendModel.getUser().getId();
                                if (mUserId.equals(((SubCardAlbumItem) temCardInfo).getAlbumItem().getSgGalleryInfo().getExtendModel().getUser().getId())) {
                                    ((SubCardAlbumItem) temCardInfo).getAlbumItem().getSgGalleryInfo().getExtendModel().setUser(resultItem.picExtendModel.getUser());
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
