/*
 * Custom view that draws a rounded, shadowed tooltip bubble with a triangular arrow above or below
 * it, showing a title and optional content text. The constructor reads styled attributes and
 * converts dp/sp values. measureWidthAndHeight then picks a layout (single line, wrapped, or title
 * plus content) and stores text bounds and heights in fields that onMeasure and onDraw both reuse.
 * Setters change the text or arrow placement and trigger a remeasure or redraw, and the margin
 * setters clamp the arrow offset through checkMargin. Text wider than the reference string WORD12
 * is wrapped to that width or, for a title with content, cut and followed by MORE.
 */
package com.sina.wbsupergroup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.sina.wbsupergroup.foundation.R;

public class WeiboCommonPopView extends View {


    /**
     * Suffix drawn after a truncated title when content is also shown.
     */
    public static final String MORE = "...";
    /**
     * Reference string whose measured width at title size sets maxLength, the widest text drawn
     * before wrapping or truncation.
     */
    public static final String WORD12 = "微博微博微博微博微博微博微博";
    public static final int TEXTNUM = 12;
    public static final int CONTENTSIZE = 13;
    public static final int TITLESIZE = 14;
    /**
     * Alpha 216 of 255 lets the bubble and arrow show slightly through.
     */
    public static final int BACKGROUND_ALPHA = 216;
    public static final int NO_ALPHA = 255;
    public static final int TEXT_ALPHA = 216;
    public static final int BACKGROUND_COLOR = Color.parseColor("#f5b22a");
    public static final int TEXT_COLOR = Color.parseColor("#ffffff");
    public static final int SHADOW_COLOR = Color.parseColor("#26000000");


    private boolean hascontent=false;//是否有详细信息
    private boolean istrianglecenter=false;//三角形是否居中
    private boolean isfromright=false;//是否靠右

    private int leftmargin;//左外边距
    private int rightmargin;//右外边距
    private int min_leftmargin;//最小左外边距
    public static final float GONGJU_JIANGE = 1;

    public static final int LEFT_RIGHT_PADDING = 14;//左右内边距
    public static final int TOP_BOTTOM_PADDING = 12;//上下内边距
    public static final int RECT_RADIO = 20;//圆角弧度

    private int word_jiange_px;//如果有内容的话根间隔
    public static final int MIN_LEFTMARGIN = 10;//最小左外边距(dp)
    public static final float WORD_JIANGE = 9;
    public static final float SANJIAOHEIGHT = 7;
    public static final int SHADOW_X = 0;
    public static final int SHADOW_Y = 2;
    /**
     * Shadow blur radius in px. It is also the empty margin kept on each side and added to the
     * arrow band so the shadow is not clipped.
     */
    public static final int SHADOW_KUOSANDU = 16;
    private boolean isup=false;//内容在三角形上方(false)还是下方
    private String title;//标题文字
    private String content;//详细信息文字
    private Rect titlebound;//标题的框
    private Rect contentbound;//内容的框
    private Paint mpaint;
    private TextPaint textPaint;
    private int thewidth;//总的view的长度
    private int theheight;//总的view的高度
    /**
     * Inside onDraw this is briefly reduced by SHADOW_KUOSANDU to the bare arrow height and then
     * restored.
     */
    private int mTriangleArrrowSizePX;//三角形高度加上阴影扩展
    private int titlesize_px;//标题字体大小
    private int contentsize_px;//消息字体大小
    private Context context;//上下文

    public WeiboCommonPopView(Context context) {
        this(context,null);
    }
    public WeiboCommonPopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeiboCommonPopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context=context;
        // Text sizes go through sp2px, other sizes through dip2px.
        titlesize_px=sp2px(TITLESIZE);
        contentsize_px=sp2px(CONTENTSIZE);
        mTriangleArrrowSizePX = dip2px(context,SANJIAOHEIGHT)+SHADOW_KUOSANDU;//因为要有阴影所以做了扩展度为16
        word_jiange_px=dip2px(context,WORD_JIANGE);
        min_leftmargin=dip2px(context,MIN_LEFTMARGIN);

