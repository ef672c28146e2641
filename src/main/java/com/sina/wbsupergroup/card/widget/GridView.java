/*
 * Draws a grid of cells in rows and columns and maps touches to cells, leaving content, sizes,
 * dividers and click handling to an Itemer. onMeasure derives the cell width from the parent's
 * width, padding, column count and divider width, and fixes the height from Itemer's item height.
 * onDraw then walks the cells row by row, drawing background, content, foreground and dividers.
 * Touch events fill the down, current and pressed Target objects, and the click listener reports
 * the cell under the down touch. update must supply an Itemer before the view is measured, laid
 * out, drawn or touched, as those paths use it without a null check.
 */
package com.sina.wbsupergroup.card.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.sina.weibo.wcfc.utils.SizeUtils;

@SuppressLint("WrongCall")
public class GridView extends View {
    private static final String TAG = "GridView";

    /**
     * With the default style each column divider is inset top and bottom by columnsDividerPadding;
     * with the edge style the top row's top inset and the bottom row's bottom inset become
     * EDGE_PADDING instead.
     */
    public static final int COLUMN_DIVIDER_STYLE_DEFAULT = 0;
    public static final int COLUMN_DIVIDER_STYLE_EDGE = 1;


    /**
     * Marks a touch outside any cell: in the padding, in a divider gap or on a cell Itemer does
     * not draw; it is also the value passed to Itemer.onClick for such touches.
     */
    public static final int TARGET_WRAPPER = -1;
    /**
     * Marks that no touch has been recorded; it differs from every valid index and from
     * TARGET_WRAPPER.
     */
    private static final int INVALID_TARGET = -555;
    /**
     * Computed once per view from dp2px(10).
     */
    private final int EDGE_PADDING = SizeUtils.dp2px(10);
    /**
     * 风格 列分割线风格
     */
    private int mColumnDividerStyle;
    /**
     * 当前item高度
     */
    protected int mItemHeight;
    /**
     * 当前item宽度
     */
    protected int mItemWidth;
    /**
     * itemer 绘制视图使用
     */
    protected Itemer mItemer;
    /**
     * 按下时的 目标
     */
    protected Target mDownTarget;
    /**
     * 按下 移动 抬起时的 目标
     */
    protected Target mCurrentTarget;
    /**
     * 根据 drawableStateChanged 更新此target
     */
    protected Target mPressedTarget;

    /**
     * Set once a move leaves the cell first touched; it keeps that touch from counting as a cell
     * click and is cleared only by reset on the next down.
     */
    protected boolean mAreaChanged;

    public GridView(Context context) {
        super(context);
        // Makes sure onDraw is called for this View.
        setWillNotDraw(false);
        mPressedTarget = new Target();
        mDownTarget = new Target();
        mCurrentTarget = new Target();
        // Setting a click listener also makes the view clickable, so super.onTouchEvent consumes
        // the touch sequence, drives the pressed state and performs the click.
        setOnClickListener(new MyOnClickListener());
    }


    /**
     * 所有的绘制和点击逻辑全部交给这个对象
     */
    public void update(Itemer itemer) {
        // Takes effect on the next measure or draw; nothing is invalidated or laid out again here.
        mItemer = itemer;
    }

    /**
     * Only moves count: when the old row was a real one, the highlight is dropped, the view
     * redrawn once and mAreaChanged set. For example, down on (0, 1) then a move onto (0, 2)
     * clears the highlight and cancels the click. Only the old row is checked, so an old column of
     * TARGET_WRAPPER in a real row still counts.
     */
    private void onTargetChanged(int oldTargetRow, int oldTargetColumn,
                                 int newTargetRow, int newTargetColumn, MotionEvent event) {
        if ((event.getAction() & MotionEvent.ACTION_MASK)
                == MotionEvent.ACTION_MOVE) {
            if (oldTargetRow != INVALID_TARGET && oldTargetRow != TARGET_WRAPPER) {
                mPressedTarget.invalided();
                if (!mAreaChanged) {
                    invalidate();
                }
                mAreaChanged = true;
            }
        }
    }


