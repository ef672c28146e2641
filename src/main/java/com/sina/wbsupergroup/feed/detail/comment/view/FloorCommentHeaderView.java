/*
 * Renders the comment filter bar. update clears the row and, for a non-empty filter list, adds one
 * fixed-size clickable tag per FilterInfo. The default entry is styled with the main color and the
 * selected background, the rest in gray. Each tag carries its FilterInfo as the view tag, and a
 * click passes that object to the listener registered through setOnFilterSelectedListener. A null
 * or empty list hides the whole bar.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.model.RootCommentObject;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;

import java.util.List;

public class FloorCommentHeaderView extends LinearLayout {

    /**
     * Pixel sizes are computed once per instance when the view is created.
     */
    private int dp12 = SizeUtils.dp2px(12);
    private int dp22 = SizeUtils.dp2px(22);
    private int dp60 = SizeUtils.dp2px(60);
    private int dp11 = SizeUtils.dp2px(11);
    private int dp2 = SizeUtils.dp2px(2);

    private Theme mTheme;
    private OnFilterSelectedListener mListener;

    public FloorCommentHeaderView(Context context) {
        super(context);
        mTheme = Theme.getInstance(getContext());
        init();
    }

    private void init(){
        setOrientation(HORIZONTAL);
        setBackgroundColor(mTheme.getColorFromIdentifier(R.color.text_color_white));
        // The 12 dp left padding plus each tag's 6 dp left margin puts the first tag 18 dp from
        // the edge.
        setPadding(dp12, 0, 0, 0);
    }


    public void update(@Nullable String title, @Nullable RootCommentObject.FilterGroupInfo filterGroupInfo, @Nullable List<RootCommentObject.FilterInfo> filterInfoList){
        // Clearing first keeps repeated update calls from stacking duplicate tags.
        removeAllViews();
        if (filterInfoList == null || filterInfoList.size() == 0){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            // 每个筛选项对应一个可点击的标签
            for (RootCommentObject.FilterInfo info : filterInfoList  ) {
                TextView tv = new TextView(getContext());
                tv.setText(info.getTitle());
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                tv.setGravity(Gravity.CENTER);
                tv.setPadding(dp12, dp2, dp12, dp2);
                tv.setClickable(true);
                // Style comes only from isDefault, so the highlighted tag changes only through a
                // later update call, not on click.
                if (info.isDefault()){
                    tv.setTextColor(ColorUtils.getMainColor());
                    tv.setBackground(Theme.getInstance().getDrawableFromIdentifier(R.drawable.detail_comment_filter_slected_text_bg));
                }else{
                    tv.setTextColor(mTheme.getColorFromIdentifier(R.color.common_gray_93));
                    tv.setBackground(Theme.getInstance().getDrawableFromIdentifier(R.drawable.detail_comment_filter_unselected_text_bg));
                }

                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is read at click time, so it may be registered before or
                        // after update.
                        if (mListener != null){
                            mListener.onSelected((RootCommentObject.FilterInfo)v.getTag());
                        }
                    }
                });
                tv.setTag(info);

                // Each tag is a fixed 60 x 22 dp. With 11 dp top and bottom margins the row is 44
                // dp tall, and the 6 dp side margins leave 12 dp between neighbouring tags.
                LinearLayout.LayoutParams params = new LayoutParams(dp60, dp22);

                params.rightMargin = dp12 / 2;
                params.leftMargin = dp12 / 2;
                params.topMargin = dp11;
                params.bottomMargin = dp11;
                addView(tv, params);
            }
        }
    }

    public void showBottomLine(boolean show){

    }

    public void setOnFilterSelectedListener(OnFilterSelectedListener listener){
        this.mListener = listener;
    }

    public interface OnFilterSelectedListener{
        void onSelected(RootCommentObject.FilterInfo filterInfo);
    }
}
