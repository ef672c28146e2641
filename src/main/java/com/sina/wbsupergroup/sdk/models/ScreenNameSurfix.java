/*
 * Fits a suffix drawn after a screen name into the space left for it. init takes per-character
 * widths for the whole text chain, where this suffix starts at firstCharIndexInChain, sums the
 * suffix's part and sets drawArea. ellipsis then drops trailing characters, setting textForShow
 * and cutNickNameSurfixWidth, and getNickNameDrawWidth gives the width that is left. Call init
 * before ellipsis, because ellipsis reads the widths that init stores.
 */
package com.sina.wbsupergroup.sdk.models;

import com.sina.wbsupergroup.sdk.utils.Utils;

import java.io.Serializable;

public class ScreenNameSurfix implements Serializable {
    public static final String MBLOG_SCREEN_NANE_SURFIX_CONTENT = "screen_name_surfix_content";
    public static final String MBLOG_SCREEN_NANE_SURFIX_SCHEME = "screen_name_surfix_scheme";
    public static final String MBLOG_SCREEN_NANE_SURFIX_TYPE = "screen_name_surfix_type";

    public static final int CUTABLE_TYPE = 1;

    /**
     * ellipsis never cuts this type; any other value, not only CUTABLE_TYPE, allows a cut.
     */
    private static final int UN_CUT_TYPE = 0;

    public static final String ELLIPSIS = "...";
    private final LocalRect drawArea;
    public int type;// 类型
    public String text;

    public String scheme;

    private int nickNameSurfixWidth;
    private float[] nickNameSurfixWidthArray;

    private int cutNickNameSurfixWidth;

    private int firstCharIndexInChain; // 全局的下标。

    private int textHeight;
    private int ellipsisWidth;//更多的宽度

    private String textForShow;

    public ScreenNameSurfix() {
        drawArea = new LocalRect();
    }

    public int getCutNickNameSurfixWidth() {
        return cutNickNameSurfixWidth;
    }

    public LocalRect getDrawArea() {
        return drawArea;
    }

    public int getFirstCharIndexInChain() {
        return firstCharIndexInChain;
    }

    /**
     * An empty or null textForShow gives firstCharIndexInChain - 1, so loops bounded by this value
     * do not run.
     */
    public int getLastCharIndexInChainText() {
        return getFirstCharIndexInChain() + (textForShow == null ? 0 : textForShow.length()) - 1;
    }

    public int getLastCharIndexInSelfText() {
        return getFirstCharIndexInChain() + (text == null ? 0 : text.length()) - 1;
    }

    public int getNickNameDrawWidth() {
        return nickNameSurfixWidth - (cutNickNameSurfixWidth <= 0 ? 0 : cutNickNameSurfixWidth);
    }

    public int getNickNameSurfixWidth() {
        return nickNameSurfixWidth;
    }

    public String getScheme() {
        return scheme;
    }

    public String getText() {
        return text;
    }

    public String getTextForShow() {
        return textForShow;
    }

    public int getTextHeight() {
        return textHeight;
    }

    public int getType() {
        return type;
    }

    public int init(float[] nickNameSurfixWidthArray, int drawStartX, int drawStartY, int textHeight, int ellipsisWidth) {
        if (nickNameSurfixWidthArray == null) {
            return 0;
        }
        // A null array returns 0 and leaves all earlier state untouched, drawArea included.
        this.nickNameSurfixWidthArray = nickNameSurfixWidthArray;

        cutNickNameSurfixWidth = 0;

        textForShow = text;

        this.textHeight = textHeight;
        this.ellipsisWidth = ellipsisWidth;

        nickNameSurfixWidth = 0;
        // The loop stops early if the array is shorter than the text. The int += truncates after
        // each float addition: widths 7.6 and 7.6 give 7 and then 14, not 15.
        for (int index = firstCharIndexInChain; index < nickNameSurfixWidthArray.length && index <= getLastCharIndexInChainText(); index++) {
            nickNameSurfixWidth += nickNameSurfixWidthArray[index];
        }

        drawArea.set(drawStartX, drawStartY, drawStartX + nickNameSurfixWidth, drawStartY
                + textHeight);

        return nickNameSurfixWidth;
    }

