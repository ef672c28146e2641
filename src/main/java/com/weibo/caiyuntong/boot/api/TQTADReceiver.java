/*
 * Handles two broadcasts about downloaded ad packages. The install action opens the system package
 * installer for an APK URI and sends install-start report URLs. When a package name and success
 * report URLs are also supplied, it registers a PackageInstallReceiver that sends the success
 * reports once that package is added. The cancel action cancels a download task by id through
 * DownloadManager.
 */
package com.weibo.caiyuntong.boot.api;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.weibo.caiyuntong.boot.base.download.DownloadException;
import com.weibo.caiyuntong.boot.base.download.DownloadManager;
import com.sina.weibo.wcfc.utils.Utils;
import com.weibo.caiyuntong.boot.common.report.ReportSender;

import java.util.ArrayList;
import java.util.List;

public class TQTADReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Each early return stops at the first missing or unusable extra, so reporting happens
        // only after the installer has actually been launched.
        if (action.equals("com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.ACTION.install")) {
            if (!intent.hasExtra("com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.EXTRA.uri")) {
                return;
            }
            Uri apkUri;
            try {
                apkUri = (Uri)intent.getParcelableExtra("com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.EXTRA.uri");
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (apkUri == null) {
                return;
            }
            Intent installIntent = new Intent("android.intent.action.VIEW");
            installIntent.addCategory("android.intent.category.DEFAULT");
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            try {
                // NEW_TASK is needed to start an activity from a receiver's context, and
                // GRANT_READ_URI_PERMISSION lets the installer read the APK URI.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(installIntent);
            } catch (SecurityException e) {
                return;
            } catch (ActivityNotFoundException e) {
                return;
            }
            if (intent.hasExtra("com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.EXTRA.install_start_report_urls")) {
                ArrayList<String> installStartReportUrls = intent.getStringArrayListExtra("com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.EXTRA.install_start_report_urls");
                ReportSender.getInstance().send(installStartReportUrls, false);
            }
            if (!intent.hasExtra("com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.EXTRA.package_name") || !intent.hasExtra("com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.EXTRA.install_success_report_urls"))
                return;
            String packageName = intent.getStringExtra("com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.EXTRA.package_name");
            if (TextUtils.isEmpty(packageName))
                return;
            List reportUrls = intent.getStringArrayListExtra("com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.EXTRA.install_success_report_urls");
            if ((reportUrls == null) || (reportUrls.size() == 0))
                return;
            // The "package" data scheme lets the filter match PACKAGE_ADDED broadcasts, whose data
            // is a package: URI.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.PACKAGE_ADDED");
            filter.addAction("com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.ACTION.unregister");
            filter.addDataScheme("package");
            // The watcher stays registered on the Utils.getContext() context until it sees either
            // its package being added or an unregister broadcast naming that package.
            Utils.getContext().registerReceiver(new TQTADReceiver.PackageInstallReceiver(packageName, reportUrls), filter);
            return;
        }
        if ("com.weibo.caiyuntong.action.cancel_download_notification".equals(action)) {
            // A missing taskId defaults to -1, and any negative id is ignored; a DownloadException
            // from cancel is swallowed.
            int taskId = intent.getIntExtra("taskId", -1);
            if (taskId < 0)
                return;
            try {
                DownloadManager.getInstance(context).cancel(taskId);
            } catch (DownloadException e) {
            }
        }
    }

    /**
     * Watcher for a single install, holding one package name and its success report URLs.
     */
    static final class PackageInstallReceiver extends BroadcastReceiver {
        private String packageName;
        private List<String> reportUrls;

        public PackageInstallReceiver(String packageName, List<String> reportUrls) {
            this.packageName = packageName;
            this.reportUrls = reportUrls;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
                // The scheme-specific part of a package: URI is the bare package name; for
                // example, package:com.example.app gives com.example.app.
                String addedPackage = intent.getData().getSchemeSpecificPart();
                if (this.packageName.equals(addedPackage)) {
                    // Unregistering right after sending means each watcher reports at most once,
                    // while installs of other packages leave it registered.
                    ReportSender.getInstance().send(this.reportUrls, false);
                    context.unregisterReceiver(this);
                }
                return;
            }
            if ("com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.ACTION.unregister".equals(action)) {
                String packageName = intent.getStringExtra("com.weibo.caiyuntong.ui.splash.ad.tqtad.TQTADService.EXTRA.package_name");
                if (this.packageName.equals(packageName)) {
                    context.unregisterReceiver(this);
                }
            }
        }
    }
}
