/*
 * Model for a grid card. initFromJsonObject reads the layout settings (column and row counts,
 * display mode, colours, tips, picture and position id). It turns each object in the "group" array
 * into a CardGridItem, then hands the same JSON to the PageCardInfo parser. compairContent
 * compares these fields, then compares each item in order through CardGridItem.compareContent. The
 * copy constructor duplicates the fields declared here, using a new item list that shares the item
 * objects.
 */
package com.sina.wbsupergroup.sdk.model;

import com.sina.wbsupergroup.card.model.PageCardInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardGrid extends PageCardInfo{
    private static final long serialVersionUID = 3L;
    /**
     * These display modes are stored in mode; parsing falls back to MODE_PIC_DESC (0) when "mode"
     * is absent.
     */
    public static final int MODE_PIC_DESC = 0;
    public static final int MODE_TITLE_DESC = 1;
    public static final int MODE_PIC_TITLE_DESC = 2;
    public static final int MODE_PIC_DESC_NONE_DIVIDER = 3;
    public static final int MODE_NUM_TITLE_DESC = 4;
    public static final int MODE_TITLE_DESC_MIDDLE = 5;

    /**
     * Boxed, so compairContent can tell null from 0. After parsing it is never null, because
     * optInt yields 0 for a missing "col".
     */
    private Integer mColumn;
    private List<CardGridItem> mGridItems;
    private String more_tips;
    private int row;
    private int mode;
    private String card_bg_color;
    private String divider_color;
    // 是否无数据
    private boolean noData = false;
    /**
     * Read from "default_rows" and copied, but compairContent does not compare it and no setter
     * changes it.
     */
    private int defaultRow;
    private String morePic;
    private String posid;


    public CardGrid() {
    }
    public boolean compairContent(CardGrid other) {
        if (other == null) {
            return false;
        }
        // Null-aware equality: two nulls pass and a single null fails, so a null column compared
        // against 3 returns false.
        if(mColumn == null && other.mColumn != null || mColumn != null && !mColumn.equals(other.mColumn)){
            return false;
        }
        if(row != other.row){
            return false;
        }
        if(more_tips == null && other.more_tips != null || more_tips != null && !more_tips.equals(other.more_tips)){
            return false;
        }
        if(mode != other.mode){
            return false;
        }
        if(card_bg_color == null && other.card_bg_color != null || card_bg_color != null && !card_bg_color.equals(other.card_bg_color)){
            return false;
        }
        if(divider_color == null && other.divider_color != null || divider_color != null && !divider_color.equals(other.divider_color)){
            return false;
        }
        if(noData != other.noData){
            return false;
        }
        if(morePic == null && other.morePic != null || morePic != null && !morePic.equals(other.morePic)){
            return false;
        }
        if(posid == null && other.posid != null || posid != null && !posid.equals(other.posid)){
            return false;
        }
        // Both item lists must be non-null and the same size, so two grids whose lists are both
        // null compare unequal.
        if(mGridItems == null || other.mGridItems == null ||
                mGridItems.size() != other.mGridItems.size()){
            return false;
        }
        // Items are compared pairwise by index, so the same items in a different order count as
        // different.
        for(int i = 0; i < mGridItems.size(); i++) {
            if (!mGridItems.get(i).compareContent(other.mGridItems.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public PageCardInfo initFromJsonObject(JSONObject jsonObject) {
        if(jsonObject == null) {
            // Returns null without touching any field or calling the superclass parser.
            return null;
        }
        mColumn = jsonObject.optInt("col");
        row = jsonObject.optInt("row");
        defaultRow = jsonObject.optInt("default_rows", 0);
        more_tips = jsonObject.optString("more_tips");
        mode = jsonObject.optInt("mode", MODE_PIC_DESC);
        card_bg_color = jsonObject.optString("card_bg_color");
        divider_color = jsonObject.optString("divider_color");
        // Each parse replaces any earlier list with a fresh one, and entries of "group" that are
        // not JSON objects are skipped.
        mGridItems = new ArrayList<>();

        JSONObject tmpObject = null;
        JSONArray tmpArray = jsonObject.optJSONArray("group");
        if(tmpArray != null) {
            for (int i = 0; i < tmpArray.length(); i++) {
                tmpObject = tmpArray.optJSONObject(i);
                if(tmpObject != null) {
                    mGridItems.add(new CardGridItem(tmpObject));
                }
            }
        }
        morePic = jsonObject.optString("more_pic");
        posid = jsonObject.optString("posid");
        // The superclass parses the same object last, and its return value becomes this method's
        // result.
        return super.initFromJsonObject(jsonObject);
    }

    public CardGrid(JSONObject jsonObject) {
        super(jsonObject);
    }

    public CardGrid(String json) {
        super(json);
    }

    //copy fields
    public CardGrid(CardGrid other) {
        // Copies only the fields declared in this class. The item list becomes a new ArrayList
        // holding the same CardGridItem objects, and it stays null when the source list is null.
        mColumn = other.mColumn;
        row = other.row;
        more_tips = other.more_tips;
        if(other.mGridItems != null)
            mGridItems = new ArrayList<> (other.mGridItems);
        mode = other.mode;
        card_bg_color = other.card_bg_color;
        divider_color = other.divider_color;
        noData = other.noData;
        defaultRow = other.defaultRow;
        morePic = other.morePic;
        posid = other.posid;
    }

    public String getCard_bg_color() {
        return card_bg_color;
    }

    public Integer getColumn() {
        return mColumn;
    }

    public int getDefaultRow() {
        return defaultRow;
    }

    public String getDivider_color() {
        return divider_color;
    }

    public List<CardGridItem> getGridItems() {
        return mGridItems;
    }

    public int getMode() {
        return mode;
    }

    public String getMorePic() {
        return morePic;
    }

    public String getMore_tips() {
        return more_tips;
    }

    public String getPosid() {
        return posid;
    }

    public int getRow() {
        return row;
    }

    public boolean isNoData() {
        return noData;
    }

    public void setCard_bg_color(String card_bg_color) {
        this.card_bg_color = card_bg_color;
    }

    /**
     * The int is boxed into mColumn, so getColumn no longer returns null after this call.
     */
    public void setColumn(int total) {
        mColumn = total;
    }

    public void setDivider_color(String divider_color) {
        this.divider_color = divider_color;
    }

    public void setGridItems(List<CardGridItem> items) {
        mGridItems = items;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMore_tips(String more_tips) {
        this.more_tips = more_tips;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
