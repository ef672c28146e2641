/*
 * Room DAO for the emotion table: it inserts or replaces a row, deletes a row, and lists all rows
 * sorted by ascending position.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.List;

@Dao
public interface EmotionDao {
    // 1: replace on conflict
    @Insert(onConflict = 1)
    void insert(Emotion emotion);

    @Delete()
    public void deleteEmotion(Emotion emotion);

    @Query("select * from emotion order by position asc")
    List<Emotion> getEmotion();
}
