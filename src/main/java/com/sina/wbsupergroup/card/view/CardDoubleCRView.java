/*
 * Renders a card of type 1033 as a two-column grid of single-line titles, each followed by an
 * optional icon. update() casts the card info to CardDoubleCRModel and passes it to the inner
 * DoubleColMultiRowView. That view reuses, creates or removes SubCardView children so that their
 * number matches the model's sub-card list. It places even indices in the left column and odd ones
 * on the right, starting a new row after each pair. Each SubCardView narrows its text to leave
 * room for the icon, and on click it opens its sub-card's scheme and logs that sub-card's action.
 */
package com.sina.wbsupergroup.card.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.wbsupergroup.card.model.CardDoubleCRModel;
import com.sina.wbsupergroup.card.model.CardDoubleCRSubModel;
import com.sina.wbsupergroup.card.model.PageCardInfo;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.image.ImageLoader;
import com.sina.weibo.wcff.utils.DeviceInfo;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.ArrayList;
import java.util.List;

public class CardDoubleCRView extends BaseCardView{
    /**
     * These pixel sizes are converted from dp when each instance is created. MARGIN_BOTTOM is
     * zero, so it adds nothing to the measured height.
     */
    private int DEFAULT_MEASURE_HEIGHT = SizeUtils.dp2px(100);
    private int DEFAULT_ICON_SIZE = SizeUtils.dp2px(14);
    private int ICON_MARGIN_RIGHT = SizeUtils.dp2px(1);
    private int MARGIN_TOP = SizeUtils.dp2px(12);
    /**
     * This gap is the left offset of right-column text, and it is subtracted from the text width
     * of every cell in both columns.
     */
    private int MIDDLE_DIS = SizeUtils.dp2px(18);
    private int MARGIN_BOTTOM = SizeUtils.dp2px(0);
    /**
     * This gap follows every row, both in the height sum in onMeasure and in the row step in
     * onLayout, so the two methods stay in agreement.
     */
    private int LINE_DISTANCE = SizeUtils.dp2px(6);
    /**
     * This is the gap between the end of the text and the icon. onLayout drops it when the title
     * is ellipsized.
     */
    private int TEXT_ICON_DIS = SizeUtils.dp2px(9);

    /**
     * Set in initLayout; update() calls into it without a null check.
     */
    private DoubleColMultiRowView rootView;

    public CardDoubleCRView(WeiboContext context) {
        super(context);
    }

