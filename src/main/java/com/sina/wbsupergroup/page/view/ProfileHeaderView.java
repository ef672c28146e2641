/*
 * Shows a user's profile header on an immersive page. It inflates one layout, keeps its child
 * views in fields, and repaints them each time the host calls updateHeaderUI with a card. Only a
 * card whose data type is 2 is drawn, after being cast to ProfileHeadData; a null card or any
 * other type hides the header. The last drawn data stays in headerData, which click listeners
 * created in init read later. Sharing shows loadDialog and starts an SGInfoShareTask with this
 * view as its callback; showShareView then closes the dialog on the UI thread and opens the share
 * dialog.
 */
package com.sina.wbsupergroup.page.view;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.card.supertopic.models.SuperPageEvent;
import com.sina.wbsupergroup.card.supertopic.view.ExtCardLayout;
import com.sina.wbsupergroup.card.supertopic.view.ImmersiveHeadView;
import com.sina.wbsupergroup.card.view.BaseCardView;
import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.bus.BusProvider;
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;
import com.sina.wbsupergroup.sdk.model.ProfileHeadData;
import com.sina.wbsupergroup.sdk.model.SGInfoShareCallback;
import com.sina.wbsupergroup.sdk.model.SGInfoShareTask;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.SizeExtKt;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.account.model.IAvatarUrlInterface;
import com.sina.weibo.wcff.account.model.Icon;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageConfig;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.PermissionManager;
import com.sina.weibo.wcff.utils.ProgressDialogUtil;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.List;

/**
 * Implements ImmersiveHeadView so the page can push header cards and scroll heights into it, and
 * SGInfoShareCallback so the share task can return its result here.
 */
public class ProfileHeaderView extends FrameLayout implements ImmersiveHeadView, SGInfoShareCallback {
    private TextView userTitle_other, userDesc_other, leftNum_other, rightNum_other,
            leftText_other, rightText_other, stableTv_other, levelDes;
    private ImageView sexImg_other, otherProfile;
    private LinearLayout otherPanel, mIconsContainer;
    private WBAvatarView avatarImg_other;
    private ProgressBar levelProgressBar;
    private TextView levelProgressBarDes;
    private CommonButton followButton_other, priLetterButton_other;
    private ExtCardLayout extCardLayout;
    private RelativeLayout levelView;
    private View ly_header;
    private int initMyHeaderHeight;
    private TextView tvEditUserInfo;

    private ImageView shareProfile;
    private WeiboContext context;
    private Fragment fragment;
    /**
     * Passed to SGInfoShareTask from inside the share lambda, so the task reports back through
     * showShareView on this instance.
     */
    private ProfileHeaderView thisView = this;

    /**
     * Built once in init and reused for every share. A share tap shows it, and showShareView
     * dismisses it.
     */
    private Dialog loadDialog;

    /**
     * Holds the ProfileHeadData from the last update that drew a profile. It is assigned only at
     * the end of that branch, so a card that hides the header leaves the previous value in place.
     */
    private ProfileHeadData headerData = null;

    /**
     * Constructor used by pages. The chained constructor inflates the layout with the activity
     * first, then the WeiboContext and fragment are stored. Routing, sharing, icon loading and
     * card creation all use these two fields, and the other constructors leave them null.
     */
    public ProfileHeaderView(Fragment fragment, @NonNull WeiboContext context) {
        this(context.getActivity());
        this.context = context;
        this.fragment = fragment;
    }

    public ProfileHeaderView(@NonNull Context context) {
        this(context, null);
    }

    public ProfileHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout with this view as its parent, so the header is attached on inflation. It
     * then caches the children and installs listeners whose targets come from headerData when they
     * are clicked.
     */
    private void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = mInflater.inflate(R.layout.immersive_sw_profile_header_view_layout, this);
        ly_header = headerView.findViewById(R.id.ly_header_other_profile);

        userTitle_other = headerView.findViewById(R.id.other_profile_title);
        sexImg_other = headerView.findViewById(R.id.sex_img_other_profile);
        userDesc_other = headerView.findViewById(R.id.desc_tv_other_profile);
        leftNum_other = headerView.findViewById(R.id.des_1_other_profile);
        rightNum_other = headerView.findViewById(R.id.des_4_other_profile);
        stableTv_other = headerView.findViewById(R.id.des_3_other_profile);
        avatarImg_other = headerView.findViewById(R.id.user_avatar_other_profile);
        // The avatar tap only posts an event on the shared bus. Whatever subscribes to that event
        // decides how the avatar is changed.
        avatarImg_other.setOnClickListener(v -> {
            BusProvider.getInstance().post(new SuperPageEvent("change_profile_avatar_event"));
        });
        followButton_other = headerView.findViewById(R.id.follow_common_button);
        priLetterButton_other = headerView.findViewById(R.id.pri_letter_common_button);
        leftText_other = headerView.findViewById(R.id.des_2_other_profile);
        rightText_other = headerView.findViewById(R.id.des_5_other_profile);
        otherPanel = headerView.findViewById(R.id.other_panel);
        extCardLayout = headerView.findViewById(R.id.ext_card_layout);
        otherProfile = headerView.findViewById(R.id.other_profile_owner);
        mIconsContainer = headerView.findViewById(R.id.icons_container);

