/*
 * Static helper that both card list views call from setPostButton; its method body is empty, so
 * the call leaves the button unchanged.
 */
package com.sina.wbsupergroup.page.cardlist;

import com.sina.wbsupergroup.foundation.view.ComposerButton;

public final class PostButtonHelper {
    public static void attachPostButton(CardListContract.View view, ComposerButton composerButton) {
    }
}
