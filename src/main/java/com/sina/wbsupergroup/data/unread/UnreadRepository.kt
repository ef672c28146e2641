package com.sina.wbsupergroup.data.unread

import android.content.Context
import com.sina.wbsupergroup.data.AppDatabase
import com.sina.wbsupergroup.foundation.bus.LiveDataBus
import com.sina.wbsupergroup.foundation.NetConstants
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/**
 * The message box's unread counts, as the server's remind/unread_count last gave them
 * (notice, mention_status, mention_cmt, comment, attitude and their sum, all).
 */
class UnreadRepository private constructor() {
    private val counts = ConcurrentHashMap<String, Int>()

    fun getAllUnreadNum(): Int {
        return counts["all"] ?: 0
    }

    /**
     * Asks the server for the unread counts and keeps them. Runs the request on the calling
     * thread; a failed request leaves the last counts as they were.
     */
    fun fetchUnreadCount(context: Context) {
        val param = RequestParam.Builder(context)
                .setHostCode(RequestParam.HOSTCODE_MAPI)
                .setUrl("https://api.example/" + NetConstants.REMIND_UNREAD_COUNT_URL)
                .build()
        val manager = AppCore.getInstance().getAppManager(NetWorkManager::class.java)
        val json = JSONObject(manager.get(param).getString())
        for (key in json.keys()) {
            val value = json.opt(key)
            if (value is Number) {
                counts[key] = value.toInt()
            }
        }
        val dao = AppDatabase.getInstance().unreadDataDao
        dao.insert(MessageNodeId.values().filter { it.msgType != null }
                .map { NodeData(it.nodeId, counts[it.msgType] ?: 0) })
        LiveDataBus.get().with(UNREAD_EVENT, UnreadEventData::class.java).postValue(UnreadEventData(getAllUnreadNum()))
    }

    /**
     * The stored counts of a node and its children; a parent counts the sum of its children.
     */
    fun getTreeNode(nodeId: MessageNodeId): TreeNode {
        val stored = AppDatabase.getInstance().unreadDataDao.queryAll().associateBy { it.nodeId }
        return buildTreeNode(nodeId, stored)
    }

    private fun buildTreeNode(nodeId: MessageNodeId, stored: Map<String, NodeData>): TreeNode {
        val children = nodeId.children.map { buildTreeNode(it, stored) }
        if (children.isEmpty()) {
            return TreeNode(stored[nodeId.nodeId] ?: NodeData(nodeId.nodeId, 0))
        }
        return TreeNode(NodeData(nodeId.nodeId, children.sumOf { it.data.unreadNum }), children)
    }

    /**
     * The node's messages were seen: its count (and its children's) drops to 0.
     */
    fun clearUnread(nodeId: MessageNodeId) {
        val leaves = if (nodeId.children.isEmpty()) listOf(nodeId) else nodeId.children
        var cleared = 0
        for (leaf in leaves) {
            cleared += counts.remove(leaf.msgType ?: continue) ?: 0
        }
        counts["all"] = (getAllUnreadNum() - cleared).coerceAtLeast(0)
        AppDatabase.getInstance().unreadDataDao.insert(leaves.map { NodeData(it.nodeId, 0) })
        LiveDataBus.get().with(UNREAD_EVENT, UnreadEventData::class.java).postValue(UnreadEventData(getAllUnreadNum()))
    }

    fun cancelPollingRemind() {
        UnreadPollTask.cancelPolling()
    }

    companion object {
        const val UNREAD_EVENT = "message_unread"

        @Volatile
        private var instance: UnreadRepository? = null

        @JvmStatic
        fun getInstance(): UnreadRepository {
            return instance ?: synchronized(this) {
                instance ?: UnreadRepository().also { instance = it }
            }
        }
    }
}
