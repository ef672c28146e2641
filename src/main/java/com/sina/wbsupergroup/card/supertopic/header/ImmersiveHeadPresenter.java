/*
 * Drives the immersive page header: it loads the head data, binds it to the view, and handles the
 * avatar menus and uploads. Data comes from the model's local cache or the network through the two
 * callback classes, which hold the presenter weakly. Each accepted CardList is stored in the
 * shared data field. The avatar menus, the picture picker, the crop step and the upload tasks all
 * read that field later. Picker and crop results come back through handleActivityResult, which
 * routes them by request code and keeps the crop file path between steps.
 */
package com.sina.wbsupergroup.card.supertopic.header;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.supertopic.models.SuperPageEvent;
import com.sina.wbsupergroup.card.supertopic.models.SuperTopicHeadData;
import com.sina.wbsupergroup.card.supertopic.task.UploadAvatarTask;
import com.sina.wbsupergroup.card.supertopic.task.UploadProfileAvatarTask;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.weibo.exception.WeiboApiException;
import com.sina.wbsupergroup.foundation.gallery.util.GalleryBuilder;
import com.sina.wbsupergroup.foundation.utils.AlbumUtils;
import com.sina.wbsupergroup.page.PageNetCallback;
import com.sina.wbsupergroup.page.task.PageLocalCallback;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.model.HeadCard;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;
import com.sina.wbsupergroup.sdk.model.ProfileHeadData;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.lang.ref.WeakReference;
import java.util.List;

import androidx.core.util.Pair;

public class ImmersiveHeadPresenter implements ImmersiveHeadContract.Presenter {

    /**
     * Source of cached and network head data; the callbacks below call back into it to chain the
     * network load and to save results.
     */
    private ImmersiveHeadContract.Model model;
    private ImmersiveHeadContract.View view;
    private WeiboContext context;
    /**
     * Last head data accepted by notifyDataUpdate. The menus, the uploads and the failure check
     * all read it; it stays null until the first successful bind.
     */
    private CardList data;
    private ImmersiveHeadContract.DataUpdateListener dataUpdateListener;

    private Fragment fragment;

    /**
     * Shared callback used when a local load falls through to the network. start and refreshHead
     * create their own instances instead.
     */
    private PageNetCallback<CardList> netCallback = new NetCallback(this);

    private UploadAvatarTask updateAvatarTask;
    private UploadProfileAvatarTask updateProfileAvatarTask;
    /**
     * Crop output path saved when a picked image is sent to crop (request 103 or 106), then read
     * when result 105 or 107 arrives to upload that file.
     */
    private String mTempCropFilePath;

    /**
     * Request code 0x64 (100); an OK result for it triggers a forced network refresh of the head.
     */
    public static final int REQUEST_EDIT_USER_INFO = 0x64;
    public static final String EDIT_USER_INFO = "edit_user_info";

    /**
     * Set by avatarAction only when the head card has both a detail scheme and title; the menu
     * click handler reads detailScheme when it opens the detail page.
     */
    private String detailTitle = "";
    private String detailScheme = "";

