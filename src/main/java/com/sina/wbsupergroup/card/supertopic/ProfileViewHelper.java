/*
 * Offers a static hook that takes a profile header view and an object; its body does nothing.
 */
package com.sina.wbsupergroup.card.supertopic;

public final class ProfileViewHelper {

    public static void bindView(ProfileFragmentContract.View headView, Object o) {
    }
}
