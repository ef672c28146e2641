/*
 * Declares Room operations on User entities with the same signatures and annotations as
 * AccountDao; its getUsers query reads the user table.
 */
package com.sina.weibo.wcff.account.datasource;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.Update;

import com.sina.weibo.wcff.account.model.User;

import java.util.List;

@Dao
public interface UserListDao {
    public final static String TABLE_NAME = "userlist";

    /**
     * REPLACE on insert overwrites any existing row whose primary key matches.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);

    @Query("select * from user")
    List<User> getUsers();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(User user);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<User> usersList);

    @Delete
    void delete(User user);

}