    /**
     * 重置所有状态
     */
    private void reset() {
        mDownTarget.invalided();
        mCurrentTarget.invalided();
        mPressedTarget.invalided();
        mAreaChanged = false;
    }


    /**
     * 其实 column 和 row 坐标不能直接用来做 绘制的横纵坐标 还需要叠加上分割线
     * dx dy 点击偏移量，某些控件点击需要此参数
     */
    private void updateTargetByTouch(MotionEvent event, Target currentTarget) {
        int tmpColumn;
        int tmpRow;
        int moveRow = currentTarget.row;
        int moveColumn = currentTarget.column;
        //取第一根手指
        int x = (int) event.getX(0);
        int y = (int) event.getY(0);

        // A touch outside the padded content box maps to TARGET_WRAPPER for row, column, dx and
        // dy, and skips onTargetChanged.
        if (y < getPaddingTop() || y > getHeight() - getPaddingBottom()
                || x < getPaddingLeft() || x > getWidth() - getPaddingRight()) {
            tmpRow = TARGET_WRAPPER;
            tmpColumn = TARGET_WRAPPER;
        } else {
            //初始行列 坐标
            x -= getPaddingLeft();
            y -= getPaddingTop();
            //行列
            tmpRow = y / (mItemHeight + (mItemer.gapDividerOverLay() ? 0 : mItemer.rowsDividerWidth()));
            // Each row step is the item height plus the row divider unless dividers overlay the
            // cells, and dy is the offset inside that step. With item height 100 and divider 2, y
            // = 205 gives row 2 and dy 1, y = 204 gives dy 0 and y = 101 gives dy 101; the last
            // two land on a boundary or divider and become TARGET_WRAPPER.
            int dy = y % (mItemHeight + (mItemer.gapDividerOverLay() ? 0 : mItemer.rowsDividerWidth()));
            if (dy > mItemHeight || dy == 0) {
                tmpRow = TARGET_WRAPPER;
            }
            tmpColumn = x / (mItemWidth + (mItemer.gapDividerOverLay() ? 0 : mItemer.columnsDividerWidth()));
            // Columns follow the same rule with item width and column divider width; a gap in only
            // one direction sets only that index to TARGET_WRAPPER, so a touch in a column gap
            // keeps its row.
            int dx = x % (mItemWidth + (mItemer.gapDividerOverLay() ? 0 : mItemer.columnsDividerWidth()));
            if (dx > mItemWidth || dx == 0) {
                tmpColumn = TARGET_WRAPPER;
            }
            // willNotDraw may receive TARGET_WRAPPER as row or column here, so an Itemer must
            // accept -1.
            if (mItemer.willNotDraw(tmpRow, tmpColumn)) {
                tmpRow = TARGET_WRAPPER;
                tmpColumn = TARGET_WRAPPER;
            }
            currentTarget.row = tmpRow;
            currentTarget.column = tmpColumn;

            // dx and dy are kept even when one index became TARGET_WRAPPER, and go to
            // Itemer.onClick as the offset inside the cell.
            currentTarget.dx = dx;
            currentTarget.dy = dy;
            // moveRow and moveColumn hold the target from before this event, so onTargetChanged
            // runs only when the touch crosses into another cell or gap.
            if (moveRow != tmpRow || moveColumn != tmpColumn) {
                onTargetChanged(moveRow, moveColumn, tmpRow, tmpColumn, event);
            }
            return;
        }
        currentTarget.row = tmpRow;
        currentTarget.column = tmpColumn;

        currentTarget.dx = TARGET_WRAPPER;
        currentTarget.dy = TARGET_WRAPPER;
    }