    /**
     * @return true:有省略号显示 false:没有截断
     */
    public boolean ellipsis(int screenNameIndent, int absoluteNameWidth,
                            int limitCharLength) {
        // The full text is restored and nothing is cut when there are no widths, when the type is
        // the uncuttable one, or when the full width already fits within screenNameIndent.
        if (nickNameSurfixWidthArray == null || getType() == UN_CUT_TYPE
                || absoluteNameWidth <= screenNameIndent) {
            reset();
            return false;
        }

        /**
         * 文本长度大于限制时减1
         */
        if (Utils.calculateTextCharacterLength(text) > limitCharLength) {
            limitCharLength--;
        }

        if (limitCharLength < 0) {
            limitCharLength = 0;
        }

        /**
         * 根据截取长度遍历查找后缀在nickNameSurfixWidthArray中的位置
         */
        int minCutPosition = 0;
        int sum = 0;
        int length = text == null ? 0 : text.length();
        String codec = "";
        // minCutPosition counts the leading characters whose Utils.calculateTextLength sum stays
        // within twice the limit; those characters are never cut. A limit of 3 gives a budget of
        // 6, so characters measuring 2 each keep three.
        for (int index = 0; index < length; index++) {
            codec = text.charAt(index) + "";
            // 计算当前的是否需要截取,如果在limitCharLength则可以显示出来本身。
            sum += Utils.calculateTextLength(codec);
            if (sum <= limitCharLength * 2) {
                minCutPosition = index + 1;
            } else {
                break;
            }
        }

        // 重置到未截取状态
        cutNickNameSurfixWidth = 0;

        // 本帖子中的index
        int index = getLastCharIndexInSelfText();

        //防止字符宽度数组比字符串长度少
        if (index >= nickNameSurfixWidthArray.length) {
            index = nickNameSurfixWidthArray.length - 1;
        }

        // Removes characters from the end until the cut, less the ellipsis width, brings
        // absoluteNameWidth to screenNameIndent or below. Example: width 120, indent 100, ellipsis
        // 10, and six characters of width 8 from index 0. Cuts of 8, 16, 24 and 32 reach index 2,
        // where 120 - (32 - 10) = 98 fits. Two characters plus "..." show and the stored cut is
        // 22.
        for (; index >= firstCharIndexInChain + minCutPosition; index--) {
            cutNickNameSurfixWidth += nickNameSurfixWidthArray[index];

            // 截去的宽度已足够时，显示截取后的后缀
            if (cutNickNameSurfixWidth - ellipsisWidth >= 0 && absoluteNameWidth
                    - (cutNickNameSurfixWidth - ellipsisWidth) <= screenNameIndent) {
                // 显示后缀文本，但是要加了...

                if (text != null && index > firstCharIndexInChain) {
                    // The ellipsis width is subtracted because the dots take up part of the freed
                    // space.
                    textForShow = text.substring(0, index - firstCharIndexInChain) + ELLIPSIS;
                    cutNickNameSurfixWidth -= ellipsisWidth;
                } else {
                    textForShow = "";
                }

                return true;
            }

            // 如果==firstCharIndex，说明循环已经结束了，此时还没找到需要截取的下标（arrWidth过大的原因，整体超过了宽度）
            if (index == firstCharIndexInChain + minCutPosition) {
                // The lowest allowed index was reached without the text fitting; every branch
                // below returns false, including the ones that shorten the text.
                if (index > firstCharIndexInChain) {
                    // 显示后缀文本，但是要加了...
                    if (cutNickNameSurfixWidth - ellipsisWidth < 0) {
                        // 这里足够的是可以放得下所有的
                        textForShow = text == null ? "" : text;
                        // A cut narrower than the ellipsis gains nothing, so the full text is
                        // kept.
                        cutNickNameSurfixWidth = 0;
                        return false;
                    } else {
                        // 显示后缀文本，但是要加了...
                        if (text != null && index > firstCharIndexInChain) {
                            textForShow = text.substring(0, index - firstCharIndexInChain)
                                    + ELLIPSIS;
                            cutNickNameSurfixWidth -= ellipsisWidth;
                        } else {
                            textForShow = "";
                        }

                        return false;
                    }
                } else {// 只显示图标
                    // No characters remain, and cutNickNameSurfixWidth keeps the whole summed
                    // width.
                    textForShow = "";
                }

                return false;
            }
        }

        if (absoluteNameWidth <= screenNameIndent) {
            return true;
        }

        return false;
    }

    /**
     * drawArea and the stored widths stay as init left them.
     */
    public void reset() {
        cutNickNameSurfixWidth = 0;

        textForShow = text;
    }

    public void setFirstCharIndexInChain(int firstCharIndexInChain) {
        this.firstCharIndexInChain = firstCharIndexInChain;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextForShow(String linkTextForShow) {
        this.textForShow = linkTextForShow;
    }

    public void setType(int type) {
        this.type = type;
    }
}
