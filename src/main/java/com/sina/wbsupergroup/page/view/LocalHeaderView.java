/*
 * Header view for the immersive head interface that draws only a background color inside a 16:9
 * box. It holds no children, and every interface callback is left empty, so card data, images and
 * loading state change nothing on screen.
 */
package com.sina.wbsupergroup.page.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.card.supertopic.view.ImmersiveHeadView;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;
import com.sina.weibo.wcff.WeiboContext;

public class LocalHeaderView extends ViewGroup implements ImmersiveHeadView {


    /**
     * Only this constructor sets the gray background, and it builds the view on the page context's
     * activity.
     */
    public LocalHeaderView(@NonNull WeiboContext pageContext) {
        this(pageContext.getActivity());
        setBackgroundColor(getResources().getColor(R.color.common_gray_a3));
    }

    public LocalHeaderView(@NonNull Context context) {
        super(context);
    }

    public LocalHeaderView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LocalHeaderView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The card data is ignored, so the header's look never depends on it.
     */
    @Override
    public void updateHeaderUI(ImmersiveHeadCard front) {

    }

    @Override
    public void updateTopicImage(String imgUrl) {

    }

    @Override
    public void setLoadingVisibility(int visibility) {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRelease() {

    }

    /**
     * No children are positioned; the view shows only what its background draws.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows a 16:9 aspect ratio of the given width.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height spec is ignored: a width of 1080 gives 1080 / 16 * 9 = 607.5, which is
        // truncated to 607.
        setMeasuredDimension(width, (int) (width / 16.0f * 9.0f));
    }
}
