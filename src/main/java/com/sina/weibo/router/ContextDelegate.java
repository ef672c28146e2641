package com.sina.weibo.router;

import android.content.Context;
import android.os.Bundle;

/**
 * Where a route is opened from: the context that starts the screen, told before it starts.
 */
public interface ContextDelegate {
    Context getSourceContext();

    void onPreNavigation(Bundle bundle);
}
