/*
 * Shows a one-line level name above a thin rounded progress bar. onMeasure sizes the text first,
 * fixes the bar at 2dp, and adds a 3dp gap below; onLayout stacks the two children from the top.
 * Callers hide the whole view when the user does not follow, and set the bar from a fraction
 * between 0 and 1.
 */
package com.sina.wbsupergroup.card.supertopic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.weibo.wcfc.utils.SizeUtils;

public class LevelView  extends ViewGroup{

    private TextView levelNameTxt;
    private PercentView percentView;
    /**
     * Extra 3dp added below the bar in the measured height.
     */
    private int fixHeight = SizeUtils.dp2px(3);

    public LevelView(Context context) {
        super(context);
        init(context);
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context){
        levelNameTxt = new TextView(context);
        levelNameTxt.setLines(1);
        levelNameTxt.setTextColor(Color.parseColor("#CCFFFFFF"));
        levelNameTxt.setTextSize(12);

        percentView = new PercentView(context);

        addView(levelNameTxt,generateDefaultLayoutParams());
        addView(percentView,generateDefaultLayoutParams());
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int levelNameHeight = levelNameTxt.getMeasuredHeight();
        int levelNameWidth = levelNameTxt.getMeasuredWidth();

        levelNameTxt.layout(0,0,levelNameWidth,levelNameHeight);

        // The bar spans the view's full width right under the text.
        percentView.layout(0,levelNameHeight,r - l , levelNameHeight + percentView.getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // The text may use up to the offered size, and its measured height decides where the bar
        // starts.
        levelNameTxt.measure(MeasureSpec.makeMeasureSpec(widthSize,MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(heightSize,MeasureSpec.AT_MOST));
        int levelHeight = levelNameTxt.getMeasuredHeight();

        percentView.measure(widthMeasureSpec,MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(2),MeasureSpec.EXACTLY));

        setMeasuredDimension(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(levelHeight + percentView.getMeasuredHeight() + fixHeight, MeasureSpec.EXACTLY));
    }

    public void setLevelName(String levelName){
        levelNameTxt.setText(levelName);
    }

    public void setFollowStatus(boolean follow){
        levelNameTxt.setVisibility(follow ? VISIBLE :INVISIBLE);
        percentView.setVisibility(follow ? VISIBLE : INVISIBLE);
        setVisibility(follow ? VISIBLE :INVISIBLE);
    }

    public void setLevelPercent(double percent){
        // The bar shows only for a non-NaN percent of 0 or more; the value is used as a fraction,
        // so 0.3 on a 200 px bar fills 60 px.
        percentView.setVisibility(!Double.isNaN(percent) && Double.compare(percent,0.0d)>=0
                ? VISIBLE : INVISIBLE);
        percentView.setPercent(percent);
        percentView.invalidate();
    }

    /**
     * Draws the bar offscreen, then paints that bitmap through a shader inside a pill shape, so
     * both the track and the fill get rounded ends.
     */
    private static class PercentView extends View{

        private double percent = 0.0d;

        public PercentView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            int width = getWidth();
            int height = getHeight();

            // Bitmap.createBitmap rejects a zero size, so nothing is drawn before layout.
            if(height == 0 || width ==0) return;

            Bitmap output = Bitmap.createBitmap(width,height, Bitmap.Config.ARGB_8888);
            Canvas canvasMask = new Canvas(output);


            float progressLength = (float) (width * percent );


            final int color = Color.parseColor("#A5FFFFFF");
            paint.setColor(color);
            canvasMask.drawRect(new RectF(0,0,width,height),paint);

            paint.setColor(Color.parseColor("#FFA170"));
            // Fills shorter than the bar height start at -height so their rounded left end lies
            // off the bitmap; with height 5 and fill 3 the rect runs from -5 to 3. A percent of 0
            // leaves nothing visible.
            canvasMask.drawRoundRect(new RectF(progressLength < height ? height * -1 : 0 ,0,progressLength,height),height/2f,height/2f,paint);

            Paint shaderPaint = new Paint();
            shaderPaint.setShader(new BitmapShader(output, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            // This round rect of the whole view trims the offscreen bitmap to the pill outline.
            canvas.drawRoundRect(new RectF(0,0,width,height),height/2f,height/2f,shaderPaint);
        }

        private void setPercent(double percent){
            this.percent = percent;
        }
    }
}
