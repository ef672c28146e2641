/*
 * Draws a grid of square thumbnails for a multi-picture feed item and maps taps back to a picture
 * index. A single picture is left to the parent view's measuring and drawing. initPicParam derives
 * one cell size from BMP_WIDTH, so onMeasure, onDraw and clickIndex all place cells on the same
 * pitch of SQUARE_PIC_SIZE plus SQUARE_PIC_SPACE. onDraw reads the picture list, the loaded mPics
 * entries and their per-index flags, translating the canvas to each cell and back again. Size
 * changes are forwarded to an optional listener.
 */
package com.sina.wbsupergroup.feed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.sina.wbsupergroup.sdk.utils.MultiPictureHelper.Picture;
import com.sina.wbsupergroup.feed.utils.PictureLoadHelper;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.utils.DeviceInfo;

public class FeedItemPicView extends NewMblogItemPicView {

    /**
     * Edge length of one square cell, set in initPicParam to a third of BMP_WIDTH after two gaps;
     * every cell position and the measured size are multiples of it plus the spacing.
     */
    protected int SQUARE_PIC_SIZE;
    /**
     * Destination rectangle at the cell's own origin, reused for every bitmap because the canvas
     * is translated to each cell before drawing; it is created once and afterwards only resized.
     */
    protected Rect SQUARE_DST_RECT;

    private OnSizeChangeListener onSizeChangeListener;

    public interface OnSizeChangeListener {
        void onSizeChange(int w, int h, int oldw, int oldh);
    }

    public FeedItemPicView(Context context) {
        super(context);
    }

    public FeedItemPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps a touch point to a picture index, or -1 when the point lies past the last picture. With
     * one picture any point is index 0. Otherwise row and column come from dividing by the cell
     * pitch, so a tap in a gap counts toward the cell to its left or above.
     */
    @Override
    protected int clickIndex(float x, float y, int size) {
        int tempX = 0;
        int tempY = 0;
        int index;
        if (size == 1) {
            index = 0;
        } else {

            // Example: with a cell of 100 and a gap of 10, a tap at (230, 120) among six pictures
            // gives row 120 / 110 = 1 and column 230 / 110 = 2, so index 1 * 3 + 2 = 5.
            tempY = (int) (y / (SQUARE_PIC_SIZE + SQUARE_PIC_SPACE));
            tempX = (int) (x / (SQUARE_PIC_SIZE + SQUARE_PIC_SPACE));
            // two columns up to four pictures, three columns above
            int over = 2;
            if (size > 4) {
                over = 3;
            }
            index = tempY * over + tempX;

        }
        // Catches taps on empty cells of the last row, for instance the sixth slot when only five
        // pictures are shown.
        if (index >= size) {
            return -1;
        }
        return index;

    }

    /**
     * Runs the parent setup first, then overrides the cell sizes so the two-column and
     * three-column sizes both equal one square size.
     */
    @Override
    protected void initPicParam() {
        super.initPicParam();
        // Integer division truncates: a BMP_WIDTH of 320 with a gap of 10 gives (320 - 20) / 3 =
        // 100.
        SQUARE_PIC_SIZE = (BMP_WIDTH - SQUARE_PIC_SPACE * 2) / 3;
        SQUARE_PIC_SIZE_TWO = SQUARE_PIC_SIZE;
        SQUARE_PIC_SIZE_THREE = SQUARE_PIC_SIZE;
        if (SQUARE_DST_RECT == null) {
            SQUARE_DST_RECT = new Rect(0, 0, SQUARE_PIC_SIZE, SQUARE_PIC_SIZE);
        } else {
            SQUARE_DST_RECT.set(0, 0, SQUARE_PIC_SIZE, SQUARE_PIC_SIZE);
        }

        // At most nine cells show real pictures; onDraw puts the remaining-count overlay on the
        // ninth.
        maxShowRealPicCount = 9;
    }

