/*
 * Builds the bottom share dialog with two horizontal rows: built-in share channels, then extra
 * items that come with the share data. The constructor inflates the layout. For image shares it
 * also puts the given view above the rows with zoom and slide-in animations. It connects both
 * RecyclerViews to ShareDialogAdapter with this class as the click listener, and makes taps
 * outside the content or on cancel dismiss the dialog. updateData fills the rows before show; it
 * rebuilds both lists and hides an empty row with its divider. A menu tap runs that menu's extra
 * item action or the menu listener, then closes the dialog.
 */
package com.sina.wbsupergroup.foundation.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.share.ShareBuilder;
import com.sina.wbsupergroup.foundation.share.ShareChannel;
import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.foundation.share.ShareManager;
import com.sina.wbsupergroup.foundation.share.helper.QQSDKHelper;
import com.sina.wbsupergroup.foundation.share.helper.WXSDKHelper;
import com.sina.wbsupergroup.foundation.share.interfaces.IExtraItem;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板的 builder
 */
public class ShareDialogBuilder implements ShareDialogAdapter.OnItemClickListener {

    private CustomDialog mCustomDialog;
    private WeiboContext mContext;
    private RecyclerView mRecyclerView;
    private ShareDialogAdapter mAdapter;
    /**
     * One list instance, cleared and refilled by each updateData call; it is the list given to
     * mAdapter and returned by getShareMenuList.
     */
    private List<ShareMenu> mShareMenuList = new ArrayList<>();
    private View lineView;
    private View lineView2;
    /**
     * Second-row menus, built in updateData from the share data's extra items.
     */
    private List<ShareMenu> mOtherMenuList = new ArrayList<>();
    /**
     * imgLayout and dialogLayout are only looked up for image shares and stay null for every other
     * type.
     */
    private LinearLayout imgLayout;
    private LinearLayout dialogLayout;

    private RecyclerView mRecyclerView2;
    private ShareDialogAdapter mAdapter2;

    private RelativeLayout mCancelLayout;
    private OnMenuClickListener mOnMenuClickListener;
    private LayoutInflater mInflater;
    /**
     * Only stored and returned by this class; the dialog itself never calls it.
     */
    private ShareBuilder.OnDialogDismissListener mDismissListener;
    private View mView;

