/*
 * Declares a Room database at schema version 3 whose only entity is Emotion, reached through
 * EmotionDao.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import androidx.room.Database;

import com.sina.weibo.wcff.db.AppDatabase;

@Database(entities = {Emotion.class}, version = 3, exportSchema = false)
public abstract class EmotionDataBase extends AppDatabase {
    public final static String NAME = "emotion";

    public abstract EmotionDao getEmotionDao();
}
