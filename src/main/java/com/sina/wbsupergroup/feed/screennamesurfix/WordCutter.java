/*
 * Lays out a chain of screen-name pieces on one line and shrinks them to fit a width.
 * buildNickNameSurfix joins each piece's display text into screenNameForShow, giving every piece
 * its start index in that joined text, then updateDrawAreaInfo places each piece's draw rectangle
 * directly after the previous one. cutNickNameSurfix works on a sorted copy, asking pieces from
 * the highest-ranked down to ellipsize until one succeeds, and records the total width removed.
 * The list is shared with the caller, and its items are changed in place.
 */
package com.sina.wbsupergroup.feed.screennamesurfix;

import android.text.TextUtils;

import com.sina.wbsupergroup.sdk.models.ScreenNameSurfix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WordCutter {
    private final List<ScreenNameSurfix> screenNameSurfixList;
    private String screenNameForShow;

    private int nickNameShortenWidth;

    private final int maxWidth;

    /**
     * Orders by type ascending, then empty text before non-empty, then shorter text before longer.
     * cutNickNameSurfix walks the sorted copy from the end, so the highest type, and within it the
     * longest text, is tried first: types 1 and 2 give 1 - 2 = -1, so the type-2 piece is cut
     * first. A null is ranked by the other item's absolute type.
     */
    private final Comparator<ScreenNameSurfix> screenNameSurfixComparator = new Comparator<ScreenNameSurfix>() {
        @Override
        public int compare(ScreenNameSurfix o1, ScreenNameSurfix o2) {
            if (o1 == o2) {
                return 0;
            }
            if (o1 != null && o2 == null) {
                return Math.abs(o1.getType());
            }
            if (o1 == null && o2 != null) {
                return -Math.abs(o2.getType());
            }
            if (o1.getType() != o2.getType()) {
                return o1.getType() - o2.getType();
            }

            if (!TextUtils.isEmpty(o1.getText()) && TextUtils.isEmpty(o2.getText())) {
                return 1;
            }
            if (TextUtils.isEmpty(o1.getText()) && !TextUtils.isEmpty(o2.getText())) {
                return -1;
            }
            if (TextUtils.isEmpty(o1.getText()) || TextUtils.isEmpty(o2.getText())) {
                return 0;
            }
            return o1.getText().length() - o2.getText().length();
        }
    };

    /**
     * The list is kept by reference and may be null; every method treats a null list as empty.
     */
    public WordCutter(int maxWidth, List<ScreenNameSurfix> screenNameSuxfixList) {
        this.maxWidth = maxWidth;
        this.screenNameSurfixList = screenNameSuxfixList;
    }

    /**
     * The first non-null piece starts at layoutCenterX and keeps its existing top; each later
     * piece starts at the previous x plus the previous width, on the same y. Example: center 100
     * and draw widths 40 and 30 give spans 100-140 and 140-170. Null entries are skipped and do
     * not break the chain.
     */
    private void updateDrawAreaInfo(int layoutCenterX) {
        ScreenNameSurfix preSurfix = null;
        int currentX = layoutCenterX;
        int currentY = 0;
        if (screenNameSurfixList != null) {
            for (int i = 0; i < screenNameSurfixList.size(); i++) {
                ScreenNameSurfix surfix = screenNameSurfixList.get(i);
                if (surfix != null) {
                    if (preSurfix != null) {
                        surfix.setFirstCharIndexInChain(preSurfix.getLastCharIndexInChainText() + 1);
                    } else {
                        surfix.setFirstCharIndexInChain(0);
                    }
                    if (preSurfix == null) {
                        currentX = layoutCenterX;
                        currentY = surfix.getDrawArea().top;
                    } else {
                        // The previous rectangle was just set to that piece's draw width, so this
                        // advances by exactly that width.
                        currentX += preSurfix.getDrawArea().width();
                    }
                    surfix.getDrawArea().set(currentX, currentY, surfix.getNickNameDrawWidth() + currentX, currentY +
                            surfix.getTextHeight());
                    preSurfix = surfix;
                }
            }
        }
    }


    /**
     * With needReset, each piece is reset before its text is read, so the joined text and indexes
     * come from the reset state. Pieces must be handled in list order, because each start index
     * follows the previous piece's last index: if one piece ends at index 4, the next starts at 5.
     */
    public void buildNickNameSurfix(boolean needReset, int layoutCenterX) {
        if (screenNameSurfixList == null) {
            this.screenNameForShow = "";
            return;
        }
        StringBuilder textBuilder = new StringBuilder();
        ScreenNameSurfix preSurfix = null;
        for (int i = 0; screenNameSurfixList != null && i < screenNameSurfixList.size(); i++) {
            ScreenNameSurfix surfix = screenNameSurfixList.get(i);
            if (surfix != null) {
                if (needReset) {
                    surfix.reset();
                }
                surfix.setFirstCharIndexInChain(preSurfix == null ? 0 : preSurfix.getLastCharIndexInChainText() + 1);
                textBuilder.append(surfix.getTextForShow());
                preSurfix = surfix;
            }
        }
        // A null list yields "" and returns before any draw area is touched.
        this.screenNameForShow = textBuilder.toString();
        updateDrawAreaInfo(layoutCenterX);
    }

    /**
     * Sorting a copy leaves the shared list's order intact. Each attempt is given the container
     * width minus the width already cut by earlier attempts, and failed attempts still add their
     * cut width. Example: container 300, first piece fails with 20 cut, so the next gets 280.
     * Returns false when the list is null or empty or no piece succeeds.
     */
    public boolean cutNickNameSurfix(int ContainerNickNameWidth, int nickNamePaddingRight) {
        boolean result = false;
        List<ScreenNameSurfix> temp = new ArrayList<>();
        if (screenNameSurfixList != null) {
            temp.addAll(screenNameSurfixList);
            Collections.sort(temp, screenNameSurfixComparator);
        }
        // Reset on every call, so the getter reports only the latest cut.
        nickNameShortenWidth = 0;
        for (int i = temp.size() - 1; i >= 0; i--) {
            ScreenNameSurfix surfix = temp.get(i);
            if (surfix != null) {
                if (surfix.ellipsis(maxWidth, ContainerNickNameWidth - nickNameShortenWidth, nickNamePaddingRight)) {
                    // 裁剪成功
                    nickNameShortenWidth += surfix.getCutNickNameSurfixWidth();
                    result = true;
                    break;
                }
                // 裁减失败继续
                nickNameShortenWidth += surfix.getCutNickNameSurfixWidth();
            }
        }
        return result;
    }

    /**
     * Last item in the original (unsorted) order; it may be null.
     */
    public ScreenNameSurfix getLastWord() {
        if (screenNameSurfixList == null || screenNameSurfixList.size() == 0) {
            return null;
        }
        return screenNameSurfixList.get(screenNameSurfixList.size() - 1);
    }


    /**
     * Sum of the draw widths of the non-null pieces; 0 for a null list.
     */
    public int getNickNameDrawWidth() {
        if (screenNameSurfixList == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < screenNameSurfixList.size(); i++) {
            ScreenNameSurfix surfix = screenNameSurfixList.get(i);
            if (surfix != null) {
                width += surfix.getNickNameDrawWidth();
            }
        }
        return width;
    }

    public int getNickNameShortenWidth() {
        return nickNameShortenWidth;
    }

    /**
     * Never null: "" before the first build.
     */
    public String getScreenNameForShow() {
        return screenNameForShow == null ? "" : screenNameForShow;
    }

}
