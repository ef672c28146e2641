package com.sina.wbsupergroup.messagebox

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.sina.wbsupergroup.data.Result
import com.sina.wbsupergroup.data.unread.MessageNodeId
import com.sina.wbsupergroup.data.unread.TreeNode
import com.sina.wbsupergroup.data.unread.UnreadRepository
import com.sina.wbsupergroup.messagebox.data.MessageRepository
import com.sina.wbsupergroup.messagebox.data.MessageResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The message tab's state: the unread counts of its nodes and the messages of its pages.
 */
class MessageViewModel(private val unreadRepository: UnreadRepository,
                       private val messageRepository: MessageRepository) : ViewModel() {

    /**
     * Each node's tree with the node's index in nodeIds.
     */
    fun getTreeNodeLiveData(nodeIds: Array<MessageNodeId>): LiveData<List<Pair<Int, TreeNode>>> {
        return MutableLiveData(nodeIds.mapIndexed { index, nodeId -> Pair(index, unreadRepository.getTreeNode(nodeId)) })
    }

    /**
     * The first of the nodes that has unread messages, or null.
     */
    fun getDotTreeNode(nodeIds: List<MessageNodeId>): TreeNode? {
        return nodeIds.map { unreadRepository.getTreeNode(it) }.firstOrNull { it.data.unreadNum > 0 }
    }

    /**
     * A page of the node's messages after sinceId ("" for the first); refresh skips the cache.
     * The first page seen clears the node's unread count.
     */
    fun getMessages(nodeId: MessageNodeId, sinceId: String, refresh: Boolean, context: Context): LiveData<Result<MessageResult>> {
        val msgType = nodeId.msgType ?: ""
        return liveData {
            val result = if (refresh) {
                messageRepository.fetchMessages(msgType, sinceId, null, context)
            } else {
                messageRepository.getMessages(msgType, sinceId, null, context)
            }
            if (result.isSuccess && sinceId.isEmpty()) {
                withContext(Dispatchers.IO) { unreadRepository.clearUnread(nodeId) }
            }
            emit(result)
        }
    }
}
