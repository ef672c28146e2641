/*
 * Builds the header of a super topic page from the profile_info_header layout and fills it from a
 * SuperTopicHeadData. Construction inflates the layout, binds the child views and shows a loading
 * placeholder in the fans item. updateHeaderUI later accepts a card of data type 4, stores it in
 * wrapperData and pushes each field into its child view, hiding optional parts when their data is
 * absent. onClick reads wrapperData, so clicks on the fans and level views do nothing until data
 * has arrived. Clicks on the avatar post a change_avatar_event on the bus instead.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sina.wbsupergroup.card.supertopic.models.BottomCard;
import com.sina.wbsupergroup.card.supertopic.models.HeaderDetailItem;
import com.sina.wbsupergroup.card.supertopic.models.SuperPageEvent;
import com.sina.wbsupergroup.card.supertopic.models.SuperTopicHeadData;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;
import com.sina.wbsupergroup.widget.loading.WBLoadingView;
import com.sina.wbsupergroup.widget.rounded.RoundedImageView;
import com.sina.weibo.wcfc.utils.SizeExtKt;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class SuperTopicHeaderView extends RelativeLayout
        implements View.OnClickListener, ImmersiveHeadView {

    /**
     * Filled in init with the absolute path of the context's cache directory; protected so
     * subclasses can read it.
     */
    protected String mCacheDir;

    private LevelView levelView;
    private RoundedImageView topicImage;
    private ImageView topicImageBg;
    private HeaderDetailItemView fansView;
    private HeaderDetailItemView postsView;

    private CommonButton buttonLeft;
    private CommonButton buttonRight;

    private RankCardView rankCardView;
    private SuperPageSpeechTagView mSpeechView;

    /**
     * The last card accepted by updateHeaderUI; it stays null until then, and onClick checks for
     * that.
     */
    protected SuperTopicHeadData wrapperData;

    private FrameLayout avatar;

    protected WBLoadingView mLoadingView;
    private WeiboContext mWeiboContext;

    /**
     * The WeiboContext is stored before init runs, so initViews can hand it to both buttons as
     * their statistic context.
     */
    public SuperTopicHeaderView(WeiboContext weiboContext) {
        super(weiboContext.getActivity());
        this.mWeiboContext = weiboContext;
        init(weiboContext.getActivity());
    }

    public SuperTopicHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflating with this as root attaches the layout's children directly, so the findViewById
     * calls in initViews must come after it.
     */
    private void init(Context context) {
        mCacheDir = context.getCacheDir().getAbsolutePath();
        LayoutInflater.from(context).inflate(R.layout.profile_info_header, this);
        initViews();
    }


    /**
     * Protected so subclasses can bind extra views; the casts assume each layout id maps to the
     * type it is cast to.
     */
    protected void initViews() {
        avatar = findViewById(R.id.img_fl);
        topicImage = (RoundedImageView) findViewById(R.id.img_topic);
        topicImageBg = (ImageView) findViewById(R.id.img_topic_bg);

        buttonLeft = findViewById(R.id.common_btn_left);
        buttonRight = findViewById(R.id.common_btn_right);

        buttonLeft.setStatisticContext(mWeiboContext);
        buttonRight.setStatisticContext(mWeiboContext);
        

        fansView = (HeaderDetailItemView) findViewById(R.id.fans);
        postsView = (HeaderDetailItemView) findViewById(R.id.posts);

        mLoadingView = findViewById(R.id.loading_view);

        rankCardView = findViewById(R.id.rank_card_view);
        levelView = findViewById(R.id.level);

        // Placeholder text, so the fans area shows a loading state instead of staying blank until
        // updateHeaderUI replaces it.
        HeaderDetailItem fansItem = new HeaderDetailItem();
        fansItem.title = getResources().getString(R.string.supertopic_header_mid_title_loading);
        fansItem.desc = getResources().getString(R.string.supertopic_header_down_title_loading);


        fansView.update(fansItem);

        mSpeechView = findViewById(R.id.animation_view);

        // Only these three views get this listener, and onClick tells them apart by reference
        // equality.
        avatar.setOnClickListener(this);
        fansView.setOnClickListener(this);
        levelView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == avatar) {
            LogHelper.log(getContext(), "3542");
            SuperPageEvent superPageEvent = new SuperPageEvent("change_avatar_event");
            BusProvider.getInstance().post(superPageEvent);
        } else if (v == fansView) {
            // Ignored before any data has arrived or when the card has no fans item; an empty
            // scheme is also skipped below.
            if (wrapperData == null || wrapperData.getFans() == null) {
                return;
            }
            LogHelper.log(getContext(), "3544");
            String action = wrapperData.getFans().scheme;
            if (!TextUtils.isEmpty(action)) {
                SchemeUtils.openSchemeWithContext(getContext(), action);
            }
        } else if (v == levelView) {
            // Before updateHeaderUI has stored data, a level click does nothing.
            if (wrapperData == null) {
                return;
            }
            SchemeUtils.openScheme(mWeiboContext, wrapperData.getLevelScheme());
            LogHelper.log(getContext(), "3546");
        }
    }

    @Override
    public void setLoadingVisibility(int visibility) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visibility);
        }
    }

    @Override
    public void updateHeaderUI(ImmersiveHeadCard data) {
        // Cards of any other data type leave the previous contents untouched. The cast below
        // relies on this check.
        if (data == null) {
            return;
        }

        // data type 4 is the super topic header
        if (data.getData_type() != 4) {
            return;
        }

        wrapperData = (SuperTopicHeadData) data;

        // With a portrait, any gray filter left from an earlier update without one is cleared
        // first, so it cannot tint the loaded image. Without a portrait, the gray tint stands in
        // for the image.
        if (!TextUtils.isEmpty(wrapperData.getPortrait())) {
            topicImage.clearColorFilter();
            ImageLoader.with(getContext()).url(wrapperData.getPortrait()).into(topicImage);
        } else {
            topicImage.setColorFilter(Utils.getContext().getResources().getColor(R.color.common_gray_ef));
        }

        // INVISIBLE rather than GONE keeps the cover's space, so the layout does not shift when no
        // birthday cover is sent.
        if (!TextUtils.isEmpty(wrapperData.getBirthdayCover())) {
            topicImageBg.setVisibility(VISIBLE);
            ImageLoader.with(getContext()).url(wrapperData.getBirthdayCover()).into(topicImageBg);
        } else {
            topicImageBg.setVisibility(INVISIBLE);
        }

        mSpeechView.update(wrapperData.getAudioInfoModel());

        HeaderDetailItem fans = wrapperData.getFans();
        // Forces the arrow on the fans item by changing the data model itself; the posts item is
        // passed on unchanged.
        if (fans != null) {
            fans.arrow = 1;
        }
        fansView.update(fans);
        postsView.update(wrapperData.getPosts());

        levelView.setFollowStatus(wrapperData.isFollow());
        levelView.setLevelPercent(wrapperData.getPercent());
        levelView.setLevelName(wrapperData.getLevelName());

        // Only the left button is given a fixed 90 by 24 dp size, converted to pixels; the right
        // button keeps its own sizing.
        if (wrapperData.getButtonLeft() != null) {
            buttonLeft.update(wrapperData.getButtonLeft());
            buttonLeft.setButtonViewSize(SizeExtKt.getDp2px(90), SizeExtKt.getDp2px(24));
            buttonLeft.setVisibility(VISIBLE);
        } else {
            buttonLeft.setVisibility(GONE);
        }

        if (wrapperData.getButtonRight() != null) {
            buttonRight.update(wrapperData.getButtonRight());
            buttonRight.setVisibility(VISIBLE);
        } else {
            buttonRight.setVisibility(GONE);
        }
        BottomCard bottomCard = wrapperData.getBottomCard();
        // No bottom card hides the rank card entirely; otherwise it is shown and refilled.
        if (bottomCard == null) {
            rankCardView.setVisibility(GONE);
        } else {
            rankCardView.setVisibility(VISIBLE);
            rankCardView.update(bottomCard);
        }
    }

    @Override
    public void onStop() {

    }

    /**
     * Used to swap in a new portrait. Clearing the filter removes the gray tint set when the
     * header data had no portrait.
     */
    @Override
    public void updateTopicImage(String url) {
        if (topicImage == null) {
            return;
        }
        topicImage.clearColorFilter();
        ImageLoader.with(getContext()).url(url).into(topicImage);
    }

    @Override
    public void onRelease() {

    }
}
