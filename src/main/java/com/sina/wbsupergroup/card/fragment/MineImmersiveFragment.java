/*
 * Configures an immersive root page with no title bar, pull-to-refresh allowed, no loading cover
 * and a fixed cover height. It reports page start or end to the log helper whenever user
 * visibility is set, and it tags statistics with a fixed ui code.
 */
package com.sina.wbsupergroup.card.fragment;

import com.sina.wbsupergroup.card.supertopic.ImmersiveRootFragment;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.statistics.StatisticInfo;

public class MineImmersiveFragment extends ImmersiveRootFragment {

    /**
     * Becomes true on the first visible callback and stays true afterwards.
     */
    boolean inited = false;

    @Override
    public void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (!visible) {
            return;
        }
        // The only effect is setting inited on the first visible call; later calls change nothing.
        if (!inited || headPresenter != null) {
            if (!inited) {
                inited = true;
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every call logs either a start or an end, depending on the flag the host passes.
        if (isVisibleToUser) {
            LogHelper.onFragmentPageStart(getContext());
        } else {
            LogHelper.onFragmentPageEnd(getContext());
        }
    }

    @Override
    public boolean showTitleBar() {
        return false;
    }

    @Override
    public void statistic(StatisticInfo info) {
        super.statistic(info);
        // The parent's data is added first; a null info is left alone.
        if (info == null) {
            return;
        }
        info.putInfo("uicode", "30000271");
    }

    @Override
    protected boolean canRefresh() {
        return true;
    }

    @Override
    protected boolean showLoadingCoverLayout() {
        return false;
    }

    @Override
    protected int calculateCoverHeight() {
        // Converted from density-independent pixels, so the pixel height scales with screen
        // density.
        return SizeUtils.dp2px(147f);
    }
}
