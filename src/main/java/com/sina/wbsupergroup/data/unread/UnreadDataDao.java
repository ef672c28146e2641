package com.sina.wbsupergroup.data.unread;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface UnreadDataDao {
    @Query("SELECT * FROM node_data")
    List<NodeData> queryAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(List<NodeData> nodes);
}
