/*
 * Collects string keys together with the fixed values that go with some of them. They cover size
 * and alignment, title and description, row count and line spacing, item size and direction, text
 * and style, user, and nested item cards. Center, left and right pair with the alignment key,
 * horizontal and vertical_flatten with direction, and highlight and normal with style.
 */
package com.sina.wbsupergroup.sdk.utils;

public class AirborneContacts {

    public static final String AIRBORNE_HEIGHT = "height";
    public static final String AIRBORNE_WIDTH = "width";
    public static final String AIRBORNE_ALIGNMENT = "alignment";
    public static final String AIRBORNE_ALIGNMENT_CENTER = "center";
    public static final String AIRBORNE_ALIGNMENT_LEFT = "left";
    public static final String AIRBORNE_ALIGNMENT_RIGHT = "right";

    public static final String AIRBORNE_TITLE = "title";
    public static final String AIRBORNE_DESC = "desc";

    public static final String AIRBORNE_ROW = "row_count";
    public static final String AIRBORNE_LINE_SPACE = "line_spacing";

    public static final String AIRBORNE_ITEM_WIDTH = "item_width";
    public static final String AIRBORNE_ITEM_HEIGHT = "item_height";
    public static final String AIRBORNE_DIRECTION = "direction";
    public static final String AIRBORNE_DIRECTION_HORIZONTAL = "horizontal";
    /**
     * The vertical value is the string vertical_flatten, not plain vertical.
     */
    public static final String AIRBORNE_DIRECTION_VERTICAL = "vertical_flatten";

    public static final String AIRBORNE_TEXT = "text";
    public static final String AIRBORNE_STYLE = "style";
    public static final String AIRBORNE_SYTLE_HIGHLIGHT = "highlight";
    public static final String AIRBORNE_SYTLE_NORMAL = "normal";
    public static final String AIRBORNE_USER = "user";
    
    public static final String AIRBORNE_ITEM_CARDS = "item_cards";
}
