/*
 * Title row of a super topic header. It shows a title text, then either a speech tag or a title
 * icon after a 7dp gap, with a level icon pinned to the right edge. bindData fills the children
 * from SuperTopicHeadData and sets which of them are visible. onMeasure sizes the children and
 * this view to fit its content, and onLayout centers each child vertically. Tapping the level icon
 * logs an action and opens the level scheme from the last bound data. pauseSpeech and resumeSpeech
 * forward to the speech tag.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.card.supertopic.models.SuperTopicHeadData;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.sdk.log.ActionLogger;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.SchemeUtils;

public class SuperTitleView extends ViewGroup {

    private TextView titleView;
    private ImageView titleIconView;
    private SuperPageSpeechTagView speechTagView;
    private ImageView levelIconView;
    /**
     * Last data passed to bindData. The click listener reads it at click time, so a click always
     * uses the latest binding.
     */
    private SuperTopicHeadData headData;

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Chains through to the three-argument constructor, which is where initViews runs.
     */
    public SuperTitleView(Context context) {
        this(context, null);
    }

    private void initViews(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1443, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        titleView = new TextView(context);
        titleView.setTextSize(20);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Loading text shown until bindData sets the real title.
        titleView.setText(R.string.supertopic_header_title_loading);
        titleView.setMaxWidth(DisplayUtils.dp2px(144));
        // The single line with an end ellipsis, capped at 144dp and 9 ems, keeps a long title from
        // pushing the icons out.
        titleView.setMaxEms(9);

        titleIconView = new ImageView(context);
        titleIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // INVISIBLE, not GONE. measure and layout test only for GONE, so before the first bind the
        // speech tag is measured and laid out, and this icon is skipped because it sits in the
        // else branch.
        titleIconView.setVisibility(View.INVISIBLE);

        speechTagView = new SuperPageSpeechTagView(context);
        speechTagView.setVisibility(View.INVISIBLE);

        levelIconView = new ImageView(context);
        levelIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        levelIconView.setVisibility(View.INVISIBLE);
        levelIconView.setOnClickListener(new OnClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 1449, new Class[]{View.class}, Void.TYPE).isSupported) {
                    return;
                }
                // Clicks before the first bindData do nothing.
                if (headData == null) {
                    return;
                }
                ActionLogger.recordAction(getContext(), "3546");
                String levelScheme = headData.getLevelScheme();
                // The scheme is opened only when it is non-empty; the action above is logged
                // either way.
                if (!TextUtils.isEmpty(levelScheme)) {
                    SchemeUtils.openScheme(getContext(), levelScheme);
                }
            }
        });

        // This order sets the drawing order. onMeasure and onLayout reach each child through its
        // field, not by index.
        addView(titleView);
        addView(titleIconView);
        addView(speechTagView);
        addView(levelIconView);
    }


    public SuperTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The boolean is passed to the patch proxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(new Object[]{changed ? (byte) 1 : (byte) 0, l, t, r, b}, this, changeQuickRedirect, false, 1444, new Class[]{boolean.class, int.class, int.class, int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        int measuredHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();

        int titleMeasuredHeight = titleView.getMeasuredHeight();
        int titleMeasuredWidth = titleView.getMeasuredWidth();
        // The title sits at x 0, centered vertically. For example, a 100px row with a 40px title
        // places it from 30 to 70.
        titleView.layout(0, (measuredHeight - titleMeasuredHeight) / 2
                , titleMeasuredWidth, (measuredHeight + titleMeasuredHeight) / 2);

        // The 7dp gap matches the gap onMeasure reserves after the title.
        int offset = titleMeasuredWidth + DisplayUtils.dp2px(7);
        // The speech tag wins over the title icon, the same order onMeasure uses, so at most one
        // of the two is placed.
        if (speechTagView != null && speechTagView.getVisibility() != GONE) {
            int speachTagHeight = speechTagView.getMeasuredHeight();
            int speachTagWidth = speechTagView.getMeasuredWidth();
            speechTagView.layout(offset, (measuredHeight - speachTagHeight) / 2
                    , speachTagWidth + offset, (measuredHeight + speachTagHeight) / 2);
        } else if (titleIconView != null && titleIconView.getVisibility() != GONE) {
            int titleIconHeight = titleIconView.getMeasuredHeight();
            int titleIconWidth = titleIconView.getMeasuredWidth();
            titleIconView.layout(offset, (measuredHeight - titleIconHeight) / 2
                    , titleIconWidth + offset, (measuredHeight + titleIconHeight) / 2);
        }

        // Right-aligned. Because the measured width is the sum of the child widths, this puts the
        // level icon straight after the tag or icon with no extra gap.
        if (levelIconView.getVisibility() != GONE) {
            int iconWidth = levelIconView.getMeasuredWidth();
            int iconHeight = levelIconView.getMeasuredHeight();
            levelIconView.layout(measuredWidth - iconWidth, (measuredHeight - iconHeight) / 2,
                    measuredWidth, (measuredHeight + iconHeight) / 2);
        }


    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 1445, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only the sizes are read; the spec modes are ignored.
        int contentViewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        int contentViewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        int effectWidth = 0;
        int effectHeight = 0;

        if (speechTagView.getVisibility() != GONE) {
            // Measured before the title, so that the title gets only the width left over.
            speechTagView.measure(MeasureSpec.makeMeasureSpec(contentViewWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(contentViewHeight, MeasureSpec.AT_MOST));
            effectWidth += speechTagView.getMeasuredWidth();
            effectHeight += speechTagView.getMeasuredHeight();
        } else if (titleIconView.getVisibility() != GONE) {
            // A visible title icon is forced to 50 by 35dp whatever its image size.
            int titleIconWidth = DisplayUtils.dp2px(50f);
            int titleIconHeight = DisplayUtils.dp2px(35f);
            titleIconView.measure(MeasureSpec.makeMeasureSpec(titleIconWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(titleIconHeight, MeasureSpec.EXACTLY));
            effectWidth += titleIconWidth;
            effectHeight = Math.max(effectHeight, titleIconHeight);
        }
        int levelMaxWidth = 0;
        if (levelIconView.getVisibility() != GONE) {
            // The level icon is a fixed 36 by 28dp. Its width is kept so it can be taken out of
            // the title's allowance and added back to the total.
            levelMaxWidth = DisplayUtils.dp2px(36);
            int levelMaxHeight = DisplayUtils.dp2px(28);
            levelIconView.measure(MeasureSpec.makeMeasureSpec(levelMaxWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(levelMaxHeight, MeasureSpec.EXACTLY));
            effectHeight = Math.max(effectHeight, levelMaxHeight);
        }

        int offset = DisplayUtils.dp2px(7);
        // The title gets the remaining width. For a 300px row, a 100px tag, a 72px level icon and
        // a 14px gap, that is AT_MOST 114px. Its height is capped at 50dp.
        titleView.measure(
                MeasureSpec.makeMeasureSpec(contentViewWidth - effectWidth - levelMaxWidth - offset, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(DisplayUtils.dp2px(50), MeasureSpec.AT_MOST));
        // The 7dp gap and the level width are counted even when those children are GONE, because
        // the gap is always reserved.
        effectWidth += titleView.getMeasuredWidth() + offset + levelMaxWidth;
        effectHeight = Math.max(effectHeight, titleView.getMeasuredHeight());

        // The size wraps the content: the sum of the widths and the tallest child. The parent's
        // exact size, if it gave one, is not used.
        setMeasuredDimension(effectWidth, effectHeight);
    }


    public void bindData(SuperTopicHeadData headData) {
        if (PatchProxy.proxy(new Object[]{headData}, this, changeQuickRedirect, false, 1446, new Class[]{SuperTopicHeadData.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null argument is ignored, and the previous data and views are kept.
        if (headData == null) {
            return;
        }
        this.headData = headData;

        String title = headData.getTitle();
        // headData.getTitle() must be non-null here. A title of 13 or more characters drops to
        // 16sp; 12 or fewer stays at 20sp.
        if (title.length() > 12) {
            titleView.setTextSize(16);
        } else {
            titleView.setTextSize(20);
        }
        titleView.setText(title);
        // The speech tag is paused on every bind, before the code decides whether it stays
        // visible.
        speechTagView.pause();
        String levelIcon = headData.getLevelIcon();
        if (!TextUtils.isEmpty(levelIcon)) {
            levelIconView.setVisibility(VISIBLE);
            ImageLoader.with(getContext()).load(levelIcon).into(levelIconView);
        } else {
            // GONE, so onMeasure and onLayout give it no space. Its 36dp width stays in the
            // title's budget only through the fixed gap and sum logic.
            levelIconView.setVisibility(GONE);
        }
        // Audio info takes priority over a title icon. After a bind, at most one of the speech tag
        // and the title icon is not GONE.
        if (headData.getAudioInfoModel() != null) {
            speechTagView.setVisibility(VISIBLE);
            speechTagView.update(headData.getAudioInfoModel());
            titleIconView.setVisibility(GONE);
        } else if (!TextUtils.isEmpty(headData.getTitleIcon())) {
            speechTagView.setVisibility(GONE);
            titleIconView.setVisibility(VISIBLE);
            ImageLoader.with(getContext()).load(headData.getTitleIcon()).into(titleIconView);
        } else {
            titleIconView.setVisibility(GONE);
            speechTagView.setVisibility(GONE);
        }

    }

    public void pauseSpeech() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1447, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // speechTagView is created in initViews, so it is null only when a patch took over that
        // method.
        if (speechTagView != null) {
            speechTagView.pause();
        }
    }

    public void resumeSpeech() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1448, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (speechTagView != null) {
            speechTagView.resume();
        }
    }
}
