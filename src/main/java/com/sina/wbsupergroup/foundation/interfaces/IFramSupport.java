/*
 * Lets a component scroll to its top, animated or not, with extra Bundle data.
 */
package com.sina.wbsupergroup.foundation.interfaces;

import android.os.Bundle;

public interface IFramSupport {

    void scrollToTop(boolean animate, Bundle extendInfo);

}
