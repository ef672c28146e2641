/*
 * Maps numeric card type ids to the model class that holds a card and the BaseCardView subclass
 * that draws it. One hand-written list of 53 triples is the single source, and two lookup maps are
 * derived from it: one keyed by id that returns the view class, and one keyed by model class that
 * returns the id. All three are built lazily on first read, so the list is always materialised
 * before either map, and nothing is allocated until some caller touches the object. Adding a card
 * type means adding one triple, and both maps pick it up automatically.
 */
package com.sina.wbsupergroup.adapter

import com.sina.wbsupergroup.card.model.AirborneCard
import com.sina.wbsupergroup.card.model.AirborneTitleCard
import com.sina.wbsupergroup.card.model.Card1047
import com.sina.wbsupergroup.card.model.Card1050
import com.sina.wbsupergroup.card.model.Card1051
import com.sina.wbsupergroup.card.model.Card1052
import com.sina.wbsupergroup.card.model.Card1053
import com.sina.wbsupergroup.card.model.Card1054
import com.sina.wbsupergroup.card.model.CardAirBorne
import com.sina.wbsupergroup.card.model.CardAlbumRecommendContainer
import com.sina.wbsupergroup.card.model.CardAvatarContainer
import com.sina.wbsupergroup.card.model.CardContainer
import com.sina.wbsupergroup.card.model.CardDoubleCRModel
import com.sina.wbsupergroup.card.model.CardDynamicTag
import com.sina.wbsupergroup.card.model.CardEmptyContent
import com.sina.wbsupergroup.card.model.CardFansLevel
import com.sina.wbsupergroup.card.model.CardFilter
import com.sina.wbsupergroup.card.model.CardFollowContainer
import com.sina.wbsupergroup.card.model.CardGalleryContainer
import com.sina.wbsupergroup.card.model.CardGalleryMeituContainer
import com.sina.wbsupergroup.card.model.CardGroup
import com.sina.wbsupergroup.card.model.CardInvisible
import com.sina.wbsupergroup.card.model.CardLoop
import com.sina.wbsupergroup.card.model.CardMblog
import com.sina.wbsupergroup.card.model.CardModel1002
import com.sina.wbsupergroup.card.model.CardModel1039
import com.sina.wbsupergroup.card.model.CardModel1040
import com.sina.wbsupergroup.card.model.CardModel1041
import com.sina.wbsupergroup.card.model.CardModel1042
import com.sina.wbsupergroup.card.model.CardModel1043
import com.sina.wbsupergroup.card.model.CardPicSlide
import com.sina.wbsupergroup.card.model.CardPicText
import com.sina.wbsupergroup.card.model.CardPostPicContainer
import com.sina.wbsupergroup.card.model.CardSingleButton
import com.sina.wbsupergroup.card.model.CardTimeLineFollow
import com.sina.wbsupergroup.card.model.CardTimeLinePic
import com.sina.wbsupergroup.card.model.CardTitleDesc
import com.sina.wbsupergroup.card.model.CardTopRank
import com.sina.wbsupergroup.card.model.CardTopicFollow
import com.sina.wbsupergroup.card.model.CardTopicFollowRecycler
import com.sina.wbsupergroup.card.model.CardTypeVote
import com.sina.wbsupergroup.card.model.CardUserMission
import com.sina.wbsupergroup.card.model.CardUserState
import com.sina.wbsupergroup.card.model.CardVerticalDesc
import com.sina.wbsupergroup.card.model.CardVideo2Col
import com.sina.wbsupergroup.card.model.CardWallpaper
import com.sina.wbsupergroup.card.model.LoveBeanCard
import com.sina.wbsupergroup.card.model.SubCardAlbumItem
import com.sina.wbsupergroup.card.model.SubCardTopicItem
import com.sina.wbsupergroup.card.model.TimeTitleCard
import com.sina.wbsupergroup.card.view.BaseCardView
import com.sina.wbsupergroup.card.view.CardAirborneContentView
import com.sina.wbsupergroup.card.view.CardAirborneTitleView
import com.sina.wbsupergroup.card.view.CardAlbumReCommendView
import com.sina.wbsupergroup.card.view.CardAvatarContainerView
import com.sina.wbsupergroup.card.view.CardContainerView
import com.sina.wbsupergroup.card.view.CardDoubleCRView
import com.sina.wbsupergroup.card.view.CardDynamicTagView
import com.sina.wbsupergroup.card.view.CardEmptyContentView
import com.sina.wbsupergroup.card.view.CardFansView
import com.sina.wbsupergroup.card.view.CardFilterView
import com.sina.wbsupergroup.card.view.CardFollowContainerView
import com.sina.wbsupergroup.card.view.CardGalleryContainerView
import com.sina.wbsupergroup.card.view.CardGalleryMeituView
import com.sina.wbsupergroup.card.view.CardGroupView
import com.sina.wbsupergroup.card.view.CardLoopView
import com.sina.wbsupergroup.card.view.CardPicSlideView
import com.sina.wbsupergroup.card.view.CardPicTextView
import com.sina.wbsupergroup.card.view.CardPostPicContainerView
import com.sina.wbsupergroup.card.view.CardSingleButtonView
import com.sina.wbsupergroup.card.view.CardTLFollowView
import com.sina.wbsupergroup.card.view.CardTimeLinePicView
import com.sina.wbsupergroup.card.view.CardTimeTitleView
import com.sina.wbsupergroup.card.view.CardTitleDescView
import com.sina.wbsupergroup.card.view.CardTopListView
import com.sina.wbsupergroup.card.view.CardTopRankView
import com.sina.wbsupergroup.card.view.CardTopicFollowRecyclerView
import com.sina.wbsupergroup.card.view.CardTopicFollowView
import com.sina.wbsupergroup.card.view.CardTypeVoteView
import com.sina.wbsupergroup.card.view.CardUserMissionView
import com.sina.wbsupergroup.card.view.CardUserStateView
import com.sina.wbsupergroup.card.view.CardVerticalDescView
import com.sina.wbsupergroup.card.view.CardVideo2ColView
import com.sina.wbsupergroup.card.view.CardView1002
import com.sina.wbsupergroup.card.view.CardView1039
import com.sina.wbsupergroup.card.view.CardView1040
import com.sina.wbsupergroup.card.view.CardView1041
import com.sina.wbsupergroup.card.view.CardView1042
import com.sina.wbsupergroup.card.view.CardView1043
import com.sina.wbsupergroup.card.view.CardView1047
import com.sina.wbsupergroup.card.view.CardView1051
import com.sina.wbsupergroup.card.view.CardView1052
import com.sina.wbsupergroup.card.view.CardView1053
import com.sina.wbsupergroup.card.view.CardView1054
import com.sina.wbsupergroup.card.view.CardWallpaperView
import com.sina.wbsupergroup.card.view.SubCardAlbumItemView
import com.sina.wbsupergroup.card.view.SubCardTopicItemView
import com.sina.wbsupergroup.contact.model.CardContact
import com.sina.wbsupergroup.contact.view.CardContactView
import com.sina.wbsupergroup.feed.view.CardMblogView
import com.sina.wbsupergroup.feed.view.CardTimeMblogView
import com.sina.wbsupergroup.feed.view.CardView1050
import com.sina.wbsupergroup.sdk.model.CardTimeLineMblog
import com.sina.wbsupergroup.sdk.model.CardTopList
import com.sina.wbsupergroup.sdk.view.CardAirborneItemView
import com.sina.wbsupergroup.sdk.view.CardLoveBeanItemView