    /**
     * Falls back to the parent for an empty list, missing images or a single picture. Otherwise it
     * draws every picture in a grid, with two columns for exactly four pictures and three columns
     * for any other count.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mPicPaths == null || mPicPaths.size() == 0 || mPics == null || mPics.length == 0 || mPics[0] == null) {
            super.onDraw(canvas);
            return;
        }

        int allSize = mPicPaths.size();
        if (allSize == 1) {
            super.onDraw(canvas);
        } else {
            if (mPics == null) {
                return;
            }
            Drawable flagDrawable;
            for (int i = 0; i < allSize; i++) {
                int tempX, tempY;
                // Four pictures are laid out 2 by 2; other counts fill rows of three, so picture 4
                // of six sits at row 1, column 1.
                if (allSize != 4) {
                    tempY = i / 3;
                    tempX = i % 3;
                } else {
                    tempY = i / 2;
                    tempX = i % 2;
                }
                // Offset of the cell's top-left corner is column and row times the pitch; column 2
                // with a cell of 100 and a gap of 10 starts at x = 220.
                int x = (SQUARE_PIC_SIZE * tempX) + (SQUARE_PIC_SPACE * tempX);
                int y = (SQUARE_PIC_SIZE * tempY) + tempY * SQUARE_PIC_SPACE;
                // Picks the corner badge from the flag array. GIF pictures get the GIF badge
                // unless PictureLoadHelper reports a long GIF, cut pictures get the cut badge, and
                // the rest get none.
                if (mPicsIsFlag[i] == PIC_FLAG_GIF) {
                    flagDrawable = flag_gif;
                    Picture picture = mPicPaths.get(i);
                    if (PictureLoadHelper.isLongGif(picture)) {
                        flagDrawable = null;
                    }
                } else {
                    if (mPicsIsFlag[i] == PIC_FLAG_CUT) {
                        flagDrawable = flag_cut;
                    } else {
                        flagDrawable = null;
                    }
                }
                Object obj = mPics[i];
                // Everything below draws in cell coordinates; the matching translate(-x, -y) at
                // the end of the loop undoes this before the next cell.
                canvas.translate(x, y);

                if (obj instanceof Bitmap) {
                    Bitmap tmpBitmap = (Bitmap) obj;
                    int width = tmpBitmap.getWidth();
                    int height = tmpBitmap.getHeight();
                    rectFromImage.left = 0;
                    rectFromImage.top = 0;
                    rectFromImage.right = width;
                    rectFromImage.bottom = height;

                    // A recycled bitmap is skipped, leaving the cell blank.
                    if (!tmpBitmap.isRecycled()) {
                        canvas.drawBitmap(tmpBitmap, rectFromImage, SQUARE_DST_RECT, null);

                        if (allSize != 2 && allSize != 4) {
                            canvas.drawBitmap(tmpBitmap, rectFromImage, SQUARE_DST_RECT, null);
                            // When more pictures exist than can be shown, the last visible cell
                            // gets a rounded fill and a "+N" label, where N is mAllPicSize minus
                            // mShowPicSize; 12 pictures with 9 shown reads +3. This happens only
                            // for counts other than 2 and 4.
                            if (mAllPicSize > maxShowRealPicCount
                                    && i == maxShowRealPicCount - 1) {
                                paint.setColor(Color.parseColor("#4D000000"));
                                paint.setStyle(Paint.Style.FILL);
                                canvas.drawRoundRect(new RectF(SQUARE_DST_RECT), SizeUtils.dp2px(6), SizeUtils.dp2px(6), paint);
                                paint.setColor(Color.parseColor("#FFFFFF"));
                                paint.setTextSize(DeviceInfo.convertDpToPx(28));
                                int num = mAllPicSize - mShowPicSize;
                                String numStr = "" + num;
                                canvas.drawText("+" + numStr, (int) (0 + SQUARE_DST_RECT.right * 1.0f / 2) - 40, (int) (0 + SQUARE_DST_RECT.bottom * 1.0f / 2) + 30, paint);
                            }
                        }
                    }
                } else if (obj instanceof Drawable) {
                    // Drawable entries take the parent's two-column rectangle for two or four
                    // pictures, and the three-column one otherwise.
                    if (allSize == 2 || allSize == 4) {
                        ((Drawable) obj).setBounds(SQUARE_TWO_RECT);
                    } else {
                        ((Drawable) obj).setBounds(SQUARE_THREE_RECT);
                    }
                    ((Drawable) obj).draw(canvas);
                }


                // Shifts to the cell's bottom-right corner minus the badge size, draws the badge
                // at its intrinsic size, then shifts back so the cell origin is restored.
                if (flagDrawable != null) {
                    canvas.translate(SQUARE_PIC_SIZE - flagDrawable.getIntrinsicWidth(), SQUARE_PIC_SIZE - flagDrawable.getIntrinsicHeight());
                    flagDrawable.setBounds(0, 0, flagDrawable.getIntrinsicWidth(), flagDrawable.getIntrinsicHeight());
                    flagDrawable.draw(canvas);
                    canvas.translate(-SQUARE_PIC_SIZE + flagDrawable.getIntrinsicWidth(), -SQUARE_PIC_SIZE
                            + flagDrawable.getIntrinsicHeight());
                }

                // save and restore keep the V badge's shift to the top-right corner from leaking
                // into the closing translate.
                canvas.save();
                if (isShowVFlag(i)) {
                    canvas.translate(SQUARE_PIC_SIZE - getFlagVPlusDrawable().getBounds().width(), 0);
                    getFlagVPlusDrawable().draw(canvas);
                }
                canvas.restore();
                canvas.translate(-x, -y);
            }
        }
    }

    /**
     * Sizes the grid exactly from the picture count rather than from the incoming specs; one
     * picture or an empty list is left to the parent.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mPicPaths == null || mPicPaths.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int size = mPicPaths.size();
            if (size == 1) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                int max = 1;
                int widthOriginSize = 3;
                // For counts other than four, rows = size / 3 + 1, minus one when size divides by
                // 3, and the width is 3 columns except for a lone row of fewer than three. Traced:
                // 2 gives 1 row by 2 columns, 3 gives 1 by 3, 5 gives 2 by 3, 9 gives 3 by 3.
                if (size != 4) {

                    max = size / 3 + 1;
                    widthOriginSize = size % 3;

                    if (widthOriginSize == 0) {
                        widthOriginSize = 3;
                        max--;
                    }
                    if (max <= 1 && size != 3) {
                        widthOriginSize = size;
                    } else {
                        widthOriginSize = 3;
                    }
                } else {
                    // Exactly four gives 4 / 2 + 1 = 3 rows, reduced to 2 because 4 divides by 2,
                    // with 2 columns: a 2 by 2 grid.
                    max = size / 2 + 1;
                    widthOriginSize = size % 2;

                    if (widthOriginSize == 0) {
                        widthOriginSize = 2;
                        max--;
                    }
                    if (max <= 1 && size != 2) {
                        widthOriginSize = size;
                    }
                }
                // Each side is cells plus the gaps between them; three columns of 100 with gaps of
                // 10 give 3 * 100 + 2 * 10 = 320.
                int te_w = MeasureSpec.makeMeasureSpec(
                        SQUARE_PIC_SIZE * widthOriginSize + (widthOriginSize - 1) * SQUARE_PIC_SPACE,
                        MeasureSpec.EXACTLY);

                int te_h = MeasureSpec.makeMeasureSpec(
                        SQUARE_PIC_SIZE * max + (max - 1) * SQUARE_PIC_SPACE, MeasureSpec.EXACTLY);

                int w = getDefaultSize(getSuggestedMinimumWidth(), te_w);
                int h = getDefaultSize(getSuggestedMinimumHeight(), te_h);

                setMeasuredDimension(w, h);
            }
        }
    }


    /**
     * Forwards the new and old sizes to the listener registered through setSizeChangeListener, if
     * one is set.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (onSizeChangeListener != null) {
            onSizeChangeListener.onSizeChange(w, h, oldw, oldh);
        }
    }

    public void setSizeChangeListener(OnSizeChangeListener listener) {
        onSizeChangeListener = listener;
    }
}
