/*
 * Title row for a big-print card: it inflates a layout holding a type icon and a user-struct text
 * view, shows or hides the icon by URL, and passes content and user info to the text view. After
 * the normal measure pass it measures the text view again so its width stays within what is left
 * beside the icon and a fixed 20dp gap.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.models.JsonButton;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;

/**
 * 标题模块，包含类型图标和用户结构文本
 */
public class BigPrintTitleView extends RelativeLayout {

    private static final String TAG = BigPrintTitleView.class.getSimpleName();
    private ImageView mIvTypeIcon;
    private UserStructTextView mUserStructTextView;
    private int mOccupySpace;
    private String mIconUrl;
    private String mContent;
    private JsonUserInfo mUserInfo;
    private JsonButton mJsonButton;

    public BigPrintTitleView(@NonNull Context context) {
        super(context);
        init();
    }

    public BigPrintTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BigPrintTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.page_big_print_title, this, true);
        mIvTypeIcon = (ImageView) findViewById(R.id.iv_type_icon);
        mUserStructTextView = (UserStructTextView) findViewById(R.id.user_text_view);

        // Reserved horizontal space, converted from 20dp to pixels once at init.
        mOccupySpace = DeviceInfo.convertDpToPx(20);
    }

    public void displayTypeIcon(String url) {
        mIconUrl = url;
        // An empty or null URL hides the icon with GONE, so it takes no layout space.
        if (TextUtils.isEmpty(url)) {
            mIvTypeIcon.setVisibility(GONE);
        } else {
            mIvTypeIcon.setVisibility(VISIBLE);
            ImageLoader.with(getContext()).url(url).into(mIvTypeIcon);
        }
    }

    public void displayUserStruct(String content, JsonUserInfo userInfo) {
        mContent = content;
        mUserInfo = userInfo;
        mUserStructTextView.display(content, userInfo);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The text view is measured again after super.onMeasure so the icon's measured width is
        // known; only the child's measured size changes, while this layout keeps the size super
        // set.
        if (mUserStructTextView.getVisibility() == VISIBLE) {
            // Example: a 1080px width, a 60px icon and 60px reserved at 3x density give an AT_MOST
            // limit of 960px; the height is left unconstrained.
            int tmpSpec = MeasureSpec.makeMeasureSpec(
                    width - mIvTypeIcon.getMeasuredWidth() - mOccupySpace,
                    MeasureSpec.AT_MOST);
            mUserStructTextView.measure(
                    tmpSpec,
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED));
        }
    }

}
