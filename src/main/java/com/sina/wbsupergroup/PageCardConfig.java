/*
 * Fills the shared CardFactory with triples of numeric card key, model class and view class. init
 * is a flat run of 55 register calls with no branching or computed values, each fetching the
 * factory through getInstance again rather than through a local variable. The keys cover 1000 to
 * 1054 except 1031 and 1035, plus 66 and 67, and no key repeats. Models and views come from the
 * card, contact, feed and sdk packages, so one pair may join a model and a view from different
 * modules.
 */
package com.sina.wbsupergroup;

import com.sina.wbsupergroup.card.model.AirborneCard;
import com.sina.wbsupergroup.card.model.AirborneTitleCard;
import com.sina.wbsupergroup.card.model.Card1047;
import com.sina.wbsupergroup.card.model.Card1050;
import com.sina.wbsupergroup.card.model.Card1051;
import com.sina.wbsupergroup.card.model.Card1052;
import com.sina.wbsupergroup.card.model.Card1053;
import com.sina.wbsupergroup.card.model.Card1054;
import com.sina.wbsupergroup.card.model.CardAirBorne;
import com.sina.wbsupergroup.card.model.CardAlbumRecommendContainer;
import com.sina.wbsupergroup.card.model.CardAvatarContainer;
import com.sina.wbsupergroup.card.model.CardCollection;
import com.sina.wbsupergroup.card.model.CardContainer;
import com.sina.wbsupergroup.card.model.CardCyclePager;
import com.sina.wbsupergroup.card.model.CardDoubleCRModel;
import com.sina.wbsupergroup.card.model.CardDynamicTag;
import com.sina.wbsupergroup.card.model.CardEmptyContent;
import com.sina.wbsupergroup.card.model.CardFansLevel;
import com.sina.wbsupergroup.card.model.CardFilter;
import com.sina.wbsupergroup.card.model.CardFollowContainer;
import com.sina.wbsupergroup.card.model.CardGalleryContainer;
import com.sina.wbsupergroup.card.model.CardGalleryMeituContainer;
import com.sina.wbsupergroup.card.model.CardGroup;
import com.sina.wbsupergroup.card.model.CardInvisible;
import com.sina.wbsupergroup.card.model.CardLoop;
import com.sina.wbsupergroup.card.model.CardMblog;
import com.sina.wbsupergroup.card.model.CardModel1002;
import com.sina.wbsupergroup.card.model.CardModel1039;
import com.sina.wbsupergroup.card.model.CardModel1040;
import com.sina.wbsupergroup.card.model.CardModel1041;
import com.sina.wbsupergroup.card.model.CardModel1042;
import com.sina.wbsupergroup.card.model.CardModel1043;
import com.sina.wbsupergroup.card.model.CardPicSlide;
import com.sina.wbsupergroup.card.model.CardPicText;
import com.sina.wbsupergroup.card.model.CardPostPicContainer;
import com.sina.wbsupergroup.card.model.CardSingleButton;
import com.sina.wbsupergroup.card.model.CardTimeLineFollow;
import com.sina.wbsupergroup.card.model.CardTimeLinePic;
import com.sina.wbsupergroup.card.model.CardTitleDesc;
import com.sina.wbsupergroup.card.model.CardTopRank;
import com.sina.wbsupergroup.card.model.CardTopicFollow;
import com.sina.wbsupergroup.card.model.CardTopicFollowRecycler;
import com.sina.wbsupergroup.card.model.CardTypeVote;
import com.sina.wbsupergroup.card.model.CardUserMission;
import com.sina.wbsupergroup.card.model.CardUserState;
import com.sina.wbsupergroup.card.model.CardVerticalDesc;
import com.sina.wbsupergroup.card.model.CardVideo2Col;
import com.sina.wbsupergroup.card.model.CardWallpaper;
import com.sina.wbsupergroup.card.model.LoveBeanCard;
import com.sina.wbsupergroup.card.model.SubCardAlbumItem;
import com.sina.wbsupergroup.card.model.SubCardTopicItem;
import com.sina.wbsupergroup.card.model.TimeTitleCard;
import com.sina.wbsupergroup.card.view.CardAirborneContentView;
import com.sina.wbsupergroup.card.view.CardAirborneTitleView;
import com.sina.wbsupergroup.card.view.CardAlbumReCommendView;
import com.sina.wbsupergroup.card.view.CardAvatarContainerView;
import com.sina.wbsupergroup.card.view.CardCollectionView;
import com.sina.wbsupergroup.card.view.CardContainerView;
import com.sina.wbsupergroup.card.view.CardCyclePagerView;
import com.sina.wbsupergroup.card.view.CardDoubleCRView;
import com.sina.wbsupergroup.card.view.CardDynamicTagView;
import com.sina.wbsupergroup.card.view.CardEmptyContentView;
import com.sina.wbsupergroup.card.view.CardFansView;
import com.sina.wbsupergroup.card.view.CardFilterView;
import com.sina.wbsupergroup.card.view.CardFollowContainerView;
import com.sina.wbsupergroup.card.view.CardGalleryContainerView;
import com.sina.wbsupergroup.card.view.CardGalleryMeituView;
import com.sina.wbsupergroup.card.view.CardGroupView;
import com.sina.wbsupergroup.card.view.CardLoopView;
import com.sina.wbsupergroup.card.view.CardPicSlideView;
import com.sina.wbsupergroup.card.view.CardPicTextView;
import com.sina.wbsupergroup.card.view.CardPostPicContainerView;
import com.sina.wbsupergroup.card.view.CardSingleButtonView;
import com.sina.wbsupergroup.card.view.CardTLFollowView;
import com.sina.wbsupergroup.card.view.CardTimeLinePicView;
import com.sina.wbsupergroup.card.view.CardTimeTitleView;
import com.sina.wbsupergroup.card.view.CardTitleDescView;
import com.sina.wbsupergroup.card.view.CardTopListView;
import com.sina.wbsupergroup.card.view.CardTopRankView;
import com.sina.wbsupergroup.card.view.CardTopicFollowRecyclerView;
import com.sina.wbsupergroup.card.view.CardTopicFollowView;
import com.sina.wbsupergroup.card.view.CardTypeVoteView;
import com.sina.wbsupergroup.card.view.CardUserMissionView;
import com.sina.wbsupergroup.card.view.CardUserStateView;
import com.sina.wbsupergroup.card.view.CardVerticalDescView;
import com.sina.wbsupergroup.card.view.CardVideo2ColView;
import com.sina.wbsupergroup.card.view.CardView1002;
import com.sina.wbsupergroup.card.view.CardView1039;
import com.sina.wbsupergroup.card.view.CardView1040;
import com.sina.wbsupergroup.card.view.CardView1041;
import com.sina.wbsupergroup.card.view.CardView1042;
import com.sina.wbsupergroup.card.view.CardView1043;
import com.sina.wbsupergroup.card.view.CardView1047;
import com.sina.wbsupergroup.card.view.CardView1051;
import com.sina.wbsupergroup.card.view.CardView1052;
import com.sina.wbsupergroup.card.view.CardView1053;
import com.sina.wbsupergroup.card.view.CardView1054;
import com.sina.wbsupergroup.card.view.CardWallpaperView;
import com.sina.wbsupergroup.card.view.SubCardAlbumItemView;
import com.sina.wbsupergroup.card.view.SubCardTopicItemView;
import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.wbsupergroup.contact.model.CardContact;
import com.sina.wbsupergroup.contact.view.CardContactView;
import com.sina.wbsupergroup.feed.view.CardMblogView;
import com.sina.wbsupergroup.feed.view.CardTimeMblogView;
import com.sina.wbsupergroup.feed.view.CardView1050;
import com.sina.wbsupergroup.sdk.model.CardTimeLineMblog;
import com.sina.wbsupergroup.sdk.model.CardTopList;
import com.sina.wbsupergroup.sdk.view.CardAirborneItemView;
import com.sina.wbsupergroup.sdk.view.CardLoveBeanItemView;

