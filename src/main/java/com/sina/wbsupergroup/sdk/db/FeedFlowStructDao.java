/*
 * Room DAO for the feed_flow_struct table keyed by id. Insert and update replace conflicting rows,
 * delete matches by key, getAll reads every row and get returns at most one row for an id.
 */
package com.sina.wbsupergroup.sdk.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.sina.wbsupergroup.sdk.models.FeedFlowStruct;

import java.util.List;

/**
 * 首页FeedFlowStruct数据库操作类
 */
@Dao
public interface FeedFlowStructDao {
    public static final String TABLE_NAME = "feed_flow_struct";

    public static final String PRIMARY_KEY = "id";
    // 1: replace on conflict
    @Insert(onConflict = 1)
    void insert(FeedFlowStruct feedFlowInfo);

    @Update(onConflict = 1)
    void update(FeedFlowStruct feedFlowInfo);

    @Delete
    void delete(FeedFlowStruct feedFlowInfo);

    @Query("SELECT * FROM " + TABLE_NAME)
    List<FeedFlowStruct> getAll();

    @Query("SELECT * FROM " + TABLE_NAME + " WHERE " + PRIMARY_KEY + " = :id LIMIT 1")
    FeedFlowStruct get(String id);
}
