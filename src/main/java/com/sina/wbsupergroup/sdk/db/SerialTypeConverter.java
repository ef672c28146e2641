package com.sina.wbsupergroup.sdk.db;

import androidx.room.TypeConverter;

import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.models.TopicListInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Stores a model in a blob column by Java serialization, and reads it back.
 */
public class SerialTypeConverter {

    @TypeConverter
    public static byte[] fromTopicListInfo(TopicListInfo info) {
        if (info == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /**
     * A blob that is missing or that no longer reads as a TopicListInfo gives null.
     */
    @TypeConverter
    public static TopicListInfo toTopicListInfo(byte[] blob) {
        if (blob == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob))) {
            Object info = in.readObject();
            return info instanceof TopicListInfo ? (TopicListInfo) info : null;
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }

    @TypeConverter
    public static byte[] fromStatus(Status status) {
        if (status == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(status);
        } catch (IOException e) {
            return null;
        }
        return bytes.toByteArray();
    }

    /**
     * A blob that is missing or that no longer reads as a Status gives null.
     */
    @TypeConverter
    public static Status toStatus(byte[] blob) {
        if (blob == null) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(blob))) {
            Object status = in.readObject();
            return status instanceof Status ? (Status) status : null;
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