    @Override
    protected void drawableStateChanged() {
        // While pressed on a real cell, the down target is copied into mPressedTarget so onDraw
        // highlights that cell, and super is skipped on that path; a press on a gap or outside
        // goes to super without highlighting a cell.
        if (isPressed()) {
            if (mDownTarget.row == TARGET_WRAPPER || mDownTarget.column == TARGET_WRAPPER) {
                super.drawableStateChanged();
                return;
            }
            //把按下的target 复制给pressed 然后重绘
            mPressedTarget.copy(mDownTarget);
            invalidate();
        } else {
            super.drawableStateChanged();
            //清空按下
            mPressedTarget.invalided();
            invalidate();
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /******    绘制背景色     ******/
        Point color;
        if ((color = mItemer.getBackgroundColor()).x > 0) {
            canvas.drawColor(color.y);
        }


        //绘制x坐标
        int drawX;
        //绘制y坐标 初始位置从padding开始
        int drawY = getPaddingTop();


        //绘制行
        for (int itemRow = 0; itemRow < mItemer.row(); itemRow++) {
            //绘制列 初始位置从padding开始
            drawX = getPaddingLeft();

            //默认false
            boolean pressed = false;
            //绘制列
            for (int column = 0; column < mItemer.column(); column++) {
                //当前要绘制的 行列与按下的坐标相同 表明这个item 处于按下状态
                if (mPressedTarget.row == itemRow && mPressedTarget.column == column) {
                    // Only the cell matching mPressedTarget, which drawableStateChanged fills, is
                    // drawn as pressed.
                    pressed = true;
                } else {
                    pressed = false;
                }
                /**
                 *  绘制背景
                 */
                if (!mItemer.willNotDraw(itemRow, column)) {
                    //itemer 通知绘制背景
                    Drawable backGroundDrawable = mItemer.itemBackGroundDrawable(itemRow, column);
                    if (backGroundDrawable != null) {
                        // Bounds and state are set only for stateful drawables; a stateless one is
                        // drawn with whatever bounds it already has.
                        if (backGroundDrawable.isStateful()) {
                            //如果不需要高亮状态 给他一个空状态
                            if (mItemer.itemNeedNoHighlight(itemRow, column)) {
                                // itemNeedNoHighlight keeps the background in the empty state even
                                // while pressed; the foreground below still gets the pressed
                                // state.
                                backGroundDrawable.setState(EMPTY_STATE_SET);
                            } else {
                                //设置按下状态
                                backGroundDrawable.setState(pressed ? PRESSED_ENABLED_STATE_SET : EMPTY_STATE_SET);
                            }
                            //设置背景Drawable 绘制的左顶右底
                            backGroundDrawable.setBounds(drawX, drawY, drawX + mItemWidth, drawY + mItemHeight);
                        }
                        backGroundDrawable.draw(canvas);
                    }
                }
                /**
                 *  绘制item内容
                 *  假设某些item是空点位item 可以不用绘制 加快绘制速度
                 */
                if (!mItemer.willNotDraw(itemRow, column)) {
                    // Itemer draws the content from the cell's top-left corner drawX, drawY at the
                    // measured cell size.
                    mItemer
                            .onDraw(canvas,
                                    pressed,
                                    itemRow, column, drawX, drawY, mItemWidth, mItemHeight);
                }

                /**
                 *  绘制前景覆盖层
                 */
                if (!mItemer.willNotDraw(itemRow, column)) {
                    //itemer 通知绘制前景
                    Drawable foreGroundDrawable = mItemer.itemForeGroundDrawable(itemRow, column);
                    if (foreGroundDrawable != null) {
                        if (foreGroundDrawable.isStateful()) {
                            //设置按下状态
                            foreGroundDrawable.setState(pressed ? PRESSED_ENABLED_STATE_SET : EMPTY_STATE_SET);
                            //设置前景Drawable 绘制的左顶右底
                            foreGroundDrawable.setBounds(drawX, drawY, drawX + mItemWidth, drawY + mItemHeight);
                        }
                        foreGroundDrawable.draw(canvas);
                    }
                }
                /**
                 *  绘制 row 分割线
                 */
                if (itemRow < mItemer.row() - 1) {
                    // Row dividers go under every cell except in the last row;
                    // neverDrawItemDivider overrides everything, and otherwise a cell Itemer does
                    // not draw gets a divider only when alwaysDrawRowItemDivider is true.
                    if (!mItemer.neverDrawItemDivider()
                            && (mItemer.alwaysDrawRowItemDivider()
                            || !mItemer.willNotDraw(itemRow, column))) {

                        Drawable rowsDividerDrawable = mItemer.getRowsDividerDrawable();
                        //上
                        float top = drawY + mItemHeight;
                        //下
                        float bottom = top + mItemer.rowsDividerWidth();
                        //左  右
                        float left = drawX;
                        float right;

                        //首列  略过left
                        if (column == 0) {
                            // The first column is inset on the left by rowsDividerPadding and,
                            // like middle columns, extends over the column gap to meet the next
                            // cell's divider; the last column is inset on the right instead. With
                            // a single column only this first branch runs, so its right end is not
                            // inset.
                            left += mItemer.rowsDividerPadding();
                            right = drawX + mItemWidth + mItemer.columnsDividerWidth();
                        } else if (column == mItemer.column() - 1) {
                            //尾列  略过right
                            right = drawX + mItemWidth - mItemer.rowsDividerPadding();
                        } else {
                            right = drawX + mItemWidth + mItemer.columnsDividerWidth();
                        }
                        rowsDividerDrawable.setBounds((int) left, (int) top, (int) right, (int) bottom);
                        rowsDividerDrawable.draw(canvas);

                    }
                }

                /**
                 *  绘制 column 分割线
                 */
                //最后列略过
                if (column < mItemer.column() - 1) {
                    // drawX is now the cell's right edge, where the column divider starts.
                    drawX += mItemWidth;
                    if (!mItemer.neverDrawItemDivider()
                            && (mItemer.alwaysDrawColumnItemDivider()
                            || !mItemer.willNotDraw(itemRow, column))) {
                        Drawable columnsDividerDrawable = mItemer.getColumnsDividerDrawable();
                        // Both insets start at columnsDividerPadding; in edge style a one-row grid
                        // gets EDGE_PADDING at both top and bottom.
                        int columnDividerPadding = mItemer.columnsDividerPadding();
                        int columnDividerBottomPadding = mItemer.columnsDividerPadding();
                        // 边缘间距
                        if (mColumnDividerStyle == COLUMN_DIVIDER_STYLE_EDGE) {
                            //首 间距
                            if (itemRow == 0) {
                                columnDividerPadding = EDGE_PADDING;
                            }
                            //尾 间距
                            if (itemRow == mItemer.row() - 1) {
                                columnDividerBottomPadding = EDGE_PADDING;
                            }
                        }

                        // The divider spans columnsDividerWidth to the right of the cell and the
                        // cell's height minus both insets.
                        columnsDividerDrawable.setBounds(drawX, drawY + columnDividerPadding
                                , drawX + mItemer.columnsDividerWidth(),
                                drawY + mItemHeight - columnDividerBottomPadding);
                        columnsDividerDrawable.draw(canvas);
                    }
                    //分割线不覆盖时 再平移一个分割线宽度
                    if (!mItemer.gapDividerOverLay()) {
                        // Without overlay the next cell starts after the divider; with overlay the
                        // divider is drawn over the left edge of the next cell.
                        drawX += mItemer.columnsDividerWidth();
                    }
                }

            }
            // The next row starts one item height lower, plus the row divider width unless
            // dividers overlay, matching the step updateTargetByTouch divides by.
            drawY += mItemHeight;
            //分割线不覆盖时 y坐标再加上分割线宽度
            if (!mItemer.gapDividerOverLay()) {
                drawY += mItemer.rowsDividerWidth();
            }
        }

        //动态item 需要
        if (mItemer.isNeedInvalidate()) {
            // While Itemer reports that it needs invalidation, every draw schedules another,
            // giving continuous redraws.
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 宽度由 parent给的
         */
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);

        // Itemer decides the item height from the raw measure specs.
        mItemHeight = mItemer.getItemHeight(widthMeasureSpec, heightMeasureSpec);

        // 每个item 宽度 需要减去间隙宽度
        if (mItemer.gapDividerOverLay()) {
            //假设 分割线面覆盖绘制 左右padding 但是左右盖直接到item右侧
            mItemWidth = (measureWidth - getPaddingLeft() - getPaddingRight())
                    / mItemer.column();
        } else {

            // The parent's width is used whatever its mode. Without overlay the column gaps come
            // out first: width 1080, padding 30 each side, 4 columns and divider 2 give (1080 - 60
            // - 6) / 4 = 253, the remainder left unused. column() must not be 0.
            mItemWidth = (measureWidth - getPaddingLeft() - getPaddingRight()
                    - (mItemer.column() - 1) * mItemer.columnsDividerWidth())
                    / mItemer.column();
        }
        /**
         * 高度固有条件 必须由 行数目和 行内容高度和间隙 以及padding决定 有直接的强需求 所以不管 parent给的值 是 精确还是模糊自己定的
         */
        int measureHeigh =
                mItemHeight * mItemer.row()
                        + (mItemer.gapDividerOverLay() ? 0 : mItemer.rowsDividerWidth()) * (mItemer.row() - 1)
                        + getPaddingTop() + getPaddingBottom();
        /**
         * 通知itemer 测量结果
         */
        mItemer.onMeasure(widthMeasureSpec, heightMeasureSpec, mItemWidth, mItemHeight);


        // Height example: item height 200, 2 rows, row divider 2 and no padding measure 200 * 2 +
        // 2 = 402.
        setMeasuredDimension(measureWidth, measureHeigh);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // ACTION_MASK strips the pointer index, so secondary pointer actions fall to the else
        // branch, and only the first pointer's position is read.
        int eventAction = event.getAction() & MotionEvent.ACTION_MASK;
        if (eventAction == MotionEvent.ACTION_DOWN) {
            //按下时重置所有状态
            reset();
            //触摸更新
            updateTargetByTouch(event, mCurrentTarget);
            // Down resets everything, then freezes its cell in mDownTarget, which the click
            // listener and pressed highlight read for the whole gesture; later events update only
            // mCurrentTarget.
            mDownTarget.copy(mCurrentTarget);
        } else {
            updateTargetByTouch(event, mCurrentTarget);
        }
        return super.onTouchEvent(event);
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Forwards the layout bounds and the cell size measured in onMeasure to Itemer.
        mItemer.onLayout(changed, left, top, right, bottom, mItemWidth, mItemHeight);
    }

    /**
     * Takes one of the COLUMN_DIVIDER_STYLE constants; nothing is redrawn here, so the style shows
     * on the next draw.
     */
    public void setColumnDividerStyleEdge(int style) {
        mColumnDividerStyle = style;
    }

    /**
     * 目标偏移
     */
    static class Target {
        /**
         * row and column are cell indices, TARGET_WRAPPER or INVALID_TARGET; dx and dy are the
         * touch offset inside the cell.
         */
        int row;
        int column;
        int dx = INVALID_TARGET;
        int dy = INVALID_TARGET;

        public Target() {
            row = column = INVALID_TARGET;
        }

        /**
         * This constructor leaves dx and dy at INVALID_TARGET.
         */
        public Target(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public void copy(Target target) {
            this.column = target.column;
            this.row = target.row;
            this.dx = target.dx;
            this.dy = target.dy;
        }

        /**
         * Two targets are equal when row and column match; dx and dy are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Target) {
                return ((Target) obj).column == column
                        && ((Target) obj).row == row;
            }
            return super.equals(obj);
        }

        /**
         * Returns every field to INVALID_TARGET, the state before any touch.
         */
        public void invalided() {
            row = column = INVALID_TARGET;
            dx = INVALID_TARGET;
            dy = INVALID_TARGET;
        }
    }

    /**
     * Supplies everything the grid draws and measures, while GridView handles positions, pressed
     * state and touch mapping.
     */
    public interface Itemer {
        /**
         * 绘制item内部内容
         *
         * @param pressed     是否按下 处理特殊显示的需求 比如Toast 比如改变颜色  alpha 等
         */
        void onDraw(Canvas canvas, boolean pressed, int targetRow, int targetColumn, int staringX, int startingY, int width, int heigh);

        /**
         * 返回 对应位置绘制的背景
         */
        Drawable itemBackGroundDrawable(int targetRow, int targetColumn);

        /**
         * 返回item前景    透视图
         */
        Drawable itemForeGroundDrawable(int targetRow, int targetColumn);

        boolean itemNeedNoHighlight(int row, int column);

        /**
         * 绘制  item 间  row column  分割线
         */

        int columnsDividerWidth();

        Drawable getColumnsDividerDrawable();

        /**
         * Inset applied to the top and bottom of each column divider; the edge style replaces it
         * at the outer rows.
         */
        int columnsDividerPadding();

        int rowsDividerWidth();

        /**
         * true suppresses both row and column dividers, whatever the alwaysDraw flags say.
         */
        boolean neverDrawItemDivider();

        /**
         * 优先级 高于 willNotDraw
         *
         * @return false 时 不绘制的 item 不绘制分割线
         */
        boolean alwaysDrawRowItemDivider();

        /**
         * 同上
         */
        boolean alwaysDrawColumnItemDivider();

        Drawable getRowsDividerDrawable();

        /**
         * Inset at the left of a row divider in the first column and at its right in the last
         * column.
         */
        int rowsDividerPadding();

        int column();

        int row();

        /**
         * @return true 分割线面覆盖绘制 左右padding 但是左右盖直接到item右侧
         */
        boolean gapDividerOverLay();

        /**
         * @return 是否不绘制 row column 对应位置
         */
        boolean willNotDraw(int row, int column);

        boolean drawLastItemDivider();

        int getDefaultRow();

        /**
         * 点击回调 点在间隙或区域外时 全部参数为 -1
         */
        void onClick(int row, int column, int dx, int dy);

        /**
         * 返回 item 高度
         */
        int getItemHeight(int widthMeasureSpec, int heightMeasureSpec);

        /**
         * onMeasure 通知
         */
        void onMeasure(int widthMeasureSpec
                , int heightMeasureSpec
                , int itemWidth
                , int itemHeight);

        /**
         * @see View#onLayout
         */
        void onLayout(boolean changed, int l, int t, int r, int b, int itemWidth, int itemHeight);

        /**
         * @return x 大于0 时以 y 作为背景色绘制
         */
        Point getBackgroundColor();

        /**
         * 是否有宽度限制
         */
        boolean isWidthConstant();

        /**
         * 计算宽度的原始数据
         */
        int getItemerConstantWidth();

        /**
         * 是否需要刷新界面
         */
        boolean isNeedInvalidate();
    }

    /**
     * Reports a click for the cell recorded at down, not the one where the finger lifted.
     */
    class MyOnClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            Target target = mDownTarget;
            // A down outside any row reports TARGET_WRAPPER for all four values, even after moves.
            if (target.row == TARGET_WRAPPER) {
                mItemer.onClick(TARGET_WRAPPER, TARGET_WRAPPER, TARGET_WRAPPER, TARGET_WRAPPER);
            } else if (target.row != INVALID_TARGET
                    && !mAreaChanged) {
                // A real row with no move out of its cell reports row, column and offsets; a down
                // in a column gap reaches here with column TARGET_WRAPPER.
                mItemer.onClick(target.row, target.column, target.dx, target.dy);
            }
        }
    }
}