    public ShareDialogBuilder(WeiboContext context, ShareManager.ShareType shareType,
                              View shareView) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext.getActivity());
        //实例化整个布局
        mView = mInflater.inflate(R.layout.share_dialog, null);
        // The share view is added to img_layout before scaleShareView reads imgLayout.
        // dialogLayout is assigned after that call, but scaleShareView only reads it in a draw
        // callback, which runs after the constructor has finished.
        if (shareType == ShareManager.ShareType.TYPE_SHARE_IMG) {
            imgLayout = (LinearLayout) mView.findViewById(R.id.img_layout);
            imgLayout.addView(shareView);
            scaleShareView(mContext.getSourceContext(), shareView);
            mCustomDialog = new CustomDialog(mContext.getActivity(), R.style.NoAnimShareDialogTheme);
            // The image zooms from 0 to full size around its own centre over 300 ms, starting
            // after a 200 ms delay.
            ScaleAnimation anim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            anim.setDuration(300);
            anim.setStartOffset(200);
            LayoutAnimationController controller = new LayoutAnimationController(anim, 0.1f);
            controller.setOrder(LayoutAnimationController.ORDER_NORMAL);
            imgLayout.setAnimation(anim);
            dialogLayout = (LinearLayout) mView.findViewById(R.id.dialog_layout);
            // The menu panel slides up from one of its own heights below its final place to rest,
            // taking 400 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF
                    , 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f
                    , Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(400);
            dialogLayout.setAnimation(translateAnimation);
        } else {
            mCustomDialog = new CustomDialog(mContext.getActivity(), R.style.ShareDialogTheme);
        }
        //点击内容区域外部时关闭dialog
        mView.findViewById(R.id.container_group).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                mCustomDialog.dismiss();
            }
        });

        //获取布局中的控件
        //分享列表
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new ShareDialogAdapter();
        mAdapter.setItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        lineView = mView.findViewById(R.id.line1);

        //其他列表
        mRecyclerView2 = (RecyclerView) mView.findViewById(R.id.recycler_view_2);
        mRecyclerView2.setLayoutManager(new LinearLayoutManager(mContext.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mAdapter2 = new ShareDialogAdapter();
        mAdapter2.setItemClickListener(this);
        mRecyclerView2.setAdapter(mAdapter2);
        lineView2 = mView.findViewById(R.id.line2);
        //将布局设置给Dialog
        mCustomDialog.setContentView(mView);

        //获取点击取消按钮的控件
        mCancelLayout = (RelativeLayout) mView.findViewById(R.id.cancel);
        //监听取消按钮的点击事件
        mCancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCustomDialog != null && mCustomDialog.isShowing()) {
                    mCustomDialog.dismiss();
                }
            }
        });
    }

    /**
     * 显示分享 Dialog 界面
     */
    public CustomDialog show() {
        // Returns the dialog so the caller can keep a handle to it; updateData should already have
        // run, or both rows are still empty.
        mCustomDialog.show();
        return mCustomDialog;
    }

    /**
     * 关闭分享 Dialog 界面
     */
    public CustomDialog dismiss() {
        // Calls dismiss without checking isShowing, unlike the cancel button handler.
        mCustomDialog.dismiss();
        return mCustomDialog;
    }

    public boolean isShowing() {
        if (mCustomDialog != null) {
            return mCustomDialog.isShowing();
        }

        return false;
    }

    @Override
    public void onItemClickListener(View clickView, ShareMenu shareMenu) {
        // When no menu listener is set, neither the extra item action nor the listener runs, but
        // the dialog is still dismissed below. When both are present, the extra item takes
        // priority over the listener.
        if (mOnMenuClickListener != null) {
            if (shareMenu.getExtraItem() != null) {
                shareMenu.getExtraItem().doClickAction(mContext);
            } else {
                mOnMenuClickListener.onMenuClick(shareMenu);
            }
        }
        //点击之后关闭面板
        dismiss();
    }

    /**
     * Shrinks the shared image when its natural height does not fit above the menus. The available
     * height is screen height minus 156, minus 324, minus the status bar height. For example, with
     * a 2340 px screen and an 80 px status bar the limit is 1780. A view measuring 2000 then gets
     * scale 0.9 × 1780 / 2000 = 0.801.
     */
    public void scaleShareView(Context context, View shareView) {
        Resources resources = context.getResources();
        int statusBarRes = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = resources.getDimensionPixelSize(statusBarRes);
        int screenHeight = DisplayUtils.getScreenHeight(context);
        int allSettingItemsHeight = 156;
        int shareViewLeftSpace = 324;
        int imgViewMaxHeight = screenHeight - allSettingItemsHeight - shareViewLeftSpace -
                statusBarHeight;
        // Passing 0 for both specs means MeasureSpec.UNSPECIFIED, so this gives the view's natural
        // size before layout.
        shareView.measure(0, 0);
        if (shareView.getMeasuredHeight() > imgViewMaxHeight) {     // 当图片的高度超出可用的最大高度后，ScaleView
            float newScale = (float) 0.9 * (float) imgViewMaxHeight / (float) shareView.getMeasuredHeight();
            shareView.setScaleX(newScale);
            shareView.setScaleY(newScale);
            // Scaling does not change layout bounds, so the bottom can still sit below the menu
            // panel. On every draw the view is moved up by the overlap until its bottom meets
            // dialogLayout's top; after that the difference is zero and no further move happens.
            shareView.getViewTreeObserver().addOnDrawListener(new ViewTreeObserver.OnDrawListener() {
                @Override
                public void onDraw() {
                    if (shareView.getBottom() > dialogLayout.getTop()) {
                        shareView.offsetTopAndBottom(dialogLayout.getTop() - shareView.getBottom());
                    }
                }
            });
            imgLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        } else {
            // When the image fits, it is centred and kept clear of the menus by a fixed 480 px
            // bottom padding.
            imgLayout.setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
            imgLayout.setPadding(0, 0, 0, 480);
        }
    }

    /**
     * 跟新 Data 数据
     *
     * @param shareType    分享类型
     * @param shareData 数据
     */
    public void updateData(ShareManager.ShareType shareType, ShareData shareData) {
        // The first row is built only when shareData is present and has a non-empty targetUrl;
        // otherwise it stays empty and is hidden below. The WEIXIN pair is added only when that
        // app is installed, and the QQ entries only when QQSDKHelper reports SSO support. Each
        // ShareMenu stores the channel value as its position, which is how click listeners can
        // tell channels apart.
        mShareMenuList.clear();
        if (shareData != null && !TextUtils.isEmpty(shareData
                .targetUrl)) {
            switch (shareType) {
                case TYPE_SHARE_BLOG:
                    ShareChannel forwardWeibo = ShareChannel.FORWARD_WEIBO;
                    mShareMenuList.add(new ShareMenu(forwardWeibo.getValue(),
                            forwardWeibo.getStrId(), forwardWeibo.getImgId()));
                    if (WXSDKHelper.getInstance(mContext.getActivity()).isWXAppInstalled()) {
                        ShareChannel weiXin = ShareChannel.WEIXIN;
                        mShareMenuList.add(new ShareMenu(weiXin.getValue(), weiXin.getStrId(),
                                weiXin.getImgId()));
                        ShareChannel weiXinFriend = ShareChannel.WEIXIN_FRIEND;
                        mShareMenuList.add(new ShareMenu(weiXinFriend.getValue(),
                                weiXinFriend.getStrId(), weiXinFriend.getImgId()));
                    }
                    if (QQSDKHelper.getInstance(mContext.getActivity()).isSupportSSOLogin(mContext.getActivity())) {
                        ShareChannel qq = ShareChannel.QQ;
                        mShareMenuList.add(new ShareMenu(qq.getValue(), qq.getStrId(),
                                qq.getImgId()));
                        ShareChannel qZone = ShareChannel.QQZONE;
                        mShareMenuList.add(new ShareMenu(qZone.getValue(), qZone.getStrId(),
                                qZone.getImgId()));
                    }
                    ShareChannel copyUrl = ShareChannel.COPY_URL;
                    mShareMenuList.add(new ShareMenu(copyUrl.getValue(), copyUrl.getStrId(),
                            copyUrl.getImgId()));
                    break;
                case TYPE_SHARE_IMG:
                    ShareChannel post = ShareChannel.POST;
                    mShareMenuList.add(new ShareMenu(post.getValue(), post.getStrId(),
                            post.getImgId()));
                    ShareChannel weibo = ShareChannel.WEIBO;
                    mShareMenuList.add(new ShareMenu(weibo.getValue(), weibo.getStrId(),
                            weibo.getImgId()));
                    if (WXSDKHelper.getInstance(mContext.getActivity()).isWXAppInstalled()) {
                        ShareChannel weiXin = ShareChannel.WEIXIN;
                        mShareMenuList.add(new ShareMenu(weiXin.getValue(), weiXin.getStrId(),
                                weiXin.getImgId()));
                        ShareChannel weiXinFriend = ShareChannel.WEIXIN_FRIEND;
                        mShareMenuList.add(new ShareMenu(weiXinFriend.getValue(),
                                weiXinFriend.getStrId(), weiXinFriend.getImgId()));
                    }
                    // Image shares add QQ alone, without QQZONE.
                    if (QQSDKHelper.getInstance(mContext.getActivity()).isSupportSSOLogin(mContext.getActivity())) {
                        ShareChannel qq = ShareChannel.QQ;
                        mShareMenuList.add(new ShareMenu(qq.getValue(), qq.getStrId(),
                                qq.getImgId()));
                    }
                    ShareChannel saveImg = ShareChannel.SAVE_IMG;
                    mShareMenuList.add(new ShareMenu(saveImg.getValue(), saveImg.getStrId(),
                            saveImg.getImgId()));
                    break;
                case TYPE_SHARE_SG:
                    ShareChannel weibo1 = ShareChannel.WEIBO;
                    mShareMenuList.add(new ShareMenu(weibo1.getValue(), weibo1.getStrId(),
                            weibo1.getImgId()));
                    if (WXSDKHelper.getInstance(mContext.getActivity()).isWXAppInstalled()) {
                        ShareChannel weiXin = ShareChannel.WEIXIN;
                        mShareMenuList.add(new ShareMenu(weiXin.getValue(), weiXin.getStrId(),
                                weiXin.getImgId()));
                        ShareChannel weiXinFriend = ShareChannel.WEIXIN_FRIEND;
                        mShareMenuList.add(new ShareMenu(weiXinFriend.getValue(),
                                weiXinFriend.getStrId(), weiXinFriend.getImgId()));
                    }
                    if (QQSDKHelper.getInstance(mContext.getActivity()).isSupportSSOLogin(mContext.getActivity())) {
                        ShareChannel qq = ShareChannel.QQ;
                        mShareMenuList.add(new ShareMenu(qq.getValue(), qq.getStrId(),
                                qq.getImgId()));
                        ShareChannel qZone = ShareChannel.QQZONE;
                        mShareMenuList.add(new ShareMenu(qZone.getValue(), qZone.getStrId(),
                                qZone.getImgId()));
                    }
                    ShareChannel copyUrl1 = ShareChannel.COPY_URL;
                    mShareMenuList.add(new ShareMenu(copyUrl1.getValue(), copyUrl1.getStrId(),
                            copyUrl1.getImgId()));
                    break;
                // TYPE_NONE_SHARE leaves the first row empty, so only extra items can appear.
                case TYPE_NONE_SHARE:
                    mShareMenuList.clear();
                    break;
                case TYPE_DEFAULT:
                    if (WXSDKHelper.getInstance(mContext.getActivity()).isWXAppInstalled()) {
                        ShareChannel weiXin = ShareChannel.WEIXIN;
                        mShareMenuList.add(new ShareMenu(weiXin.getValue(), weiXin.getStrId(),
                                weiXin.getImgId()));
                        ShareChannel weiXinFriend = ShareChannel.WEIXIN_FRIEND;
                        mShareMenuList.add(new ShareMenu(weiXinFriend.getValue(),
                                weiXinFriend.getStrId(), weiXinFriend.getImgId()));
                    }
                    if (QQSDKHelper.getInstance(mContext.getActivity()).isSupportSSOLogin(mContext.getActivity())) {
                        ShareChannel qq = ShareChannel.QQ;
                        mShareMenuList.add(new ShareMenu(qq.getValue(), qq.getStrId(),
                                qq.getImgId()));
                        ShareChannel qZone = ShareChannel.QQZONE;
                        mShareMenuList.add(new ShareMenu(qZone.getValue(), qZone.getStrId(),
                                qZone.getImgId()));
                    }
                    ShareChannel weibo2 = ShareChannel.WEIBO;
                    mShareMenuList.add(new ShareMenu(weibo2.getValue(), weibo2
                            .getStrId(), weibo2.getImgId()));
                    break;
                default:
                    break;
            }
        }
        // An empty first row and its divider are hidden instead of being shown blank.
        if (mShareMenuList.size() > 0) {
            mAdapter.setList(mShareMenuList);
            mAdapter.notifyDataSetChanged();
            mRecyclerView.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        }

        mOtherMenuList.clear();
        // Each extra item supplies its own ShareMenu; items that return null are skipped, so this
        // row can end up empty even when extraItems is not.
        if (shareData != null && !CollectionUtil.isEmpty(shareData.extraItems)) {
            List<IExtraItem> extraData = shareData.extraItems;
            for (int i = 0; i < extraData.size(); i++) {
                ShareDialogBuilder.ShareMenu shareMenu = extraData.get(i).getShareMenu();
                if (shareMenu != null) {
                    mOtherMenuList.add(shareMenu);
                }
            }
        }
        if (mOtherMenuList.size() > 0) {
            mRecyclerView2.setVisibility(View.VISIBLE);
            lineView2.setVisibility(View.VISIBLE);
            // The list is set before notifying, so the adapter redraws with the new entries.
            mAdapter2.setList(mOtherMenuList);
            mAdapter2.notifyDataSetChanged();
        } else {
            mRecyclerView2.setVisibility(View.GONE);
            lineView2.setVisibility(View.GONE);
        }
    }

    public ShareBuilder.OnDialogDismissListener getDismissListener() {
        return mDismissListener;
    }

    public List<ShareMenu> getShareMenuList() {
        return mShareMenuList;
    }

    public void setOnDismissListener(ShareBuilder.OnDialogDismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    public void setOnMenuClickListener(OnMenuClickListener onMenuClickListener) {
        mOnMenuClickListener = onMenuClickListener;
    }

    public interface OnMenuClickListener {
        void onMenuClick(ShareMenu shareMenu);
    }

    /**
     * 菜单类
     */
    public static class ShareMenu {

        int strId;
        int position;
        int resId;
        String str;
        String type;
        String resUrl;
        /**
         * When set, a tap runs this item's action instead of the builder's menu listener.
         */
        IExtraItem iExtraItem;

        public ShareMenu(int position, int strId, int resId) {
            this.position = position;
            this.resId = resId;
            this.strId = strId;
        }

        public ShareMenu(int strId, int resId) {
            this.resId = resId;
            this.strId = strId;
        }

        public ShareMenu(String str, String resUrl) {
            this.str = str;
            this.resUrl = resUrl;
        }

        public IExtraItem getExtraItem() {
            return iExtraItem;
        }

        public int getPosition() {
            return position;
        }

        public int getResId() {
            return resId;
        }

        public String getResUrl() {
            return resUrl;
        }

        public String getStr() {
            return str;
        }

        public int getStrId() {
            return strId;
        }

        public String getType() {
            return type;
        }

        public void setExtraItem(IExtraItem iExtraItem) {
            this.iExtraItem = iExtraItem;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 自定义Dialog
     */
    public static class CustomDialog extends Dialog {

        private Context mContext;

        /**
         * Makes the window full screen width and full height, anchored to the bottom; mContext is
         * kept only to read the screen width here.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = DisplayUtils.getScreenWidth(mContext);
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.BOTTOM;
            window.setAttributes(params);
        }

        @Override
        public void show() {
            // Turns on cancel-on-outside-touch each time the dialog is shown.
            setCanceledOnTouchOutside(true);
            super.show();
        }

        /**
         * Private, so dialogs are only created by the enclosing builder.
         */
        private CustomDialog(Context context, int theme) {
            super(context, theme);
            mContext = context;
        }

        @Override
        public void dismiss() {
            super.dismiss();
        }

        @Override
        public boolean isShowing() {
            return super.isShowing();
        }
    }
}
