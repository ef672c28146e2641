/*
 * Holds one emotion record that Room maps to the emotion table, with resId as the primary key.
 * Each record has three name strings, a sort position, a local path and a recent-use description.
 * The DAO reads and writes the columns through the plain getters and setters. equals decides
 * whether two records are the same by resId or by chsName.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

@Entity(tableName = "emotion")
public class Emotion implements Serializable {
    private String chsName;
    private String chtName;
    private String enName;
    /**
     * Defaults to 0 unless set. The DAO's query sorts rows by this value in ascending order.
     */
    private int position = 0;
    @PrimaryKey
    private int resId;
    private String localPath;
    private String recentEmotionDes;

    /**
     * Sets resId to -1, which equals treats as unset, so a record built this way can only match
     * another by chsName.
     */
    public Emotion() {
        resId = -1;
    }

    /**
     * Leaves position at 0 and localPath and recentEmotionDes null.
     */
    public Emotion(String chsName, String chtName, String enName, int resId) {
        this.chsName = chsName;
        this.chtName = chtName;
        this.enName = enName;
        this.resId = resId;
    }

    public String getChsName() {
        return chsName;
    }

    public String getChtName() {
        return chtName;
    }

    public String getEnName() {
        return enName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getPosition() {
        return position;
    }

    public String getRecentEmotionDes() {
        return recentEmotionDes;
    }

    public int getResId() {
        return resId;
    }

    public void setChsName(String chsName) {
        this.chsName = chsName;
    }

    public void setChtName(String chtName) {
        this.chtName = chtName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRecentEmotionDes(String recentEmotionDes) {
        this.recentEmotionDes = recentEmotionDes;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public boolean equals(Object obj) {
        if (null == obj)
            return false;
        if (!(obj instanceof Emotion)) {
            return false;
        }
        Emotion other = (Emotion) obj;
        // Matches when both resIds are equal and neither is -1, or when other has a non-empty
        // chsName equal to this one. For example, resId 5 against 5 matches even with different
        // names, while two records with resId -1 need the same non-empty chsName, such as "a", to
        // match.
        if ((other.getResId() == resId && other.getResId() != -1 && resId != -1)
                || (!TextUtils.isEmpty(other.getChsName()) && other.getChsName().equals(getChsName()))) {
            return true;
        } else {
            return false;
        }
    }
}
