/*
 * Drives the profile-information settings screen. It routes each setting event by its type string
 * to an avatar menu, a nickname web page, a gender menu or a summary editor. It also refreshes the
 * account user when the data host reports a successful user-info request. For an avatar it checks
 * the camera or storage permission first. It then creates a timestamped JPEG target under the
 * activity's external Pictures directory, keeps the target's path and Uri in fields, and opens the
 * camera or gallery with that Uri. A gender choice is set on the view and then saved through
 * baseDataHost.
 */
package com.sina.wbsupergroup.settings.infomation;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.foundation.business.callback.SimpleCallback;
import com.sina.wbsupergroup.foundation.media.PhotoPicker;
import com.sina.wbsupergroup.settings.R;
import com.sina.wbsupergroup.settings.event.SettingEvent;
import com.sina.wbsupergroup.settings.base.BaseSettingContractPresenter;
import com.sina.wbsupergroup.settings.core.InfomationSettingContract;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.config.ConfigService;
import com.sina.weibo.wcff.config.impl.AppConfiguration;
import com.sina.weibo.wcff.utils.DialogUtils;

import java.io.File;
import java.util.Calendar;

public class InfomationSettingPresenter extends BaseSettingContractPresenter implements InfomationSettingContract.Presenter {

    public static ChangeQuickRedirect changeQuickRedirect;
    private InfomationSettingContract.InfomationSettingView view;
    private AccountManager accountService;
    /**
     * The gallery and camera path/Uri pairs are filled from the same createImageTarget result.
     * Each new pick overwrites the previous pair.
     */
    private Uri galleryImageUri;

    private String galleryImagePath;
    private Uri cameraImageUri;

    private String cameraImagePath;