        otherProfile.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that come before the first profile update find headerData null and do
                // nothing.
                if (headerData != null) {
                    Context context = ProfileHeaderView.this.context.getActivity();
                    // The activity can be null, so the application context is used instead. This
                    // context is used only for logging.
                    context = context == null ? com.sina.weibo.wcfc.utils.Utils.getContext() : context;
                    LogHelper.log(context, "8011");
                    LaunchUtils.goProfileWithId(getContext(), headerData.getJsonUserInfo().id, false);
                }
            }
        });

        shareProfile = headerView.findViewById(R.id.share_profile);

        loadDialog = ProgressDialogUtil.createProgressDialog(R.string.supertopic_header_title_loading, getContext());
        levelDes = headerView.findViewById(R.id.des_6_other_profile);
        levelProgressBar = headerView.findViewById(R.id.level_progress);
        levelProgressBarDes = headerView.findViewById(R.id.level_progress_desc);
        levelView = headerView.findViewById(R.id.rl_level);

        levelView.setOnClickListener(v -> {
            // Nothing happens unless the last data has a non-empty level scheme. That scheme is
            // routed with the page's WeiboContext.
            if (headerData != null && !TextUtils.isEmpty(headerData.getLevelScheme())) {
                Router.getInstance().build(Uri.parse(headerData.getLevelScheme())).navigation(context);
            }
        });

        tvEditUserInfo = headerView.findViewById(R.id.tv_edit_user_info);
        tvEditUserInfo.setOnClickListener(v -> {
            String scheme = headerData.getEditPersonalInfoScheme();
            if (!TextUtils.isEmpty(scheme)) {
                // Starting from the fragment with request code 100 sends the edit screen's result
                // back to that fragment.
                Router.getInstance().build(Uri.parse(scheme)).requestCode(100).startByFragment(fragment).navigation(context);
            }
        });
    }

    /**
     * Scales a width-by-height design size to the screen width, multiplying before the integer
     * division. For example, 750 by 500 on a 1080-pixel-wide screen gives 1080 * 500 / 750 = 720.
     */
    private int initHearderHeight(int wight, int Hight) {
        return DisplayUtils.getScreenWidth(com.sina.weibo.wcfc.utils.Utils.getContext()) * Hight / wight;
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onStop() {

    }

    @Override
    public void setLoadingVisibility(int isVisibility) {

    }

    /**
     * Sets the header height to initMyHeaderHeight plus 40% of the given offset, truncated to an
     * int. An offset of 100 adds 40 pixels, and an offset of 5 adds 2 because 2.0 truncates to 2.
     */
    public void setRootView(int height) {
        if (ly_header != null) {
            ViewGroup.LayoutParams layoutParams = ly_header.getLayoutParams();
            layoutParams.height = (int) (initMyHeaderHeight + height * 0.4);
            ly_header.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void updateTopicImage(String url) {
        if (avatarImg_other == null) return;
        avatarImg_other.displayAvatarImage(url);
    }

    @Override
    public void updateHeaderUI(ImmersiveHeadCard object) {
        // Data type 2 marks profile header data. Any other type, or null, only hides the header
        // and leaves the views and headerData as they were.
        if (object == null || object.getData_type() != 2) {
            ly_header.setVisibility(View.GONE);
        } else {
            ly_header.setVisibility(View.VISIBLE);
            ProfileHeadData headData = (ProfileHeadData) object;
            JsonUserInfo userInfo = headData.getJsonUserInfo();
            // Badge icons are rebuilt on every update, so the old ones are cleared first to keep
            // them from piling up.
            mIconsContainer.removeAllViews();

            //分享点击处理
            String shareScheme = headData.getShareScheme();
            // The listener is set only for a non-empty scheme. Otherwise the button is hidden.
            if (!TextUtils.isEmpty(shareScheme)) {
                shareProfile.setVisibility(View.VISIBLE);
                // The listener captures this update's shareScheme. A later update that also has a
                // scheme replaces the listener.
                shareProfile.setOnClickListener(v -> {
                    PermissionManager manager = PermissionManager.INSTANCE;
                    // Writing to external storage must be allowed before sharing. Without it,
                    // permission is requested with code 1000 and the tap ends, so the user has to
                    // tap again after granting.
                    if (!manager.isPermissionGranted(
                            getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        manager.requestPermissions(
                                context.getActivity(),
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1000);
                        return;
                    }

                    LogHelper.log(getContext(), "4913");

                    loadDialog.show();
                    // The task's endpoint is taken from the request_url query parameter of the
                    // share scheme.
                    String requestUrl = Uri.parse(shareScheme).getQueryParameter("request_url");
                    requestUrl = Uri.decode(requestUrl);

                    // The task's result comes back through showShareView, which dismisses the
                    // dialog shown above.
                    new SGInfoShareTask(context, requestUrl, thisView).startTask();
                });
            } else {
                shareProfile.setVisibility(View.GONE);
            }

            // Only the container id "100505_-_innermine" shows the owner button and badge icons in
            // place of the description. Every other container shows the description.
            if (object.getContainerId().equals("100505_-_innermine")) {
                otherProfile.setVisibility(View.VISIBLE);
                userDesc_other.setVisibility(View.GONE);
                headData.getJsonUserInfo().getLevel();
                List<Icon> icons = headData.getJsonUserInfo().icons;
                if (icons != null && icons.size() > 0) {
                    for (Icon icon : icons) {
                        //这里先不指定宽度，等获取到图片之后再赋值宽度
                        int iconHeight = DeviceInfo.convertDpToPx(14);
                        ImageView ivIcon = new ImageView(context.getActivity());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, iconHeight);
                        params.rightMargin = DeviceInfo.convertDpToPx(6);
                        mIconsContainer.addView(ivIcon, params);

                        ImageLoader.with(context.getActivity())
                                .url(icon.getUrl())
                                .loadBitmapAsync(new ImageConfig.BitmapListener() {
                                    @Override
                                    public void onStart(final String url) {

                                    }

                                    @Override
                                    public void onSuccess(final String url, final Bitmap bitmap) {
                                        if (bitmap == null) return;
                                        // Keeps the bitmap's aspect ratio at the fixed height. At
                                        // 3x density 14dp is 42px, so a 60x20 bitmap gets a width
                                        // of 42 * 60 / 20 = 126px.
                                        int iconWidth = iconHeight * bitmap.getWidth() / bitmap.getHeight();
                                        ivIcon.getLayoutParams().width = iconWidth;
                                        ivIcon.setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onFail() {
                                    }
                                });

                        // Each icon opens its own scheme, and icons without a scheme stay inert.
                        ivIcon.setOnClickListener(v -> {
                            String scheme = icon.getScheme();
                            if (!TextUtils.isEmpty(scheme)) {
                                SchemeUtils.openScheme(context, scheme);
                            }
                        });
                    }
                } else {
                    // With no icons to show, the description line is shown in their place.
                    userDesc_other.setVisibility(View.VISIBLE);
                }
            } else {
                otherProfile.setVisibility(View.GONE);
                userDesc_other.setVisibility(View.VISIBLE);
            }

            avatarImg_other.displayAvatarImage(userInfo, IAvatarUrlInterface.AvatarUrlType.LARGE);
            avatarImg_other.setAvatarVMargin(0, 0, SizeExtKt.getDp2px(3), SizeExtKt.getDp2px(3));
            avatarImg_other.showAvatarV(userInfo);
            // Only "m" and "f" set an image. Any other value keeps whatever image the view showed
            // before.
            if ("m".equals(headData.getGender())) {
                sexImg_other.setImageResource(R.drawable.profile_gender_icon_male);
            } else if ("f".equals(headData.getGender())) {
                sexImg_other.setImageResource(R.drawable.profile_gender_icon_female);
            }
            userTitle_other.setText(headData.getName());

            String desc = "";
            // The description comes from the first case that applies: the verification reason when
            // the user is verified and a reason exists, then the profile description, then the
            // placeholder text.
            if (headData.isVerified() && !TextUtils.isEmpty(headData.getVerifiedReason())) {
                desc = "微博认证：" + headData.getVerifiedReason();
            } else if (!TextUtils.isEmpty(headData.getDescription())) {
                desc = "简介：" + headData.getDescription();
            } else {
                desc = "暂无介绍";
            }
            userDesc_other.setText(desc);

            // The edit entry needs both the current user and an edit scheme. That scheme is what
            // the edit listener in init opens.
            if (headData.isCurrentUser() && !TextUtils.isEmpty(headData.getEditPersonalInfoScheme())) {
                tvEditUserInfo.setVisibility(View.VISIBLE);
            } else {
                tvEditUserInfo.setVisibility(View.GONE);
            }

            // The custom number font is loaded from assets again on every update.
            Typeface mtypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/WeiboPro.ttf");

            // The friends count goes through the count formatter, while the followers text is used
            // exactly as the data gives it.
            leftNum_other.setText(com.sina.wbsupergroup.sdk.utils.Utils.formatDetailWeiboCount(getContext(), headData.getFriends_count()));
            rightNum_other.setText(headData.getFollowers_count_str());

            leftNum_other.setTypeface(mtypeface);
            rightNum_other.setTypeface(mtypeface);
            stableTv_other.setText("|");
            leftText_other.setText("关注");
            rightText_other.setText("粉丝");


            // The level row is hidden only when the level name, scheme and percent text are all
            // empty. If any one of them is present, the row is shown.
            if (TextUtils.isEmpty(headData.getLevelName())
                    && TextUtils.isEmpty(headData.getLevelScheme())
                    && TextUtils.isEmpty(headData.getLevelPercentValue())) {
                //当等级和进度都为空时，隐藏等级条
                levelView.setVisibility(View.GONE);
            } else {
                levelView.setVisibility(View.VISIBLE);
                //等级相关
                levelDes.setText(TextUtils.isEmpty(headData.getLevelName()) ? "" : Html.fromHtml(headData.getLevelName()));
                //填充进度条，10格
                if (!TextUtils.isEmpty(headData.getLevelPercentValue())) {
                    levelProgressBar.setVisibility(VISIBLE);
                    levelProgressBarDes.setVisibility(VISIBLE);
                    levelProgressBar.setMax(10);
                    // The bar has ten steps and the scaled value is truncated. A level percent of
                    // 0.57 gives 5.7, so 5 steps are filled.
                    levelProgressBar.setProgress((int) (headData.getLevelPercent() * 10.0));
                    levelProgressBarDes.setText(headData.getLevelPercentValue());
                } else {
                    levelProgressBar.setVisibility(GONE);
                    levelProgressBarDes.setVisibility(GONE);
                }

            }
            // Both buttons depend only on the follow button data. When it is present, the message
            // button is also shown and updated with its own data from getPriLetterButton.
            if (headData.getFollowButton() != null) {
                followButton_other.setStatisticContext(context);
                followButton_other.setVisibility(View.VISIBLE);
                followButton_other.setButtonViewSize(-1, -1);
                followButton_other.update(headData.getFollowButton());

                priLetterButton_other.setVisibility(View.VISIBLE);
                priLetterButton_other.setStatisticContext(context);
                priLetterButton_other.setButtonViewSize(-1, -1);
                priLetterButton_other.update(headData.getPriLetterButton());
            } else {
                followButton_other.setVisibility(View.GONE);
                priLetterButton_other.setVisibility(View.GONE);
            }

            // Extra cards are rebuilt on every update, each created by CardFactory for its
            // PageCardInfo and then filled with update.
            extCardLayout.removeAllViews();
            List<PageCardInfo> extCards = headData.getExtCards();
            if (!CollectionUtil.isEmpty(extCards)) {
                //卡片之间上边距12
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                // One params object is shared by every card after the first, giving each a 12dp
                // top margin. The first card is added with default params.
                params.setMargins(0, SizeUtils.dp2px(12), 0, 0);
                for (int i = 0; i < extCards.size(); i++) {
                    PageCardInfo pageCardInfo = extCards.get(i);
                    BaseCardView cardView = CardFactory.getInstance().getBaseCardView(context, pageCardInfo);
                    //第一个加进去的不需要设置布局参数，第二个之后的卡片都需要设置上边距，并且加进去
                    if (i == 0) {
                        extCardLayout.addView(cardView);
                    } else {
                        extCardLayout.addView(cardView, params);
                    }
                    cardView.update(pageCardInfo);
                }
            }
            // An 8dp spacer is added after the extra cards on every update, even when there are
            // none.
            View space = new View(getContext());
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, SizeUtils.dp2px(8));
            space.setLayoutParams(layoutParams);
            extCardLayout.addView(space);

            // Stored only after every view is filled, so the click listeners read this data only
            // once the update is complete.
            headerData = headData;
        }

    }

    /**
     * This may be called off the main thread, so the work is posted to the activity's UI thread.
     * The dialog is always dismissed, and null share data ends the flow without showing a share
     * dialog.
     */
    @Override
    public void showShareView(final JsonDataObject shareData) {
        context.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadDialog.dismiss();
                if (shareData != null) {
                    ProfileShareUtils.INSTANCE.showProfileShareDialog(context, shareData);
                }
            }
        });
    }
}
