/*
 * Flattens one RootCommentObject into an ordered list of FloorCommentViewData rows for a comment
 * floor screen. The constructor stores the display flags and page number, then convert runs once.
 * It adds an optional filter header, then floor rows, then sub-comment rows for a single root
 * comment, and last an "insert more" row placed by the TopHotStructs insert position. Each floor
 * builder appends the root row, any bottom-button row, the child rows and a "more" row.
 * showDivider marks the last row of a group, and the insert-position count depends on that. The
 * isShowBulletin flag is pushed onto each JsonComment that becomes a row.
 */
package com.sina.wbsupergroup.feed.detail.model;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.CollectionUtil;
import com.sina.weibo.wcfc.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FloorCommentList {

    /**
     * Rows in display order; convert appends and sometimes inserts at fixed positions, and
     * setDatas replaces the whole list.
     */
    private List<FloorCommentViewData> datas = new ArrayList<>();

    private Status blog;

    private String anchorId;

    /**
     * Row type 4 carrying the whole RootCommentObject, set only when both the filter group and its
     * info exist; it has showDivider true, so it counts as divider 0 in the insert-position
     * search.
     */
    private FloorCommentViewData filterData;

    /**
     * Row type 5 created only when rows exist and TopHotStructs is non-null; it can be created yet
     * never added when no position qualifies.
     */
    private FloorCommentViewData insertData;

    private int loadType;

    private int stateCode;

    private int mTotalNum;

    private int floorNum;

    private JsonComment parentComment;

    private int isShowBulletin;

    private boolean useBottomButtons;

    private int mPageNum;

    /**
     * The flags are assigned before convert because every row builder reads isShowBulletin,
     * useBottomButtons and mPageNum.
     */
    public FloorCommentList(@NonNull RootCommentObject data, int isShowBulletin, boolean useBottomButtons, int pageNum) {
        WBPreconditions.checkNotNull(data);
        this.isShowBulletin = isShowBulletin;
        this.useBottomButtons = useBottomButtons;
        this.mPageNum = pageNum;
        convert(data);
    }

    private void convert(@NonNull RootCommentObject data) {
        WBPreconditions.checkNotNull(data);
        stateCode = data.getStateCode();
        blog = data.getStatus();
        anchorId = WBPreconditions.notNull(data.getAnchorId());
        // Counts only the filter row, so it is 0 or 1; it is used solely to decide the extra shift
        // when bottom buttons are on.
        int index = 0;//列表头部筛选项占用的条数
        if (data.getFilterGroup() != null && data.getFilterGroupInfo() != null) {
            //如果有filter，则添加到floor list中
            filterData = new FloorCommentViewData(4, null);
            filterData.setExtData(data);
            filterData.setText(data.getHeaderText());
            filterData.setShowDivider(true);
            datas.add(filterData);
            index++;
        }
        // getRootComments and getSubComments are dereferenced directly and must be non-null lists,
        // while getDatas is allowed to be null here.
        if (!data.getRootComments().isEmpty() || !CollectionUtil.isEmpty(data.getDatas())) {
            //楼层评论，这里的 index 没加
            convertFloor(datas, data.getRootComments(), data.getDatas());
        }
        if (!data.getSubComments().isEmpty()) {
            //兼容新旧两种插入样式
            if (data.getRootComment() != null && data.getRootComment().isNewStyle()) {
                convertSubNew(datas, data.getRootComment(), data.getSubComments());
            } else {
                convertSub(datas, data.getSubComments());
            }
        }
        if (!datas.isEmpty() && data.getTopHotStructs() != null) {
            //当前showDivider = false的数据，在后面追加的时候需要设置useBottomButtons和showDivider
            insertData = new FloorCommentViewData(5, null);
            insertData.setExtData(data.getTopHotStructs());
            insertData.setText(Utils.getContext().getResources().getString(R.string.comment_insert_more));
            if (!data.getRootComments().isEmpty() || !data.getDatas().isEmpty()) {

                // Walks the rows up to and including the divider row whose zero-based divider
                // count equals insertPosition. Example: rows [filter(div), A, B(div), C(div)] with
                // insertPosition 1 give indexInsert 1 after the filter, 2 after A, and 3 at B, so
                // the insert goes right after B. With no match, indexInsert ends at datas.size().
                int indexInsert = 0;
                int indexShowDivider = 0;
                for (FloorCommentViewData comment : datas) {
                    if (comment.isShowDivider()) {
                        if (indexShowDivider == data.getTopHotStructs().getInsertPosition()) {
                            indexInsert++;
                            break;
                        } else {
                            indexShowDivider++;
                        }
                    }
                    indexInsert++;
                }
                // A negative insertPosition never matches in the loop and is rejected here, so no
                // insert row is added.
                if (data.getTopHotStructs().getInsertPosition() >= 0 && indexInsert >= 0) {
                    // With bottom buttons and a filter row the slot moves one row further; in the
                    // example above it becomes 4, after C.
                    if (useBottomButtons && index != 0) {
                        indexInsert += 1;
                    }
                    // The row just before the slot gives up its divider and takes the
                    // useBottomButtons flag, so the insert row closes that group instead. When the
                    // shift pushes past the end, the row is appended.
                    if (indexInsert > 0 && indexInsert - 1 < datas.size()) {
                        datas.get(indexInsert - 1).setShowDivider(false);
                        datas.get(indexInsert - 1).setUseBottomButtons(useBottomButtons);
                        datas.add(indexInsert, insertData);
                    } else {
                        if (indexInsert > 0) {
                            datas.add(insertData);
                        }
                    }
                }
            } else {
                // Only sub-comment rows exist here. Example: with a filter row first and
                // insertPosition -1, the row lands at index 0. If convertSubNew put the root
                // header first, the filter check fails and only non-negative positions are used.
                if (!data.getSubComments().isEmpty()) {
                    //如果有筛选头，insertData的位置需要 +1；insertPositon 的类型有可能是number或者 -1
                    if (datas.get(0).getType() == 4) {
                        datas.add(data.getTopHotStructs().getInsertPosition() + 1, insertData);
                    } else {
                        if (data.getTopHotStructs().getInsertPosition() >= 0) {
                            datas.add(data.getTopHotStructs().getInsertPosition(), insertData);
                        }
                    }
                }
            }
        }
        setTotalNum(data.getTotalNumber());
        //    只处理评论
        parentComment = data.getRootComment();
        if (parentComment != null) {
            parentComment.setIsShowBulletin(isShowBulletin);
        }
    }

    /**
     * Appends a type 1 row for each child, linked to rootComment, with only the first marked as
     * the first sub comment.
     */
    private void convertChild(
            @NonNull JsonComment rootComment,
            List<FloorCommentViewData> data,
            @NonNull List<JsonComment> childComments) {
        WBPreconditions.checkNotNull(rootComment);
        WBPreconditions.checkNotNull(childComments);
        int index = 0;
        for (JsonComment childComment : childComments) {
            childComment.setIsShowBulletin(isShowBulletin);
            FloorCommentViewData innerCommentData =
                    new FloorCommentViewData(1, childComment);
            if (index == 0) {
                innerCommentData.setFirstSubComment(true);
            } else {
                innerCommentData.setFirstSubComment(false);
            }
            innerCommentData.setParentComment(rootComment);
            data.add(innerCommentData);
            index++;
        }
        // The last child closes the group only when no "more" row will follow; otherwise
        // convertChildMore's row ends it.
        if (!childComments.isEmpty() && rootComment.getMoreInfo() == null) {
            //如果有更多选项的ui，则不显示下面的分割线
            data.get(data.size() - 1).setShowDivider(true);
            data.get(data.size() - 1).setUseBottomButtons(useBottomButtons);
        }
    }

    /**
     * Adds a type 2 row only when the parent has moreInfo, with text built from the parent's total
     * number of sub comments.
     */
    private void convertChildMore(List<FloorCommentViewData> data,
                                  @NonNull JsonComment parentComment) {
        WBPreconditions.checkNotNull(parentComment);
        if (parentComment.getMoreInfo() != null) {
            FloorCommentViewData floor = new FloorCommentViewData(
                    2,
                    parentComment);
            // Marked as the first sub comment when the parent has no child comments shown above
            // it.
            if (parentComment.getComments() != null && parentComment.getComments().size() > 0) {
                floor.setFirstSubComment(false);
            } else {
                floor.setFirstSubComment(true);
            }
            floor.setUseBottomButtons(useBottomButtons);
            floor.setParentComment(parentComment);
            floor.setText(Utils.getContext().getResources().getString(R.string.sub_comment_total_number,
                    String.valueOf(parentComment.getTotalNumber())));
            // Without bottom buttons this row ends the group; with them it gets no divider of its
            // own.
            if (!useBottomButtons) {
                floor.setShowDivider(true);
            }
            data.add(floor);
        }
    }

    /**
     * Same as convertChild, but each child row is followed by a type 10 row bound to the same
     * child, so the row that closes the group is a type 10 row.
     */
    private void convertChildNew(
            @NonNull JsonComment rootComment,
            List<FloorCommentViewData> data,
            @NonNull List<JsonComment> childComments) {
        WBPreconditions.checkNotNull(rootComment);
        WBPreconditions.checkNotNull(childComments);
        int index = 0;
        for (JsonComment childComment : childComments) {
            childComment.setIsShowBulletin(isShowBulletin);
            FloorCommentViewData innerCommentData =
                    new FloorCommentViewData(1, childComment);
            if (index == 0) {
                innerCommentData.setFirstSubComment(true);
            } else {
                innerCommentData.setFirstSubComment(false);
            }
            innerCommentData.setParentComment(rootComment);
            data.add(innerCommentData);
            FloorCommentViewData divider = new FloorCommentViewData(10, childComment);
            divider.setParentComment(rootComment);
            data.add(divider);
            index++;
        }
        if (!childComments.isEmpty() && rootComment.getMoreInfo() == null) {
            //如果有更多选项的ui，则不显示下面的分割线
            data.get(data.size() - 1).setShowDivider(true);
            data.get(data.size() - 1).setUseBottomButtons(useBottomButtons);
        }
    }


    private void convertFilter() {

    }

    /**
     * When typed CommentData entries exist they drive the rows and the floors list is ignored;
     * otherwise each floor is built by its style.
     */
    private void convertFloor(List<FloorCommentViewData> data, @NonNull List<JsonComment> floors, List<CommentData> comments) {
        WBPreconditions.checkNotNull(floors);
        if (CollectionUtil.isEmpty(comments) && floors.isEmpty()) {
            return;
        }
        if (!CollectionUtil.isEmpty(comments)) {
            for (CommentData commentData : comments) {
                if (commentData == null) {
                    continue;
                }
                // The instanceof check also skips entries whose data is null after a parse
                // failure.
                if (commentData.getType() == CommentData.DATA_TYPE_COMMENT && commentData.getData() instanceof JsonComment) {
                    if(((JsonComment)commentData.getData()).isNewStyle()){
                        insertFloorNew((JsonComment) commentData.getData(), data);
                    } else {
                        insertFloor((JsonComment) commentData.getData(), data);
                    }
                } else {
                    // Entries other than comments become rows only when bottom buttons are used;
                    // otherwise they are dropped.
                    if (useBottomButtons) {
                        if (commentData.getData() instanceof Status) {
                            CommentTrend commentTrend = new CommentTrend((Status) commentData.getData(), commentData.getType(), commentData.getAdType());
                            FloorCommentViewData floorCommentViewData = new FloorCommentViewData();
                            floorCommentViewData.setTrend(commentTrend);
                            // Trend types 1, 2 and 3 give a type 6 row, type 5 gives a type 8 row,
                            // and a Status under any other type adds nothing.
                            if (!commentData.isCommentTrend()) {
                                if (commentData.getType() == CommentData.DATA_TYPE_FEED_BLOG) {
                                    floorCommentViewData.setType(8);
                                    floorCommentViewData.setShowDivider(true);
                                    data.add(floorCommentViewData);
                                }
                            } else {
                                floorCommentViewData.setType(6);
                                floorCommentViewData.setShowDivider(true);
                                floorCommentViewData.setUseBottomButtons(true);
                                data.add(floorCommentViewData);
                            }
                        } else if (commentData.getData() instanceof CommentDividerData) {
                            CommentDividerData dividerData = (CommentDividerData) commentData.getData();
                            // Occupied type 11 gives a type 9 height-only row, type 10 gives a
                            // type 5 row titled with actionName, and any other occupied type is
                            // dropped.
                            if (dividerData.getOccupiedType() == CommentDividerData.TYPE_EMPTY_VIEW) {
                                FloorCommentViewData floorCommentViewData = new FloorCommentViewData(9, null);
                                floorCommentViewData.setShowDivider(true);
                                floorCommentViewData.setExtData(dividerData);
                                data.add(floorCommentViewData);
                            } else if (dividerData.getOccupiedType() == CommentDividerData.TYPE_DIVIDER) {
                                FloorCommentViewData floorCommentViewData = new FloorCommentViewData(5, null);
                                floorCommentViewData.setText(dividerData.getActionName());
                                floorCommentViewData.setShowDivider(true);
                                floorCommentViewData.setExtData(dividerData);
                                data.add(floorCommentViewData);
                            }
                        }
                    }
                }

            }
        } else {
            for (JsonComment floor : floors) {
                if(floor.isNewStyle()){
                    insertFloorNew(floor,data);
                }else {
                    insertFloor(floor, data);
                }
            }
        }
    }

    /**
     * Old-style sub comments become one type 1 row each, with no root header and no divider set.
     */
    private void convertSub(List<FloorCommentViewData> data,@NonNull List<JsonComment> subComments){
        WBPreconditions.checkNotNull(subComments);
        if(subComments.isEmpty()){
            return;
        }
        for(JsonComment subComment :subComments){
            subComment.setIsShowBulletin(isShowBulletin);
            FloorCommentViewData floor = new FloorCommentViewData(1, subComment);
            floor.setUseBottomButtons(useBottomButtons);
            data.add(floor);
        }
    }

    //兼容新旧两种插入样式
    private void convertSubNew(List<FloorCommentViewData> data, @NonNull JsonComment rootComment, @NonNull List<JsonComment> subComments) {
        WBPreconditions.checkNotNull(subComments);
        WBPreconditions.checkNotNull(rootComment);
        if (subComments.isEmpty()) {
            return;
        }
        rootComment.setIsShowBulletin(isShowBulletin);
        if (mPageNum == 1) {
            //首页创建头部
            FloorCommentViewData comment = new FloorCommentViewData(0, rootComment);
            comment.setUseBottomButtons(useBottomButtons);
            data.add(0, comment);
            //底部按钮
            if (useBottomButtons) {
                FloorCommentViewData tabData = new FloorCommentViewData(7, rootComment);
                tabData.setShowDivider(true);
                tabData.setUseBottomButtons(true);
                data.add(1, tabData);
            }
        }
        for (JsonComment subComment : subComments) {
            subComment.setIsShowBulletin(isShowBulletin);
            FloorCommentViewData floor = new FloorCommentViewData(1, subComment);
            floor.setUseBottomButtons(useBottomButtons);
            data.add(floor);
            FloorCommentViewData dividerData = new FloorCommentViewData(10, subComment);
            dividerData.setShowDivider(true);
            dividerData.setUseBottomButtons(true);
            data.add(dividerData);
        }
    }

    /**
     * The type 7 buttons row always has a divider, so it closes whatever group it is appended to.
     */
    private void insertBottomButtons(List<FloorCommentViewData> data, JsonComment commentObject) {
        if (useBottomButtons) {
            FloorCommentViewData buttons = new FloorCommentViewData(7, commentObject);
            buttons.setShowDivider(true);
            buttons.setUseBottomButtons(true);
            data.add(buttons);
        }
    }

    private void insertFloor(JsonComment floor, List<FloorCommentViewData> data) {
        if (floor != null && floor.isNewStyle()) {
            insertFloorNew(floor, data);
        }
        floor.setIsShowBulletin(isShowBulletin);
        FloorCommentViewData comment = new FloorCommentViewData(0, floor);
        comment.setUseBottomButtons(useBottomButtons);
        data.add(comment);
        // Row order here is root, children, "more" row and buttons. A root with neither children
        // nor moreInfo carries the divider on its own row.
        if (floor.getComments().isEmpty()) {
            if (floor.getMoreInfo() != null) {
                convertChildMore(data, floor);
            } else {
                comment.setShowDivider(true);
            }
            insertBottomButtons(data, floor);
        } else {
            convertChild(floor, data, floor.getComments());
            convertChildMore(data, floor);
            insertBottomButtons(data, floor);
        }
    }

    /**
     * Unlike insertFloor, the buttons row comes right after the root row, ahead of the children
     * and the "more" row.
     */
    private void insertFloorNew(JsonComment floor, List<FloorCommentViewData> data){
        floor.setIsShowBulletin(isShowBulletin);
        FloorCommentViewData comment = new FloorCommentViewData(0, floor);
        comment.setUseBottomButtons(useBottomButtons);
        data.add(comment);
        if (floor.getComments().isEmpty()) {
            insertBottomButtons(data,floor);
            if (floor.getMoreInfo() != null) {
                convertChildMore(data, floor);
            } else {
                comment.setShowDivider(true);
            }
        } else {
            insertBottomButtons(data, floor);
            convertChildNew(floor, data, floor.getComments());
            convertChildMore(data, floor);
        }
    }

    public String getAnchorId() {
        return WBPreconditions.notNull(anchorId);
    }

    public Status getBlog() {
        return blog;
    }

    public List<FloorCommentViewData> getDatas() {
        return WBPreconditions.notNull(datas);
    }

    public FloorCommentViewData getFilterData() {
        return filterData;
    }

    public int getFloorNum() {
        return floorNum;
    }

    public FloorCommentViewData getInsertData() {
        return insertData;
    }

    public int getLoadType() {
        return loadType;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public JsonComment getParentComment() {
        return parentComment;
    }

    public int getStateCode() {
        return stateCode;
    }

    public int getTotalNum() {
        return mTotalNum;
    }

    public void setBlog(Status blog) {
        this.blog = blog;
    }

    public void setDatas(List<FloorCommentViewData> datas) {
        this.datas = datas;
    }

    public void setFloorNum(int floorNum) {
        this.floorNum = floorNum;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

    public void setTotalNum(int totalNum) {
        this.mTotalNum = totalNum;
    }
}