        // Margins are read as integer dp and converted at once.
        final TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.weibocommonpopview, defStyle, 0);

        title = ta.getString(R.styleable.weibocommonpopview_thetitle);
        content=ta.getString(R.styleable.weibocommonpopview_thecontent);
        leftmargin=dip2px(context, ta.getInt(R.styleable.weibocommonpopview_leftmargin, 0));
        rightmargin=dip2px(context,ta.getInt(R.styleable.weibocommonpopview_rightmargin, 0));
        // Any nonzero upordown value puts the arrow on top.
        isup = ta.getInt(R.styleable.weibocommonpopview_upordown, 0) == 0 ? false : true;
        istrianglecenter=ta.getBoolean(R.styleable.weibocommonpopview_istrianglecenter, false);
        isfromright=ta.getBoolean(R.styleable.weibocommonpopview_isfromright, false);
        ta.recycle();
        // onMeasure and onDraw read this padding back through getPadding calls, so changing it
        // shifts both the size and the text position.
        setPadding(dip2px(context,LEFT_RIGHT_PADDING), dip2px(context,TOP_BOTTOM_PADDING), dip2px(context,LEFT_RIGHT_PADDING), dip2px(context,TOP_BOTTOM_PADDING));
        //阴影需要软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mpaint = new Paint();
        textPaint=new TextPaint();
        mpaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        // 获得绘制文本的宽和高
        titlebound = new Rect();
        contentbound = new Rect();
        mpaint.setTextSize(titlesize_px);
        // Measures the first TITLESIZE (14) characters of WORD12, which is its whole length, at
        // title size.
        mpaint.getTextBounds(WORD12, 0, TITLESIZE, titlebound);
        // maxLength must be set before measureWidthAndHeight, which compares text widths against
        // it.
        maxLength=titlebound.width();
        measureWidthAndHeight();
    }


    /**
     * dip转换为px
     */
    public int dip2px(Context context, float dipValue) {
        // Adds 0.5 and then truncates, which rounds to the nearest px; e.g. 9 dp at density 2.75
        // gives 24.75 + 0.5 = 25.25, so 25 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * sp转换为px
     */
    public int sp2px(float spValue) {
        // Uses scaledDensity, so sp values also follow the system font scale.
        final float scale = getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    private int titleLength;
    private int contentLength;
    /**
     * 判断并计算标题长度并生成相应文字准备下面画图
     */
    private void measureWidthAndHeight() {
        // With no title nothing is measured; onMeasure then reports 0 by 0 and onDraw draws
        // nothing.
        if(TextUtils.isEmpty(title)){
            requestLayout();
            return;
        }
        mpaint.setTextSize(titlesize_px);
        mpaint.getTextBounds(title, 0, title.length(), titlebound);
        // titleLength is the single-line pixel width of the whole title. It is used here and in
        // onDraw to choose wrapping.
        titleLength=titlebound.width();
        if(TextUtils.isEmpty(content))
            hascontent=false;
        else{
            hascontent=true;
            mpaint.setTextSize(contentsize_px);
            // Content is measured into titlebound only to read its width; every branch below
            // overwrites titlebound before it is used.
            mpaint.getTextBounds(content, 0, content.length(), titlebound);
            contentLength=titlebound.width();
        }

        // Restores title size, since the following title measurements rely on it.
        mpaint.setTextSize(titlesize_px);


        if(!hascontent){
            //若无内容则按照换行符和长度来进行字显示，超长则换行显示
            if(title.contains("\n")){
                titlewidth=0;
                String[] lines=title.split("\\n");
                // titlebound now holds WORD12's bounds and serves as the wrap width here and in
                // onDraw.
                mpaint.getTextBounds(WORD12, 0, WORD12.length(), titlebound);
                Rect rect=new Rect();
                for(String s:lines){
                    if(!TextUtils.isEmpty(s)){
                        mpaint.getTextBounds(s, 0, s.length(), rect);
                        if(rect.width()>titlewidth)
                            titlewidth=rect.width();
                    }
                }
                if(titlewidth>titlebound.width())
                    titlewidth=titlebound.width();
                textPaint.setTextSize(titlesize_px);
                // onDraw rebuilds a layout with the same parameters, so the two must stay in step
                // or the measured height will not fit the drawn text.
                StaticLayout layout = new StaticLayout(title, textPaint, titlebound.width()+5, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                titleheight=layout.getHeight();
            }else{
                // A single line wider than WORD12 wraps at WORD12's width. Otherwise titlebound
                // keeps the title's own bounds and the title is drawn on one line.
                if(titleLength>maxLength){
                    mpaint.getTextBounds(WORD12, 0, WORD12.length(), titlebound);
                    textPaint.setTextSize(titlesize_px);
                    StaticLayout layout = new StaticLayout(title, textPaint, titlebound.width()+5, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    titleheight=layout.getHeight();
                }else{
                    mpaint.getTextBounds(title, 0, title.length(), titlebound);
                }
            }
        }else{
            // If either text is too wide, both use WORD12's width: the content wraps and the title
            // is cut in onDraw. Otherwise each keeps its own bounds.
            if(titleLength>maxLength||contentLength>maxLength){
                mpaint.getTextBounds(WORD12, 0, WORD12.length(), titlebound);
                textPaint.setTextSize(contentsize_px);
                StaticLayout layout = new StaticLayout(content, textPaint, titlebound.width()+5, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                contentheight=layout.getHeight();
            }else{
                mpaint.getTextBounds(title, 0, title.length(), titlebound);
                mpaint.setTextSize(contentsize_px);
                mpaint.getTextBounds(content, 0, content.length(), contentbound);
            }
        }
        // requestLayout makes onMeasure pick up the new sizes.
        requestLayout();
    }
    private int titleheight=0;
    private int titlewidth=0;
    private int contentheight=0;
    private int contentwidth=0;
    /**
     * maxLength is the px width of WORD12 at title size, set once in the constructor.
     */
    private int maxLength;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(TextUtils.isEmpty(title)){
            setMeasuredDimension(0, 0);
            return ;
        }
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        if(!hascontent){
            if(title.contains("\n")){
                // Width adds the shadow margin on both sides. Height reserves the
                // arrow-plus-shadow band both above and below, whichever side the arrow is on, so
                // switching isup needs no remeasure.
                thewidth=titlewidth+horizontalPadding+SHADOW_KUOSANDU*2;
                theheight=titleheight+verticalPadding+mTriangleArrrowSizePX*2;
            }else{
                thewidth=titlebound.width()+horizontalPadding+SHADOW_KUOSANDU*2;
                // Single-line height adds 10 px to the text bounds. E.g. at density 2, padding is
                // 24+24=48 and the arrow band is 2*(14+16)=60, so 28 px text gives
                // 28+48+60+10=146.
                if(titleLength<=maxLength)
                    theheight=titlebound.height()+verticalPadding+mTriangleArrrowSizePX*2+10;
                else
                    theheight=titleheight+verticalPadding+mTriangleArrrowSizePX*2;
            }
        }
        else{
            if(titleLength>maxLength||contentLength>maxLength){
                thewidth=titlebound.width()+horizontalPadding+SHADOW_KUOSANDU*2;
                theheight=titlebound.height()+contentheight+word_jiange_px+verticalPadding+mTriangleArrrowSizePX*2;
            }else{
                // Width follows the wider of the title and the content.
                thewidth=(titlebound.width()>contentbound.width()?titlebound.width():contentbound.width())+horizontalPadding+SHADOW_KUOSANDU*2;
                theheight=titlebound.height()+contentbound.height()+word_jiange_px+verticalPadding+mTriangleArrrowSizePX*2;
            }
        }
        setMeasuredDimension(thewidth, theheight);
    }
    /**
     * 将左外边距或右外边距限制在可用范围内
     */
    public void checkMargin(boolean isfromright){
        // Before the first measure thewidth is 0 and the margins stay unclamped; onDraw clamps
        // them again.
        if(thewidth<=0)
            return;
        // Clamps the chosen margin into [min_leftmargin, thewidth - min_leftmargin -
        // 2*SHADOW_KUOSANDU]. E.g. thewidth 300 and min 20 give 20..248, so 5 becomes 20 and 280
        // becomes 248.
        int result=isfromright?rightmargin:leftmargin;
        if(result<min_leftmargin){
            result=min_leftmargin;
        }else if(result>(thewidth-min_leftmargin-SHADOW_KUOSANDU*2)){
            result=thewidth-min_leftmargin-SHADOW_KUOSANDU*2;
        }
        if(isfromright)
            rightmargin=result;
        else
            leftmargin=result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(TextUtils.isEmpty(title)){
            return;
        }
        // The bubble and the arrow share this paint's color, alpha and shadow, so they read as one
        // shape.
        mpaint.setColor(BACKGROUND_COLOR);
        mpaint.setAlpha(BACKGROUND_ALPHA);
        mpaint.setShadowLayer(SHADOW_KUOSANDU, SHADOW_X, SHADOW_Y, SHADOW_COLOR);
        // The body rectangle sits inside the shadow margin horizontally and inside the arrow bands
        // vertically.
        canvas.drawRoundRect(new RectF(SHADOW_KUOSANDU, mTriangleArrrowSizePX, thewidth-SHADOW_KUOSANDU, theheight -mTriangleArrrowSizePX), RECT_RADIO, RECT_RADIO, mpaint);
        checkMargin(isfromright);

        // 绘制箭头
        Path trianglePath = new Path();
        // The field must be restored below before any return, or each draw would shrink it
        // further.
        mTriangleArrrowSizePX-=SHADOW_KUOSANDU;
        float trianglePosition;
        // Arrow tip x is the center, or an offset from the right edge of rightmargin plus the
        // arrow half-width, or leftmargin past the left shadow margin.
        if(istrianglecenter)
            trianglePosition =thewidth/2 ;
        else if(isfromright)
            trianglePosition =thewidth-SHADOW_KUOSANDU -rightmargin-mTriangleArrrowSizePX;
        else
            trianglePosition =leftmargin+SHADOW_KUOSANDU;

        // The tip points outward, at y = SHADOW_KUOSANDU on top or theheight - SHADOW_KUOSANDU at
        // the bottom, and its base lies on the rectangle's edge.
        if(isup){
            trianglePath.moveTo(trianglePosition, SHADOW_KUOSANDU);
            trianglePath.lineTo(trianglePosition -mTriangleArrrowSizePX ,mTriangleArrrowSizePX +SHADOW_KUOSANDU);
            trianglePath.lineTo(trianglePosition +mTriangleArrrowSizePX ,mTriangleArrrowSizePX +SHADOW_KUOSANDU);
        }
        else{
            trianglePath.moveTo(trianglePosition , theheight -SHADOW_KUOSANDU);
            trianglePath.lineTo(trianglePosition -mTriangleArrrowSizePX , theheight -mTriangleArrrowSizePX -SHADOW_KUOSANDU);
            trianglePath.lineTo(trianglePosition +mTriangleArrrowSizePX , theheight -mTriangleArrrowSizePX -SHADOW_KUOSANDU);
        }
        trianglePath.close();
        canvas.drawPath(trianglePath, mpaint);

        // Redrawing the triangle and then the rectangle without shadow covers the shadow each
        // shape cast on the other, leaving only the outer shadow.
        mpaint.clearShadowLayer();
        canvas.drawPath(trianglePath, mpaint);

        mTriangleArrrowSizePX+=SHADOW_KUOSANDU;
        canvas.drawRoundRect(new RectF(SHADOW_KUOSANDU, mTriangleArrrowSizePX, thewidth-SHADOW_KUOSANDU, theheight -mTriangleArrrowSizePX), RECT_RADIO, RECT_RADIO, mpaint);
        mpaint.setColor(TEXT_COLOR);
        mpaint.setAlpha(NO_ALPHA);
        mpaint.setTextSize(titlesize_px);
        // Text follows the same branches as measureWidthAndHeight; wrapped text is drawn by a
        // StaticLayout after translating the canvas to the text origin.
        if(!hascontent){
            if(title.contains("\n")){
                textPaint.setColor(TEXT_COLOR);
                textPaint.setAlpha(NO_ALPHA);
                textPaint.setTextSize(titlesize_px);
                StaticLayout layout = new StaticLayout(title, textPaint, titlebound.width()+5, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                // The translate is left in place because the layout is the last thing drawn.
                canvas.translate(getPaddingLeft() +SHADOW_KUOSANDU , mTriangleArrrowSizePX +getPaddingTop());
                layout.draw(canvas);
            }else{
                // A short single line is drawn with its baseline at the top padding plus its
                // bounds height, below the arrow band.
                if(titleLength>maxLength){
                    textPaint.setColor(TEXT_COLOR);
                    textPaint.setAlpha(NO_ALPHA);
                    textPaint.setTextSize(titlesize_px);
                    StaticLayout layout = new StaticLayout(title, textPaint, titlebound.width()+5, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                    canvas.translate(getPaddingLeft() +SHADOW_KUOSANDU , mTriangleArrrowSizePX +getPaddingTop());
                    layout.draw(canvas);
                }else
                    canvas.drawText(title, getPaddingLeft() +SHADOW_KUOSANDU , getPaddingTop() + titlebound.height() + mTriangleArrrowSizePX, mpaint);
            }
        }else{
            if(titleLength>maxLength||contentLength>maxLength){
                if(titleLength>maxLength){
                    // The title is cut to its first 11 characters and MORE is drawn at 11/12 of
                    // WORD12's width plus 5 px, using integer division: a width of 280 gives
                    // 280/12 = 23, times 11 = 253, plus 5 = 258.
                    canvas.drawText(title.substring(0, 11), getPaddingLeft() +SHADOW_KUOSANDU , getPaddingTop() + titlebound.height() + mTriangleArrrowSizePX, mpaint);
                    canvas.drawText(MORE, getPaddingLeft() +SHADOW_KUOSANDU +titlebound.width()/12*11+5, getPaddingTop() + titlebound.height() + mTriangleArrrowSizePX, mpaint);
                }
                else
                    canvas.drawText(title, getPaddingLeft() +SHADOW_KUOSANDU , getPaddingTop() + titlebound.height() + mTriangleArrrowSizePX, mpaint);
                textPaint.setColor(TEXT_COLOR);
                // Content uses TEXT_ALPHA, so it draws dimmer than the title.
                textPaint.setAlpha(TEXT_ALPHA);
                textPaint.setTextSize(contentsize_px);
                StaticLayout layout = new StaticLayout(content, textPaint, titlebound.width()+5, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
                // Content starts below the title bounds plus the word_jiange_px gap.
                canvas.translate(getPaddingLeft() +SHADOW_KUOSANDU , mTriangleArrrowSizePX +getPaddingTop() + titlebound.height()+word_jiange_px);
                layout.draw(canvas);
            }else{
                canvas.drawText(title, getPaddingLeft() +SHADOW_KUOSANDU , getPaddingTop() + titlebound.height() + mTriangleArrrowSizePX, mpaint);
                mpaint.setColor(TEXT_COLOR);
                mpaint.setAlpha(TEXT_ALPHA);
                mpaint.setTextSize(contentsize_px);
                // The content baseline sits one gap plus its own bounds height below the title
                // baseline.
                canvas.drawText(content, getPaddingLeft() + SHADOW_KUOSANDU, getPaddingTop() + titlebound.height() + mTriangleArrrowSizePX+word_jiange_px+ contentbound.height(), mpaint);
            }
        }
    }


    public int getTriangleArrrowSize(){
        // Outside onDraw this returns the arrow height plus the shadow extent, not the bare arrow.
        return mTriangleArrrowSizePX;
    }
    /**
     * 设置title方法
     */
    public void setTitle(String title) {
        this.title=title;
        // A new title is remeasured, which also requests layout, then redrawn.
        measureWidthAndHeight();
        invalidate();
    }
    /**
     * 设置三角形是否在上方
     */
    public void setIsup(boolean isup){
        this.isup=isup;
        // Only a redraw is needed, because onMeasure already reserves arrow space on both sides.
        invalidate();
    }
    /**
     * 设置三角形是否居中
     */
    public void setTriangleCenter(boolean istrianglecenter){
        this.istrianglecenter=istrianglecenter;
        invalidate();
    }
    /**
     * 设置三角形是否靠右
     */
    public void setIsFromRight(boolean isfromright){
        this.isfromright=isfromright;
        invalidate();
    }
    /**
     * 设置详细信息
     */
    public void setContent(String content){
        this.content=content;
        measureWidthAndHeight();
        invalidate();
    }
    /**
     * 设置左边距(dp)
     */
    public void setMarginLeft(int leftmargin){
        // Setting a left margin switches the arrow to left-anchored mode and drops the center and
        // right modes.
        this.istrianglecenter=false;
        this.isfromright=false;
        // The dp value is converted and then clamped; before the first measure the clamp is
        // skipped and onDraw redoes it.
        this.leftmargin=dip2px(context, leftmargin);
        checkMargin(false);
        invalidate();
    }
    /**
     * 设置左边距(px)
     */
    public void setMarginLeftPX(int leftmargin){
        this.istrianglecenter=false;
        this.isfromright=false;
        // A px value is stored as given and then clamped.
        this.leftmargin=leftmargin;
        checkMargin(false);
        invalidate();
    }
    /**
     * 设置右边距(dp)
     */
    public void setMarginRight(int rightmargin){
        this.istrianglecenter=false;
        // Setting a right margin switches the arrow to right-anchored mode and drops center mode.
        this.isfromright=true;
        this.rightmargin=dip2px(context, rightmargin);
        checkMargin(true);
        invalidate();
    }
    /**
     * 设置右边距(px)
     */
    public void setMarginRightPX(int rightmargin){
        this.istrianglecenter=false;
        this.isfromright=true;
        // A px value is stored as given and then clamped.
        this.rightmargin=rightmargin;
        checkMargin(true);
        invalidate();
    }
    public int getTheHeight(){
        // Last height computed by onMeasure; 0 before the first measure.
        return theheight;
    }
    public int getTheWidth(){
        // Last width computed by onMeasure; 0 before the first measure.
        return thewidth;
    }
}
