package com.sina.wbsupergroup.sdk.db;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.sina.wbsupergroup.sdk.models.StatusWrapper;

import java.util.List;

/**
 * The home feed's posts in the user's database, one row a post id.
 */
@Dao
public interface StatusDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(StatusWrapper status);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<StatusWrapper> statuses);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(StatusWrapper status);

    @Delete
    void delete(StatusWrapper status);

    /** Null when no row has this id. */
    @Query("SELECT * FROM home_status WHERE id = :id LIMIT 1")
    StatusWrapper get(String id);

    @Query("SELECT * FROM home_status")
    List<StatusWrapper> getAll();

    @Query("DELETE FROM home_status")
    void clear();
}