/**
 * As a Kotlin object there is one shared instance, and its properties are read-only Lists and Maps
 * once built. Each by lazy block runs at most once, in lazy's default synchronized mode.
 * Concurrent first reads from several threads therefore all see one built value rather than each
 * building its own.
 */
object CardTypeProvider {
    // Each entry links a card type id to its model class and the view class that renders it.
    internal val cardTriples: List<Triple<Int, Class<*>, Class<out BaseCardView>>> by lazy {
        // The list is not in numeric order: 1015 precedes 1008, and 66 and 67 sit among the 1000s.
        // It also skips 1031, 1035, 1048 and 1049. Order matters only in that the derived maps
        // keep it as their iteration order. Every id and every model class appears exactly once,
        // and the maps depend on this, since associate keeps the last pair for a repeated key and
        // would silently drop the earlier entry. Type 1006 pairs CardInvisible with BaseCardView
        // itself rather than a subclass, so that card is given the base view class instead of a
        // dedicated one.
        listOf(
            Triple(1000, CardGroup::class.java, CardGroupView::class.java),
            Triple(1001, CardTitleDesc::class.java, CardTitleDescView::class.java),
            Triple(1002, CardModel1002::class.java, CardView1002::class.java),
            Triple(1003, CardTopicFollow::class.java, CardTopicFollowView::class.java),
            Triple(1004, CardPicSlide::class.java, CardPicSlideView::class.java),
            Triple(1005, CardFilter::class.java, CardFilterView::class.java),
            Triple(1012, CardUserMission::class.java, CardUserMissionView::class.java),
            Triple(1013, CardTopicFollowRecycler::class.java, CardTopicFollowRecyclerView::class.java),
            Triple(1015, CardTimeLineFollow::class.java, CardTLFollowView::class.java),
            Triple(1008, CardTimeLinePic::class.java, CardTimeLinePicView::class.java),
            Triple(1010, CardUserState::class.java, CardUserStateView::class.java),
            Triple(1011, CardSingleButton::class.java, CardSingleButtonView::class.java),
            Triple(1014, CardEmptyContent::class.java, CardEmptyContentView::class.java),
            Triple(1016, AirborneTitleCard::class.java, CardAirborneTitleView::class.java),
            Triple(1017, CardContainer::class.java, CardContainerView::class.java),
            Triple(1018, AirborneCard::class.java, CardAirborneItemView::class.java),
            Triple(1019, CardAirBorne::class.java, CardAirborneContentView::class.java),
            Triple(1020, CardLoop::class.java, CardLoopView::class.java),
            Triple(1021, CardFansLevel::class.java, CardFansView::class.java),
            Triple(1022, CardTopList::class.java, CardTopListView::class.java),
            Triple(1023, CardTopRank::class.java, CardTopRankView::class.java),
            Triple(1024, CardPicText::class.java, CardPicTextView::class.java),
            Triple(1025, CardFollowContainer::class.java, CardFollowContainerView::class.java),
            Triple(1026, CardAvatarContainer::class.java, CardAvatarContainerView::class.java),
            Triple(66, CardDynamicTag::class.java, CardDynamicTagView::class.java),
            Triple(1009, CardTimeLineMblog::class.java, CardTimeMblogView::class.java),
            Triple(1007, CardMblog::class.java, CardMblogView::class.java),
            Triple(1027, SubCardTopicItem::class.java, SubCardTopicItemView::class.java),
            Triple(1028, CardGalleryContainer::class.java, CardGalleryContainerView::class.java),
            Triple(1029, CardGalleryMeituContainer::class.java, CardGalleryMeituView::class.java),
            Triple(1030, CardPostPicContainer::class.java, CardPostPicContainerView::class.java),
            Triple(1032, SubCardAlbumItem::class.java, SubCardAlbumItemView::class.java),
            Triple(1034, CardTypeVote::class.java, CardTypeVoteView::class.java),
            Triple(1033, CardDoubleCRModel::class.java, CardDoubleCRView::class.java),
            Triple(1037, LoveBeanCard::class.java, CardLoveBeanItemView::class.java),
            Triple(1038, TimeTitleCard::class.java, CardTimeTitleView::class.java),
            Triple(1036, CardVerticalDesc::class.java, CardVerticalDescView::class.java),
            Triple(1039, CardModel1039::class.java, CardView1039::class.java),
            Triple(1040, CardModel1040::class.java, CardView1040::class.java),
            Triple(1041, CardModel1041::class.java, CardView1041::class.java),
            Triple(1042, CardModel1042::class.java, CardView1042::class.java),
            Triple(1043, CardModel1043::class.java, CardView1043::class.java),
            Triple(1044, CardAlbumRecommendContainer::class.java, CardAlbumReCommendView::class.java),
            Triple(1045, CardVideo2Col::class.java, CardVideo2ColView::class.java),
            Triple(67, CardContact::class.java, CardContactView::class.java),
            Triple(1006, CardInvisible::class.java, BaseCardView::class.java),
            Triple(1046, CardWallpaper::class.java, CardWallpaperView::class.java),
            Triple(1047, Card1047::class.java, CardView1047::class.java),
            Triple(1050, Card1050::class.java, CardView1050::class.java),
            Triple(1051, Card1051::class.java, CardView1051::class.java),
            Triple(1052, Card1052::class.java, CardView1052::class.java),
            Triple(1053, Card1053::class.java, CardView1053::class.java),
            Triple(1054, Card1054::class.java, CardView1054::class.java),
        )
    }

    // Card type id -> view class.
    val cardViewMap: Map<Int, Class<out BaseCardView>> by lazy {
        // This map is built by associate, which returns a LinkedHashMap, so its iteration follows
        // the order of the triples above. A lookup is by exact Int: get(1007) returns
        // CardMblogView::class.java, while an id absent from the list, such as 1031, returns null,
        // so callers must handle a missing entry. Reading this property forces cardTriples to be
        // built first if it has not been already.
        cardTriples.associate { it.first to it.third }
    }

    // Model class -> card type id.
    val typeMap: Map<Class<*>, Int> by lazy {
        // Keys are Class objects compared by identity, so a lookup matches only the exact model
        // class listed. CardMblog::class.java gives 1007, but a subclass of CardMblog or an
        // unlisted class gives null. Chaining this map with cardViewMap takes a model class to its
        // view class, for example CardMblog to 1007 to CardMblogView. Because the key is the model
        // class, two ids sharing one model would collide here, and only the later id would
        // survive.
        cardTriples.associate { it.second to it.first }
    }
}
