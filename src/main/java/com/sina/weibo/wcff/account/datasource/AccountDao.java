/*
 * Declares the Room operations on the user table: insert or replace, update one or many, delete,
 * and four reads. Each single-User read returns one row (the visitor with userType 1, the active
 * user with userState 1, or the lowest uid), or null when no row matches.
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
public interface AccountDao {
    public final static String TABLE_NAME = "user";

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(User user);


    @Query("select * from user")
    List<User> getUsers();

    @Query("select * from user where userType = 1")
    User getVisitorUser();

    @Query("select * from user order by uid asc limit 1")
    User getTopUser();

    @Query("select * from user where userState = 1")
    User getActiveUser();

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(User user);

    @Update(onConflict = OnConflictStrategy.REPLACE)
    void update(List<User> usersList);

    @Delete
    void delete(User user);

}
