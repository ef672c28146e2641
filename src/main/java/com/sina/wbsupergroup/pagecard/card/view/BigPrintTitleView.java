/*
 * Lays out a card title row made of a type icon and a UserStructTextView, inflated from
 * page_big_print_title by each constructor. onMeasure lets the normal RelativeLayout pass run and
 * then remeasures the user text so it cannot be wider than the space left beside the icon.
 * setUserInfo and setTypeIcon fill the two parts.
 */
package com.sina.wbsupergroup.pagecard.card.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.feed.R;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.image.ImageLoadApi;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DisplayUtils;

/**
 * 大印样式card，标题布局
 *
 */
public class BigPrintTitleView extends RelativeLayout {

    private UserStructTextView userTextView;
    private ImageView typeIcon;
    private int iconSpacing;

    public BigPrintTitleView(@NonNull Context context) {
        super(context);
        initView();
    }

    public BigPrintTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BigPrintTitleView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.page_big_print_title, this);
        typeIcon = findViewById(R.id.iv_type_icon);
        userTextView = findViewById(R.id.user_text_view);
        // Gap reserved between the icon and the text when onMeasure limits the text width.
        iconSpacing = DisplayUtils.dp2px(20);
    }

    /**
     * After the normal pass, a visible user text is remeasured with an at-most width equal to the
     * available width minus the icon's measured width minus 20dp, and with an unbounded height.
     * For example, at density 3 a width of 1000 px with a 60 px icon leaves 1000 - 60 - 60 = 880
     * px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(userTextView.getVisibility() == VISIBLE) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width - typeIcon.getMeasuredWidth() - iconSpacing, MeasureSpec.AT_MOST);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);
            userTextView.measure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    public void setUserInfo(String title, JsonUserInfo jsonUserInfo){
        userTextView.setUserText(title, jsonUserInfo);
    }

    /**
     * An empty or null URL hides the icon and skips loading; otherwise the icon is made visible
     * before the image request.
     */
    public void setTypeIcon(String url){
        if(TextUtils.isEmpty(url)){
            typeIcon.setVisibility(GONE);
            return;
        }
        typeIcon.setVisibility(VISIBLE);
        ImageLoadApi.ImageRequestBuilder builder = ImageLoader.with(getContext());
        builder.load(url);
        builder.into(typeIcon);
    }
}
