package com.sina.wbsupergroup.data.unread;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The stored unread count of one node of the message box (table node_data).
 */
@Entity(tableName = "node_data")
public class NodeData {
    @PrimaryKey
    @NonNull
    private String nodeId;
    private int unreadNum;

    public NodeData(@NonNull String nodeId, int unreadNum) {
        this.nodeId = nodeId;
        this.unreadNum = unreadNum;
    }

    @NonNull
    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(@NonNull String nodeId) {
        this.nodeId = nodeId;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }
}