    public ImmersiveHeadPresenter(Fragment fragment, WeiboContext context, ImmersiveHeadContract.Model model, ImmersiveHeadContract.View view) {
        this.context = context;
        this.model = model;
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public void resume() {
        LogUtils.d("headlog", "resume " + model.getContainerId());
        // With needNet false, the network is hit only when the cache is empty or has no head card.
        model.loadFromLocal(new LocalCallback(false, this));
    }

    @Override
    public void start(boolean needLoadFromNet) {
        LogUtils.d("headlog", "start " + model.getContainerId());
        // When true, the cache is shown first and a network load always follows, because
        // LocalCallback is built with needNet true; when false, the cache is skipped and only a
        // non-forced network load runs.
        if (needLoadFromNet) {
            model.loadFromLocal(new LocalCallback(true, this));
        } else {
            model.loadFromNet(false, new NetCallback(this));
        }
    }

    @Override
    public void refreshHead() {
        // Passes true as the model's first load flag, unlike the other network loads here, which
        // all pass false.
        model.loadFromNet(true, new NetCallback(this));
    }

    @Override
    public void release() {
        model.release();
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("handleActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // Cancelled or failed results are ignored for every request code, so the temporary crop
        // path is left as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_EDIT_USER_INFO:
                refreshHead();
                break;
            case 103:
            case 106:
                // 103 comes from the super-topic avatar menu and 106 from the profile avatar menu;
                // both hand the picked image to the crop step.
                mTempCropFilePath = AlbumUtils.startAlbumCrop(data, requestCode, context, fragment);
                break;
            case 105:
                updateAvatar(mTempCropFilePath);
                break;
            case 107:
                updateProfileAvatar(mTempCropFilePath);
                break;
            default:
                break;
        }
    }

    /**
     * Handles a cache read. It shows cached data when it is usable and decides whether to follow
     * up with a network load. The weak reference lets a presenter that is already gone be skipped.
     */
    private static class LocalCallback implements PageLocalCallback<CardList> {

        private boolean needNet;
        private WeakReference<ImmersiveHeadPresenter> wrPresenter;

        public LocalCallback(boolean needNet, ImmersiveHeadPresenter presenter) {
            this.wrPresenter = new WeakReference<>(presenter);
            this.needNet = needNet;
        }

        @Override
        public void onFinish(CardList data) {
            ImmersiveHeadPresenter presenter = wrPresenter.get();
            if (presenter == null) {
                return;
            }
            // A cached page without a head card is treated like an empty cache.
            if (data != null && (data.getInfo() == null || data.getInfo().getImmersiveHeadCard() == null)) {
                data = null;
            }
            if (data != null) {
                presenter.notifyDataUpdate(data, true, false);
            }
            // An unusable or missing cache always falls through to the network, even when needNet
            // is false.
            if (data == null || needNet) {
                presenter.model.loadFromNet(false, presenter.netCallback);
            }
        }

        @Override
        public void onCancel() {
        }
    }


    /**
     * Receives network results. Good data is bound, and endBackground saves non-null data to the
     * local cache. Any other outcome goes to notifyRefershFailed.
     */
    private static class NetCallback implements PageNetCallback<CardList> {

        private WeakReference<ImmersiveHeadPresenter> wrPresenter;

        public NetCallback(ImmersiveHeadPresenter presenter) {
            this.wrPresenter = new WeakReference<>(presenter);
        }

        @Override
        public void onSuccess(CardList data) {
            ImmersiveHeadPresenter presenter = wrPresenter.get();
            if (presenter == null) {
                return;
            }
            // Unlike the local path, a response with no head card counts as a failure, so it does
            // not replace the head already shown.
            if (data == null || data.getInfo() == null || data.getInfo().getImmersiveHeadCard() == null) {
                presenter.notifyRefershFailed(new WeiboApiException("数据异常", "local"));
                return;
            }
            presenter.notifyDataUpdate(data, false, false);
        }

        @Override
        public void endBackground(CardList data) {
            ImmersiveHeadPresenter presenter = wrPresenter.get();
            if (presenter == null) {
                return;
            }
            if (data != null) {
                presenter.model.saveToLocal(data);
            }
        }

        @Override
        public void onFailed(Throwable e) {
            ImmersiveHeadPresenter presenter = wrPresenter.get();
            if (presenter == null) {
                return;
            }
            presenter.notifyRefershFailed(e);
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Callers must pass data whose info and immersive head card are present, since the view is
     * bound without null checks. The order is: store the data, bind the view, notify the listener,
     * then broadcast the icon.
     */
    @Override
    public void notifyDataUpdate(CardList data, boolean isLocal, boolean isError) {
        this.data = data;
        view.bindData(fragment, data.getInfo().getImmersiveHeadCard(), isLocal);
        if (dataUpdateListener != null) {
            dataUpdateListener.onUpdate(data, isLocal, isError);
        }
        notifyIconChange(data);
    }

    private void notifyRefershFailed(Throwable throwable) {//刷新失败仅在界面初始化的环境下处理
        // Once any head has been bound, later refresh failures are silent and the old head stays
        // visible.
        if (data == null || data.getInfo() == null || data.getInfo().getImmersiveHeadCard() == null) {//页面数据初始化失败
            if (dataUpdateListener != null) {
                dataUpdateListener.onInitFailed(throwable);
            }
        }
    }

    @Override
    public void notifyIconChange(CardList data) {
        // Each SuperTopicHeadData in the head card list gets its own broadcast with the portrait
        // URL and the page's container id.
        if (data.getInfo()!=null&&data.getInfo().getImmersiveHeadCard() != null) {
            List<HeadCard> headCards = data.getInfo().getHeadCards();
            for (HeadCard headCard : headCards) {
                if (headCard instanceof SuperTopicHeadData) {
                    SuperTopicHeadData superTopicHeadCard = (SuperTopicHeadData) headCard;
                    sendIconUrlByBroadcast(superTopicHeadCard.getPortrait(), data.getInfo().getContainerid());
                }
            }
        }
    }


    @Override
    public void handleSuperPageEvent(SuperPageEvent superPageEvent) {
        // Other event types fall through without any action.
        switch (superPageEvent.type) {
            case "change_avatar_event":
                avatarAction();
                break;
            case "change_profile_avatar_event":
                profileAvatarAction();
                break;
        }
    }

    @Override
    public void setDataUpdateListener(ImmersiveHeadContract.DataUpdateListener dataUpdateListener) {
        this.dataUpdateListener = dataUpdateListener;
    }


    /**
     * The action and extra keys are the constants on ImmersiveHeadView, so receivers filter on
     * them. Nothing is sent when there is no activity.
     */
    private void sendIconUrlByBroadcast(String url, String containerId) {
        Intent intent = new Intent();
        intent.setAction(ImmersiveHeadView.ACTION_IMMERSIVEHEAD_ICONURL);
        intent.putExtra(ImmersiveHeadView.IMMERSIVEHEAD_ICONURL_KEY, url);
        intent.putExtra(ImmersiveHeadView.IMMERSIVEHEAD_CONTAINERID_KEY, containerId);
        if (context != null && context.getActivity() != null) {
            context.getActivity().sendBroadcast(intent);
        }
    }


    private void avatarAction() {
        if (data == null || data.getInfo() == null) {
            return;
        }
        ImmersiveHeadCard immersiveHeadCard = data.getInfo().getImmersiveHeadCard();
        // Only data_type 4 heads get this menu, and the cast below relies on that check.
        if (immersiveHeadCard == null || immersiveHeadCard.getData_type() != 4) {
            return;
        }
        final SuperTopicHeadData superTopicHeadData = (SuperTopicHeadData) immersiveHeadCard;
        WeiboDialog.Builder builder = WeiboDialog.Builder.createSingleChoiceDialog(context.getActivity(),
                new WeiboDialog.OnSingleChoiceDialogClickListener() {
                    @Override
                    public void onClick(String menuDes, View view) {
                        // Clicks are dispatched by comparing the clicked text with resource
                        // strings, so menu labels must match these strings to be handled.
                        if (menuDes.equals(context.getActivity().getString(R.string.upload_portrait))) {
                            LogHelper.log(context.getActivity(), "3559");
                            startToMediaActivity(103);
                        }
                        else if (menuDes.equals(context.getActivity().getString(R.string.view_big_pic))) {
                            LogHelper.log(context.getActivity(), "3560");
                            String imagePath = superTopicHeadData.getPortraitHd();
                            if (TextUtils.isEmpty(imagePath)) {
                                return;
                            }
                            new GalleryBuilder(context.getActivity()).setUrl(imagePath).setFrom(5).go();
                        }
                        else if (menuDes.equals(context.getActivity().getString(R.string.chaohua_detail))) {
                            LogHelper.log(context.getActivity(), "3561");
                            SchemeUtils.openScheme(context, detailScheme);
                        }
                    }
                });
        builder.setContextCenter(true);

        // Hosts (isEmcee) get upload and view-large options. Other users get view-large, plus a
        // detail entry when the card supplies both a scheme and a title.
        if (data.getInfo().isEmcee()) {
            builder.setSingleChoiceStringMenus(new String[]{context.getActivity().getString(R.string.upload_portrait),
                    context.getActivity().getString(R.string.view_big_pic)}).showBottom();
        }
        else {
            boolean hasDetail = false;
            if (!TextUtils.isEmpty(superTopicHeadData.getPagedetail_scheme())
                    && !TextUtils.isEmpty(superTopicHeadData.getPagedetail_title())) {
                detailScheme = superTopicHeadData.getPagedetail_scheme();
                detailTitle = superTopicHeadData.getPagedetail_title();
                hasDetail = true;
            }
            if (hasDetail) {
                builder.setSingleChoiceStringMenus(new String[]{detailTitle, context.getActivity().getString(R.string.view_big_pic)}).showBottom();
            }
            else {
                builder.setSingleChoiceStringMenus(new String[]{context.getActivity().getString(R.string.view_big_pic)}).showBottom();
            }
        }
    }

    private void profileAvatarAction() {
        if (data == null || data.getInfo() == null) {
            return;
        }
        ImmersiveHeadCard immersiveHeadCard = data.getInfo().getImmersiveHeadCard();
        // Only data_type 2 heads get the profile menu, and the ProfileHeadData cast depends on
        // that.
        if (immersiveHeadCard == null || immersiveHeadCard.getData_type() != 2) {
            return;
        }

        final ProfileHeadData profileHeadData = (ProfileHeadData) immersiveHeadCard;
        WeiboDialog.Builder builder = WeiboDialog.Builder.createSingleChoiceDialog(context.getActivity(),
                new WeiboDialog.OnSingleChoiceDialogClickListener() {
                    @Override
                    public void onClick(String menuDes, View view) {
                        if (menuDes.equals(context.getActivity().getString(R.string.edit_avatar))) {
                            startToMediaActivity(106);
                        }
                        else if (menuDes.equals(context.getActivity().getString(R.string.view_big_pic))) {
                            // Rereads the presenter's current data at click time, so a head
                            // refreshed while the menu is open is used, and a non-profile head is
                            // ignored.
                            if (data != null && data.getInfo() != null && data.getInfo().getImmersiveHeadCard() instanceof ProfileHeadData) {
                                String imagePath = ((ProfileHeadData)data.getInfo().getImmersiveHeadCard()).getAvatarHd();
                                if (TextUtils.isEmpty(imagePath)) {
                                    return;
                                }
                                new GalleryBuilder(context.getActivity()).setUrl(imagePath).setFrom(9).go();
                            }
                        }
                    }
                });
        builder.setContextCenter(true);


        // Only the current user's own profile offers the edit entry, shown with its tip text;
        // everyone else sees only the view-large item.
        if (profileHeadData.isCurrentUser()) {
            builder.setSingleChoiceWithDescMenus(new WeiboDialog.ChoiceItemWithDesc[]{
                    new WeiboDialog.ChoiceItemWithDesc(context.getActivity().getString(R.string.view_big_pic), ""),
                    new WeiboDialog.ChoiceItemWithDesc(context.getActivity().getString(R.string.edit_avatar), context.getActivity().getString(R.string.edit_avatar_tip)),}).showBottom();
        }
        else {
            builder.setSingleChoiceWithDescMenus(new WeiboDialog.ChoiceItemWithDesc[]{
                    new WeiboDialog.ChoiceItemWithDesc(context.getActivity().getString(R.string.view_big_pic), ""),
            }).showBottom();
        }


    }


    /**
     * Opens the picker with a limit of one picture. The request code (103 or 106) is what tells
     * handleActivityResult which avatar flow the picked image belongs to.
     */
    private void startToMediaActivity(int requestCode) {
        if (fragment == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("pic_selected_max", 1);
        Intent intent = Router.getInstance().build("/picchoice")
                .animation(com.sina.wbsupergroup.composer.R.anim.slide_bottom_in, com.sina.wbsupergroup.composer.R.anim.fake)
                .with(bundle).requestCode(requestCode)
                .getIntent(fragment.getContext());
        ActivityOptionsCompat options = ActivityOptionsCompat.makeCustomAnimation(fragment.getActivity(), com.sina.wbsupergroup.composer.R.anim.slide_bottom_in, com.sina.wbsupergroup.composer.R.anim.fake);
        fragment.startActivityForResult(intent, requestCode, options.toBundle());
    }

    /**
     * Requires a crop path and a non-empty object id on the current data; if either is missing,
     * nothing is uploaded and no feedback is shown.
     */
    private void updateAvatar(String cropImagePath) {
        if (TextUtils.isEmpty(cropImagePath)) {
            return;
        }
        if (data == null || data.getInfo() == null || TextUtils.isEmpty(data.getInfo().getObjectId())) {
            return;
        }

        // Cancels a running upload first, so only the newest crop is uploaded.
        if (updateAvatarTask != null && updateAvatarTask.isRunning()) {
            updateAvatarTask.cancel(true);
        }

        updateAvatarTask = new UploadAvatarTask(context, cropImagePath, data.getInfo().getObjectId(), new CallBack<Pair<String, String>>() {
            @Override
            public void onStart() {
                view.setLoadingVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled() {
                view.setLoadingVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable throwable) {
                view.setLoadingVisibility(View.GONE);
                ToastUtilsNew.showToast(Utils.getContext(), "头像上传失败");
            }

            @Override
            public void onSuccess(Pair<String, String> data) {
                if (data == null) {
                    onError(null);
                    return;
                }
                if (ImmersiveHeadPresenter.this.data == null || ImmersiveHeadPresenter.this.data.getInfo() == null
                        || ImmersiveHeadPresenter.this.data.getInfo().getImmersiveHeadCard() == null) {
                    onError(null);
                    return;
                }
                view.updateTopicImage(data.first);
                ((SuperTopicHeadData) ImmersiveHeadPresenter.this.data.getInfo().getImmersiveHeadCard()).setPortraitHd(data.second);
                view.setLoadingVisibility(View.GONE);
                ToastUtilsNew.showToast(Utils.getContext(), "头像上传成功");
            }
        });
        // Runs on the shared concurrent manager in the LOW_IO lane; the callbacks drive the
        // loading indicator and the toasts.
        ConcurrentManager.getInsance().execute(updateAvatarTask, AsyncUtils.Business.LOW_IO);
    }

    /**
     * Same flow as updateAvatar but for the profile avatar, with no object id check; success
     * writes the HD URL into the ProfileHeadData head card.
     */
    private void updateProfileAvatar(String cropImagePath) {
        if (TextUtils.isEmpty(cropImagePath)) {
            return;
        }

        if (updateProfileAvatarTask != null && updateProfileAvatarTask.isRunning()) {
            updateProfileAvatarTask.cancel(true);
        }

        updateProfileAvatarTask = new UploadProfileAvatarTask(context, cropImagePath, new CallBack<Pair<String, String>>() {
            @Override
            public void onStart() {
                view.setLoadingVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled() {
                view.setLoadingVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable throwable) {
                view.setLoadingVisibility(View.GONE);
                ToastUtilsNew.showToast(Utils.getContext(), "头像上传失败");
            }

            @Override
            public void onSuccess(Pair<String, String> data) {
                if (data == null) {
                    onError(null);
                    return;
                }
                view.updateTopicImage(data.first);
                ((ProfileHeadData) ImmersiveHeadPresenter.this.data.getInfo().getImmersiveHeadCard()).setAvatarHd(data.second);
                view.setLoadingVisibility(View.GONE);
                ToastUtilsNew.showToast(Utils.getContext(), "头像上传成功");
            }
        });
        ConcurrentManager.getInsance().execute(updateProfileAvatarTask, AsyncUtils.Business.LOW_IO);
    }
}