    @Override
    public void loadUserInfo() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9640, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The callback gets a Boolean. Only an explicit true triggers notifyUserChanged, so null
        // or false leaves the account user untouched.
        dataHost.requestUserInfo(new SimpleCallback<Boolean>() {
            @Override
            public void onResult(Boolean aBoolean) {
                if (PatchProxy.proxy(new Object[]{aBoolean}, this, changeQuickRedirect, false, 9657, new Class[]{Boolean.class}, Void.TYPE).isSupported) {
                    return;
                }
                super.onResult(aBoolean);
                if (aBoolean != null && aBoolean) {
                    notifyUserChanged();
                }
            }
        });
    }

    @Override
    public void handleSettingEvent(SettingEvent settingEvent) {
        if (PatchProxy.proxy(new Object[]{settingEvent}, this, changeQuickRedirect, false, 9641, new Class[]{SettingEvent.class}, Void.TYPE).isSupported) {
            return;
        }

        String eventId = settingEvent.type;
        // Unknown types fall to the default branch and are ignored. A null type throws a
        // NullPointerException, as in any string switch.
        switch (eventId) {
            case "event_change_avatar":
                showAvatarPicker();
                break;
            case "event_change_nickname":
                openNicknameEditor();
                break;
            case "event_change_gender":
                showGenderPicker();
                break;
            case "event_change_summary":
                showSummaryEditor();
                break;
            default:
                break;
        }
    }

    private void showSummaryEditor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9642, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        Bundle bundle = new Bundle();
        // The editor page gets its limit, title, current summary and hint in one bundle, with 70
        // as max_count.
        bundle.putInt("max_count", 70);
        bundle.putString("title", "编辑简介");
        bundle.putString("content", view.getSummary());
        bundle.putString("hint", "介绍一下你自己");

        // The request code 106 sets this editor's result apart from the picker codes 103 and 104
        // and the permission codes 101 and 102 used below.
        Router.getInstance().build(Uri.parse("weibo://lightning/settings/editcontent"))
        .with(bundle)
        .forResult(106)
        .navigate(baseView);
    }

    private void showAvatarPicker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9647, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        DialogUtils.MenuBuilder.create(baseView.getActivity(), new DialogUtils.OnMenuClickListener() {
            @Override
            public void onClick(String tag, View view) {
                if (PatchProxy.proxy(new Object[]{tag, view}, this, changeQuickRedirect, false, 9661, new Class[]{String.class, View.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Items are matched by their displayed strings, so the labels given to setItems
                // must be the same resources compared here. If a permission check fails, it has
                // already sent the request, and nothing is started on this tap.
                if (tag.equals(baseView.getActivity().getString(R.string.menu_camera))) {
                    if (checkCameraPermission()) {
                        startCameraCapture();
                    }
                } else if (tag.equals(baseView.getActivity().getString(R.string.menu_gallery))) {
                    if (checkStoragePermission()) {
                        startGalleryPick();
                    }
                }
            }
        })
        .setItems(new String[]{
                baseView.getActivity().getString(R.string.menu_camera),
                baseView.getActivity().getString(R.string.menu_gallery)
        }).show();
    }

    private void startGalleryPick() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9648, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // A null target means there was no activity or no external files directory, and the pick
        // stops silently. The Uri inside the pair can still be null if creating the file or the
        // Uri failed.
        Pair<String, Uri> target = createImageTarget();
        if (target == null) {
            return;
        }

        galleryImagePath = target.first;
        galleryImageUri = target.second;

        PhotoPicker.openGallery(baseView.getActivity(), galleryImageUri, 103);
    }

    private void startCameraCapture() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9649, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        Pair<String, Uri> target = createImageTarget();
        if (target == null) {
            return;
        }

        cameraImagePath = target.first;
        cameraImageUri = target.second;

        PhotoPicker.openCamera(baseView.getActivity(), cameraImageUri, 104);
    }

    private boolean checkStoragePermission() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9650, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        // Below API 23, permissions are granted at install, so the method returns true without
        // asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = baseView.getActivity().getPackageManager().checkPermission(
                    "android.permission.WRITE_EXTERNAL_STORAGE",
                    baseView.getActivity().getPackageName()
            );

            // When the permission is denied, it is requested with code 102 and false is returned,
            // so the gallery is not opened on this tap.
            if (permission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(baseView.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                return false;
            }
        }

        return true;
    }

    private boolean checkCameraPermission() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9651, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permission = baseView.getActivity().getPackageManager().checkPermission(
                    "android.permission.CAMERA",
                    baseView.getActivity().getPackageName()
            );

            if (permission != PackageManager.PERMISSION_GRANTED) {
                // Same flow as the storage check: a denied camera permission is requested with
                // code 101 and the capture waits for a later tap.
                ActivityCompat.requestPermissions(baseView.getActivity(), new String[]{Manifest.permission.CAMERA}, 101);
                return false;
            }
        }

        return true;
    }

    /**
     * All three base constructor arguments are null. The baseView, dataHost and baseDataHost used
     * here are inherited from BaseSettingContractPresenter.
     */
    protected InfomationSettingPresenter() {
        super(null, null, null);
    }

    private void openNicknameEditor() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9652, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // Configuration entry 0 supplies from, lang and aid, and the current user supplies gsid.
        // Unlike the summary editor, no result code is requested.
        AppConfiguration LightningConfigurationService = (AppConfiguration) baseView.getAppCore().getService(ConfigService.class).getConfig(0);
        User user = baseView.getAppCore().getService(AccountManager.class).getUser();

        Bundle bundle = new Bundle();
        bundle.putString("gsid", user.getGsid());
        bundle.putString("from", LightningConfigurationService.getFrom());
        bundle.putString("lang", LightningConfigurationService.getLanguage());
        bundle.putString("entry", "client");
        bundle.putString("aid", LightningConfigurationService.getAid());

        Router.getInstance().build(Uri.parse("https://m.weibo.cn/setting/nick"))
        .with(bundle)
        .navigate(baseView);
    }

    private void showGenderPicker() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9653, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        DialogUtils.MenuBuilder.create(baseView.getActivity(), new DialogUtils.OnMenuClickListener() {
            @Override
            public void onClick(String tag, View view) {
                if (PatchProxy.proxy(new Object[]{tag, view}, this, changeQuickRedirect, false, 9662, new Class[]{String.class, View.class}, Void.TYPE).isSupported) {
                    return;
                }

                // The value stored is the fixed Chinese character for male or female, not the
                // localized menu label, so the saved value does not depend on the UI language.
                if (tag.equals(baseView.getActivity().getString(R.string.male))) {
                    saveGender("男");
                } else if (tag.equals(baseView.getActivity().getString(R.string.female))) {
                    saveGender("女");
                }
            }
        })
        .setItems(new String[]{
                baseView.getActivity().getString(R.string.male),
                baseView.getActivity().getString(R.string.female)
        })
        .show();
    }

    private void saveGender(String whichGender) {
        if (PatchProxy.proxy(new Object[]{whichGender}, this, changeQuickRedirect, false, 9654, new Class[]{String.class}, Void.TYPE).isSupported) {
            return;
        }

        view.setGender(whichGender);

        baseDataHost.save();
    }

    /**
     * @return path to Uri
     */
    private Pair<String, Uri> createImageTarget() {
        // Returns a pair of the file path (first) and its Uri (second).
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9655, new Class[0], Pair.class);
        if (proxyResult.isSupported) {
            return (Pair<String, Uri>) proxyResult.result;
        }

        // Returns null when there is no activity, no external files directory, or an empty
        // directory path. Both callers treat null as do nothing.
        Activity activity = baseView.getActivity();
        if (activity == null) {
            return null;
        }

        File imagePath = activity.getExternalFilesDir("Pictures");
        if (imagePath == null) {
            return null;
        }

        String filePath = imagePath.getPath();
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // Example: directory /x/Pictures and a time of 12345 ms give /x/Pictures/12345.jpg. Two
        // calls in the same millisecond yield the same name.
        filePath += "/" + Calendar.getInstance().getTimeInMillis() + ".jpg";

        Uri result = null;
        File saveTarget = new File(filePath);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //7.0以上通过FileProvider获取Uri
                saveTarget.createNewFile();
                result = FileProvider.getUriForFile(
                            baseView.getActivity(),
                             "com.sina.weibo.lightning.fileprovider",
                            saveTarget);
            } else {
                result = Uri.fromFile(saveTarget);
            }
        } catch (Throwable e) {
            // 失败时 Uri 保持为 null
        }

        return new Pair<>(filePath, result);
    }

    private void notifyUserChanged() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9656, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        // The AccountManager is looked up again on each call and stored in accountService before
        // refreshUser(true) runs. Any exception is only printed.
        try {
            accountService = baseView.getAppCore().getService(AccountManager.class);
            accountService.refreshUser(true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
