/*
 * Shows the upgrade prompt from an UpgradeVersionInfo as a full-screen, focusable PopupWindow over
 * a dimmed screen. showUpgrade inflates and fills the layout, then wires two buttons: confirm
 * opens the download address in a viewer app, and cancel only closes the prompt. Both buttons
 * dismiss the popup. Each call builds a new popup and replaces the stored one.
 */
package com.sina.wbsupergroup.foundation.upgrade;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sina.wbsupergroup.foundation.R;

/**
 * The upgrade prompt: the new version's title and description over the screen, with a button that
 * opens the package's address and one that closes the prompt.
 */
public class UpgradeVersionWindow {

    private final Context mContext;
    private PopupWindow mPopupWindow;

    public UpgradeVersionWindow(Context context) {
        mContext = context;
    }

    public void showUpgrade(final UpgradeVersionInfo info, View anchorView) {
        View content = LayoutInflater.from(mContext).inflate(R.layout.upgrade_version_window, null);
        ((TextView) content.findViewById(R.id.upgrade_title)).setText(info.getTitle());
        ((TextView) content.findViewById(R.id.upgrade_version)).setText(
                mContext.getString(R.string.upgrade_version, info.getVersion()));
        ((TextView) content.findViewById(R.id.upgrade_desc)).setText(info.getDesc());
        mPopupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Half-transparent black dims the screen behind the prompt.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x80000000));
        content.findViewById(R.id.upgrade_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl()));
                // The stored context may not be an Activity, so the new-task flag is needed to
                // start the viewer from it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // When no app can open the address, the exception is dropped and the prompt
                    // still closes.
                    mContext.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // nothing can open the address
                }
                mPopupWindow.dismiss();
            }
        });
        content.findViewById(R.id.upgrade_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // The prompt is centred in the anchor's window; the anchor only supplies that window.
        mPopupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
    }
}
