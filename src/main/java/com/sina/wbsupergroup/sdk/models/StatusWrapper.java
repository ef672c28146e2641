package com.sina.wbsupergroup.sdk.models;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;
import androidx.room.TypeConverters;

import com.sina.wbsupergroup.sdk.db.SerialTypeConverter;

/**
 * A post of the home feed as a row of the user's database: its id and the whole post.
 */
@Entity(tableName = "home_status")
public class StatusWrapper {

    @NonNull
    @PrimaryKey
    public String id = "";

    @TypeConverters({SerialTypeConverter.class})
    public Status status;

    public StatusWrapper() {
    }

    @Ignore
    public StatusWrapper(Status status) {
        this.status = status;
        this.id = status.id;
    }

    public Status getStatus() {
        return status;
    }
}