    public CardDoubleCRView(WeiboContext context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initLayout() {
        rootView = new DoubleColMultiRowView(getContext());
        return rootView;
    }

    @Override
    protected void postInit() {
        super.postInit();
        // Both margin values are set to 18dp only after the base setup has run.
        setMarginValues(DeviceInfo.convertDpToPx(18), DeviceInfo.convertDpToPx(18));
    }

    @Override
    protected void update() {
        PageCardInfo info = getPageCardInfo();
        if (info == null){
            return;
        }
        // Only type 1033 is drawn, and the cast relies on that type always arriving as a
        // CardDoubleCRModel. Cards of any other type leave the grid as it was.
        if (1033==info.getCardType()){
            CardDoubleCRModel model = (CardDoubleCRModel)info;
            rootView.update(model);
        }
    }

    class DoubleColMultiRowView extends ViewGroup {
        /**
         * Holds the same views, in the same order, as those passed to addView. onMeasure and
         * onLayout read only this list, so a child's index decides its column and row.
         */
        private List<SubCardView> subCardViews = new ArrayList<SubCardView>();

        public DoubleColMultiRowView(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int count = subCardViews.size();
            // Layout starts MARGIN_TOP below the top, with the first child at x = 0.
            int tempTop = MARGIN_TOP;
            int tempLeft = 0;
            for (int i = 0; i < count; i++) {
                SubCardView itemView = subCardViews.get(i);
                int height = itemView.getMeasuredHeight();
                int width = itemView.getMeasuredWidth();
                itemView.layout(tempLeft, tempTop, tempLeft + width, tempTop + height);
                if (i % 2 == 0) {
                    // The next child starts at its left neighbour's width. A SubCardView reports
                    // the full width it is offered, so this is half the container width, for
                    // example 270 px in a 540 px grid.
                    tempLeft = width;
                } else {
                    tempLeft = 0;
                    // The row step uses the right child's height. onMeasure sums the left child's
                    // height instead, which gives the same result because every cell is one text
                    // line.
                    tempTop += (height + LINE_DISTANCE);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Each column is offered half the width. With an odd width, one pixel is left unused.
            int childWidth = width / 2;
            int count = subCardViews.size();
            int totalHeight = MARGIN_TOP;
            for (int i = 0; i < count; i++) {
                SubCardView child = subCardViews.get(i);
                int widthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST);
                // If the parent gives a height size of 0, each child is capped at
                // DEFAULT_MEASURE_HEIGHT instead.
                int heightSpec = MeasureSpec.makeMeasureSpec((height == 0 ? DEFAULT_MEASURE_HEIGHT : height), MeasureSpec.AT_MOST);
                child.measure(widthSpec, heightSpec);
                // Only left-column children add to the height, once per row. For example, at 3x
                // density with 48 px cells, 3 children give 36 + 2 × (48 + 18) = 168 px.
                if (i % 2 == 0) {
                    totalHeight += child.getMeasuredHeight();
                    totalHeight += LINE_DISTANCE;
                }
            }
            setMeasuredDimension(width, totalHeight + MARGIN_BOTTOM);
        }

        /**
         * This is the last bound model. The next update() counts its sub-cards as the number of
         * existing views.
         */
        private CardDoubleCRModel mCard;

        public void update(CardDoubleCRModel card) {
            int newSize = 0;
            if (card != null && !CollectionUtil.isEmpty(card.getSubCards())) {
                newSize = card.getSubCards().size();
            }

            int oldSize = 0;
            if (mCard != null && !CollectionUtil.isEmpty(mCard.getSubCards())) {
                oldSize = mCard.getSubCards().size();
            }

            // minSize holds the larger of the two counts, so the loop visits every index present
            // in either list.
            int minSize = Math.max(newSize,oldSize);
            for (int i = 0; i < minSize; i++) {
                if (i<newSize && i<oldSize){
                    // An index present in both lists rebinds the existing view without re-adding
                    // it.
                    SubCardView subCardView = subCardViews.get(i);
                    CardDoubleCRSubModel model = card.getSubCards().get(i);
                    subCardView.update(model);
                }else if (i <newSize){
                    SubCardView subCardView = new SubCardView(getContext());
                    // The column flag comes from the index parity and is set before the first bind
                    // and before the view is added.
                    subCardView.leftColumn = (i%2==0);
                    CardDoubleCRSubModel model = card.getSubCards().get(i);
                    subCardView.update(model);
                    addView(subCardView);
                    subCardViews.add(subCardView);
                }else if (i <oldSize){
                    // earlier removals shift the surplus views down to index newSize
                    SubCardView subCardView = subCardViews.get(newSize);
                    removeView(subCardView);
                    subCardViews.remove(subCardView);
                }
            }
            // Stored only after the views are reconciled. For example, going from 5 sub-cards to 2
            // rebinds indices 0 and 1, then removes the view at index 2 three times.
            this.mCard = card;
        }
    }

    class SubCardView extends ViewGroup{

        /**
         * Fixed when the cell is created. It decides whether the text is shifted by MIDDLE_DIS and
         * whether ICON_MARGIN_RIGHT is subtracted.
         */
        private boolean leftColumn;

        /**
         * The click listener reads this field, and update() compares against it.
         */
        private CardDoubleCRSubModel mSubCard;


        private ImageView subIcon;
        private TextView subText;
        public SubCardView(Context context) {
            super(context);
            subText = new TextView(getContext());
            subText.setSingleLine();
            subText.setTextSize(16);
            subText.setEllipsize(TextUtils.TruncateAt.END);
            addView(subText);

            subIcon = new ImageView(getContext());
            addView(subIcon);

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks before any bind, or after binding a null model, do nothing.
                    if (mSubCard != null) {
                        SchemeUtils.openScheme(getOuter().mContext, mSubCard.getScheme());
                        LogHelper.log(getContext(), mSubCard.getActionLog());
                    }
                }
            });
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int textW = subText.getMeasuredWidth();
            int textH = subText.getMeasuredHeight();
            // Right-column text starts MIDDLE_DIS in, which leaves the gap between the columns.
            int textL = leftColumn ? 0 : MIDDLE_DIS;
            subText.layout(textL,0,textL+textW,textH);

            int iconW = subIcon.getMeasuredWidth();
            int iconH = subIcon.getMeasuredHeight();
            // The icon follows the measured text, so a short title keeps its icon next to the text
            // rather than at the cell's edge.
            int iconL = textL+textW;
            Layout textLayout = subText.getLayout();
            int space = TEXT_ICON_DIS;
            if (textLayout != null){
                // getLayout() is null before the text has been laid out. A failed ellipsis lookup
                // is ignored and keeps the normal gap.
                try {
                    int ellipsisCount = textLayout.getEllipsisCount(0);
                    // ellipsized text already fills its width, so no gap before the icon
                    if (ellipsisCount > 0){
                        space = 0;
                    }
                }catch(Throwable throwable){

                }
            }
            iconL+=space;
            // The icon is centred on the text line. For example, a 60 px line with a 42 px icon
            // spans 9 to 51.
            subIcon.layout(iconL,(textH-iconH)/2,iconL+iconW,(textH+iconH)/2);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // The icon is measured even when it is GONE, so its width is reserved whether or not
            // an icon URL exists.
            subIcon.measure(MeasureSpec.makeMeasureSpec(DEFAULT_ICON_SIZE,MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(DEFAULT_ICON_SIZE,MeasureSpec.EXACTLY));
            int iconWidth = subIcon.getMeasuredWidth();
            // For example, a 540 px cell at 3x density gives 540 − 42 − 27 − 54 = 417 px for the
            // text. A right-column cell also loses ICON_MARGIN_RIGHT, leaving 414 px.
            int textWidth = width - iconWidth - TEXT_ICON_DIS - MIDDLE_DIS;
            if (!leftColumn){
                textWidth -= ICON_MARGIN_RIGHT;
            }
            // AT_MOST lets a short title report its natural width, which onLayout uses to place
            // the icon.
            subText.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.AT_MOST),heightMeasureSpec);
            int height = subText.getMeasuredHeight();
            // The cell takes the full offered width, and its height comes from the text alone.
            setMeasuredDimension(width,height);
        }

        public void update(CardDoubleCRSubModel model) {
            // Visuals are rebuilt on the first bind, or when sameUI reports a difference from the
            // previous model.
            if (mSubCard == null || !mSubCard.sameUI(model)) {
                // A null model shows empty text, black text and a hidden icon.
                String text = model==null?"":model.getTitle();
                subText.setText(text);
                String hexColor = model==null?null:model.getTextColor();
                int color = Color.BLACK;
                try {
                    // A missing or unparsable color throws, which is caught, and the text stays
                    // black.
                    color = Color.parseColor(hexColor);
                }catch (Exception e){

                }
                subText.setTextColor(color);
                if (model != null && !TextUtils.isEmpty(model.getIconUrl())) {
                    subIcon.setVisibility(VISIBLE);
                    ImageLoader.with(getContext()).url(model.getIconUrl()).into(subIcon);
                }else{
                    subIcon.setVisibility(GONE);
                }
                invalidate();
            }
            // Updated even when the visuals were skipped, so clicks use the newest scheme and
            // action log.
            mSubCard = model;
        }

        final CardDoubleCRView getOuter() {
            return CardDoubleCRView.this;
        }
    }
}
