package com.sina.wbsupergroup.sdk.guide;

import java.util.Comparator;

/**
 * Orders guides from the highest priority down; guides of equal priority keep their declaration
 * order, so no two types ever compare equal.
 */
public class GuideTypeComparator implements Comparator<GuideType> {

    @Override
    public int compare(GuideType left, GuideType right) {
        if (left.getGuidePriority() != right.getGuidePriority()) {
            return Integer.compare(right.getGuidePriority(), left.getGuidePriority());
        }
        return Integer.compare(left.ordinal(), right.ordinal());
    }
}
