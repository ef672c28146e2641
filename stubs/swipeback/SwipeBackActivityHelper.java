package swipeback;

import android.app.Activity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * Stand-in for a swipe-back helper library: hands on to the swipe-back layout stand-in, with the
 * scrim colour kept.
 */
public class SwipeBackActivityHelper {
    private final me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper helper;

    public SwipeBackActivityHelper(Activity activity) {
        helper = new me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper(activity);
    }

    private int color;

    public void setColor(int color) {
        this.color = color;
    }

    public void initSwipeBack() {
        helper.onActivityCreate();
        helper.getSwipeBackLayout().setScrimColor(color);
    }

    public void onPostCreate() {
        helper.onPostCreate();
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return helper.getSwipeBackLayout();
    }
}
