/*
 * A RelativeLayout that inflates a progress panel and a failure panel and shows one of them at a
 * time through setDownloadingState. showDownloading and showFailed also make the whole view
 * visible. A tap on the failure panel with a reload listener set first switches to the progress
 * panel and then checks connectivity. When offline it shows a toast and returns to the failure
 * panel. When online it calls the reload listener. Each tap also sets a flag, so the next
 * showFailureToast call shows its prompt once.
 */
package com.weibo.caiyuntong.boot.base.view;

import android.content.Context;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.weibo.caiyuntong.boot.R;
import com.weibo.caiyuntong.boot.base.utils.NetworkUtils;

public class NetworkProcessView extends RelativeLayout {

    private View downloadLayout;

    private View downloadFailLayout;

    private OnClickListener reloadClickListener;

    /**
     * Set by each tap on the failure panel and cleared by showFailureToast after it shows its
     * prompt, so one tap yields at most one prompt from that method.
     */
    private boolean failToastPending = false;

    private Toast toast;

    public void setReloadClickListener(OnClickListener reloadClickListener) {
        this.reloadClickListener = reloadClickListener;
    }

    public NetworkProcessView(Context context) {
        super(context);
        initViews();
    }

    public NetworkProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public NetworkProcessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public void setToast(Toast toast) {
        // A null argument is ignored and any toast set earlier is kept; with none set, the offline
        // path builds a default prompt each time.
        if(toast == null) return;
        this.toast = toast;
    }

    public final void showDownloading() {
        if(getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        setDownloadingState(true);
    }

    public final void showFailureToast() {
        // The failure panel is shown on every call; the prompt appears only if a tap happened
        // since the last prompt.
        showFailed();
        if (this.failToastPending) {
            Toast.makeText(getContext(), R.string.cyt_download_fail_refresh_prompt, Toast.LENGTH_SHORT).show();
            this.failToastPending = false;
        }
    }

    private void initViews() {
        // Inflating with this as root attaches the layout as a child, so the lookups below search
        // the inflated children.
        View networkView = LayoutInflater.from(getContext()).inflate(R.layout.network_progress_layout, this);
        downloadLayout = networkView.findViewById(R.id.network_download_layout);
        downloadFailLayout = networkView.findViewById(R.id.network_download_fail_layout);
        // If the failure view is not in the layout, setOnClickListener throws and the exception is
        // swallowed, so no tap handling is installed.
        try {
            downloadFailLayout.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Without a reload listener a tap changes no panel but still sets the pending
                    // flag below.
                    if (reloadClickListener != null) {
                        // The progress panel is shown before the connectivity check, so when
                        // offline it appears briefly before the failure panel returns.
                        NetworkProcessView.this.showDownloading();
                        final Context context = getContext();
                        // Any state other than CONNECTED, including null, counts as offline,
                        // because equals is called on the constant.
                        if(!NetworkInfo.State.CONNECTED.equals(NetworkUtils.getNetworkState(context))) {
                           if(toast == null){
                               Toast.makeText(getContext(), R.string.cyt_download_fail_refresh_prompt, Toast.LENGTH_SHORT).show();
                           }else {
                               toast.show();
                           }
                           NetworkProcessView.this.showFailed();
                        }else {
                            // The reload listener receives null as its view, so it must not use
                            // that argument.
                            reloadClickListener.onClick(null);
                        }
                    }
                    // A later failure after a user retry shows the prompt once
                    failToastPending = true;
                }
            });
        } catch (NullPointerException ignored) {
        }
    }

    /**
     * true shows progress and hides the failure panel, and false does the reverse; each visibility
     * is set only when it differs from the current one.
     */
    public final void setDownloadingState(boolean downloading) {
        if (downloading) {
            if (downloadFailLayout.getVisibility() != View.GONE) {
                downloadFailLayout.setVisibility(View.GONE);
            }
            if (downloadLayout.getVisibility() != View.VISIBLE) {
                downloadLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (downloadFailLayout.getVisibility() != View.VISIBLE) {
                downloadFailLayout.setVisibility(View.VISIBLE);
            }
            if (downloadLayout.getVisibility() != View.GONE) {
                downloadLayout.setVisibility(View.GONE);
            }
        }
    }

    public final void showFailed() {
        if(getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        setDownloadingState(false);
    }
}
