/*
 * Shows a row of round avatars that overlap their neighbours by 5dp. update builds one
 * WBAvatarView per URL; onMeasure sizes the row from the avatar count, and onLayout places the
 * avatars left to right. An empty or null list hides the view.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.weibo.wcff.utils.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class LinearAvatarView extends FrameLayout {


    private static final int  AVARTAR_SIZE  = DeviceInfo.convertDpToPx(20);
    private static final int  BORDER_WIDTH  = DeviceInfo.convertDpToPx(1);
    private static final int  REPEAT_WIDTH = DeviceInfo.convertDpToPx(5);
    /**
     * 包含boder的头像实际大小
     */
    private static final int  AVARTAR_REAL_SIZE = AVARTAR_SIZE;

    private List<WBAvatarView> avatarViews = new ArrayList<>();

    public LinearAvatarView(@NonNull Context context) {
        super(context);
    }

    private WBAvatarView generateAvatarView(){
        WBAvatarView writerImageView = new WBAvatarView(getContext());
        writerImageView.setAvatarBorderColor(getResources().getColor(R.color.white));
        writerImageView.setAvatarBorderWidth(BORDER_WIDTH);
        writerImageView.setAvatarSize(AVARTAR_SIZE);

        writerImageView.setCornerRadius(AVARTAR_SIZE / 2);
        return writerImageView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        //layout avatar
        if (avatarViews!=null && avatarViews.size()>0) {
            for (int i = avatarViews.size() - 1; i >= 0; i--) {
                // Each avatar starts 15dp after the previous one, so neighbours overlap by 5dp.
                int l = (AVARTAR_REAL_SIZE-REPEAT_WIDTH)*i;
                View child = avatarViews.get(i);
                child.layout(l, 0, l + AVARTAR_REAL_SIZE, AVARTAR_REAL_SIZE);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (avatarViews!=null && avatarViews.size()>0) {
            int childCount = avatarViews.size();
            // Width is n avatars minus n-1 overlaps: three avatars give 3*20-2*5 = 50dp; height is
            // one avatar.
            setMeasuredDimension(MeasureSpec.makeMeasureSpec(childCount * AVARTAR_REAL_SIZE - (childCount - 1) * REPEAT_WIDTH, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(AVARTAR_REAL_SIZE, MeasureSpec.EXACTLY));
        }
    }

    public LinearAvatarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(List<String> infoList){
      if(infoList==null || infoList.size()<=0){
          setVisibility(View.GONE);
          return;
      }
        setVisibility(View.VISIBLE);
        removeAllViews();
        avatarViews.clear();

        for(int i=0;i<infoList.size();i++){
            WBAvatarView writerImageView = generateAvatarView();
            avatarViews.add(writerImageView);
        }

        // Children are added in reverse, so the first avatar is added last and drawn on top of the
        // one to its right.
        for (int i=avatarViews.size()-1;i>=0;i--){
            addView(avatarViews.get(i));
        }

        for(int i=0;i<infoList.size();i++){
            // Image URLs map by index to avatarViews, which keeps list order even though the
            // children were added in reverse.
            avatarViews.get(i).displayAvatarImage(infoList.get(i));
        }

        invalidate();
    }
}