public class PageCardConfig {
    /**
     * Static, keeps no state of its own and has no guard against a second call. Calling init again
     * repeats every register call with the same arguments, and what happens to a key registered
     * twice is up to CardFactory.
     */
    public static void init(){
        // Each line reads register(key, model class, view class); keys 1031, 1035 and all keys
        // above 1054 are not used anywhere in this method.
        CardFactory.getInstance().register(1000, CardGroup.class, CardGroupView.class);
        // register receives class literals, so these lines name the model and view classes without
        // creating any instance of them.
        CardFactory.getInstance().register(1001, CardTitleDesc.class, CardTitleDescView.class);
        // CardModel1002 and CardView1002 carry their key in both names, as do the pairs for 1039
        // to 1043, 1047 and 1050 to 1054, so a wrong number on such a line shows up by eye.
        CardFactory.getInstance().register(1002, CardModel1002.class, CardView1002.class);
        //话题卡
        CardFactory.getInstance().register(1003, CardTopicFollow.class, CardTopicFollowView.class);
        //图像轮询
        CardFactory.getInstance().register(1004, CardPicSlide.class, CardPicSlideView.class);
        //滤镜
        CardFactory.getInstance().register(1005, CardFilter.class, CardFilterView.class);
        //用户人物浮层引导卡--1012
        CardFactory.getInstance().register(1012, CardUserMission.class, CardUserMissionView.class);
        //可翻页卡片
        CardFactory.getInstance().register(1013, CardTopicFollowRecycler.class, CardTopicFollowRecyclerView.class);
        //关注引导卡
        CardFactory.getInstance().register(1015, CardTimeLineFollow.class, CardTLFollowView.class);
        //添加图片卡
        CardFactory.getInstance().register(1008, CardTimeLinePic.class, CardTimeLinePicView.class);
        //用户状态卡 ui_code 1010
        CardFactory.getInstance().register(1010, CardUserState.class, CardUserStateView.class);
        //单个按钮卡片
        CardFactory.getInstance().register(1011, CardSingleButton.class, CardSingleButtonView.class);
        //空内容卡片
        CardFactory.getInstance().register(1014, CardEmptyContent.class, CardEmptyContentView.class);
        //空投大卡标题
        CardFactory.getInstance().register(1016, AirborneTitleCard.class, CardAirborneTitleView.class);
        //空投大卡容器
        CardFactory.getInstance().register(1017, CardContainer.class, CardContainerView.class);
        //空投卡
        CardFactory.getInstance().register(1018, AirborneCard.class, CardAirborneItemView.class);
        //空投大卡
        CardFactory.getInstance().register(1019, CardAirBorne.class, CardAirborneContentView.class);
        // 1020 to 1026 are registered in key order, which the rest of the method does not keep
        // throughout.
        CardFactory.getInstance().register(1020, CardLoop.class, CardLoopView.class);
        // View names do not always follow the model name, as CardFansLevel with CardFansView
        // shows, so each line names both classes outright.
        CardFactory.getInstance().register(1021, CardFansLevel.class, CardFansView.class);
        // The model for 1022 comes from the sdk.model package while its view comes from card.view.
        CardFactory.getInstance().register(1022, CardTopList.class, CardTopListView.class);
        CardFactory.getInstance().register(1023, CardTopRank.class, CardTopRankView.class);
        CardFactory.getInstance().register(1024, CardPicText.class, CardPicTextView.class);
        CardFactory.getInstance().register(1025, CardFollowContainer.class, CardFollowContainerView.class);
        CardFactory.getInstance().register(1026, CardAvatarContainer.class, CardAvatarContainerView.class);
        // 66 and, further down, 67 are the only keys below 1000.
        CardFactory.getInstance().register(66, CardDynamicTag.class, CardDynamicTagView.class);
        // 1009 and 1007 both use views from feed.view, paired with models from sdk.model and
        // card.model respectively, and come after 1026 and 66 rather than in key order.
        CardFactory.getInstance().register(1009, CardTimeLineMblog.class, CardTimeMblogView.class);
        // CardMblog here and CardTimeLineMblog at 1009 are separate models with separate feed
        // views.
        CardFactory.getInstance().register(1007, CardMblog.class, CardMblogView.class);
        CardFactory.getInstance().register(1027,SubCardTopicItem.class, SubCardTopicItemView.class);
        CardFactory.getInstance().register(1028, CardGalleryContainer.class, CardGalleryContainerView.class);
        // 1029 pairs CardGalleryMeituContainer with CardGalleryMeituView, whose name drops
        // Container.
        CardFactory.getInstance().register(1029, CardGalleryMeituContainer.class, CardGalleryMeituView.class);
        CardFactory.getInstance().register(1030, CardPostPicContainer.class, CardPostPicContainerView.class);
        CardFactory.getInstance().register(1032,SubCardAlbumItem.class, SubCardAlbumItemView.class);
        // 1034 is registered before 1033, and 1038 before 1036 just below, so finding a key means
        // searching by number, not by position.
        CardFactory.getInstance().register(1034, CardTypeVote.class, CardTypeVoteView.class);
        CardFactory.getInstance().register(1033, CardDoubleCRModel.class, CardDoubleCRView.class);
        // LoveBeanCard is shown by a view from the sdk.view package.
        CardFactory.getInstance().register(1037, LoveBeanCard.class, CardLoveBeanItemView.class);
        CardFactory.getInstance().register(1038, TimeTitleCard.class, CardTimeTitleView.class);
        CardFactory.getInstance().register(1036, CardVerticalDesc.class, CardVerticalDescView.class);

        CardFactory.getInstance().register(1039, CardModel1039.class, CardView1039.class);
        CardFactory.getInstance().register(1040, CardModel1040.class, CardView1040.class);
        CardFactory.getInstance().register(1041, CardModel1041.class, CardView1041.class);
        CardFactory.getInstance().register(1042, CardModel1042.class, CardView1042.class);
        CardFactory.getInstance().register(1043, CardModel1043.class, CardView1043.class);
        // The view for 1044 is spelled CardAlbumReCommendView, with a capital C inside, unlike its
        // model CardAlbumRecommendContainer; Java names are case-sensitive, so references must
        // match it exactly.
        CardFactory.getInstance().register(1044, CardAlbumRecommendContainer.class, CardAlbumReCommendView.class);
        CardFactory.getInstance().register(1045, CardVideo2Col.class, CardVideo2ColView.class);
        // 67 takes both its model and its view from the contact package, unlike every other line.
        CardFactory.getInstance().register(67, CardContact.class, CardContactView.class);
        // 1006 is the only key registered with a null view class, so it has a model but no view
        // here; how the factory treats the null is decided by CardFactory.
        CardFactory.getInstance().register(1006, CardInvisible.class, null);

        // Keys 1046 to 1054 run in order and close the range.
        CardFactory.getInstance().register(1046, CardWallpaper.class, CardWallpaperView.class);
        CardFactory.getInstance().register(1047, Card1047.class, CardView1047.class);
        CardFactory.getInstance().register(1048, CardCollection.class, CardCollectionView.class);
        CardFactory.getInstance().register(1049, CardCyclePager.class, CardCyclePagerView.class);
        // Card1050 is a card.model class, but CardView1050 comes from feed.view.
        CardFactory.getInstance().register(1050, Card1050.class, CardView1050.class);
        CardFactory.getInstance().register(1051, Card1051.class, CardView1051.class);
        CardFactory.getInstance().register(1052, Card1052.class, CardView1052.class);
        CardFactory.getInstance().register(1053, Card1053.class, CardView1053.class);
        // 1054 is the highest key registered here.
        CardFactory.getInstance().register(1054, Card1054.class, CardView1054.class);
    }
}
