/*
 * Builds page fragments from a bundle: createFragment returns an ImmersiveCardListFragment, and
 * createStargedFragment returns a StargedImmersiveCardListFragment.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.vrccard.immersive.StargedImmersiveCardListFragment;

public class ProfileFragmentFactory {

    public static Fragment createFragment(Bundle bundle) {
        return ImmersiveCardListFragment.newInstance(bundle);
    }

    public static Fragment createStargedFragment(Bundle bundle) {
        return StargedImmersiveCardListFragment.newInstance(bundle);
    }
}
