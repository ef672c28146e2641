/*
 * Builds a MessageViewModel from the two repositories given at construction, and returns it for
 * whatever ViewModel class the provider asks for.
 */
package com.sina.wbsupergroup.messagebox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.sina.wbsupergroup.data.unread.UnreadRepository
import com.sina.wbsupergroup.messagebox.data.MessageRepository

class MessageViewModelFactory(private val unreadRepository: UnreadRepository, private val messageRepository: MessageRepository) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MessageViewModel(unreadRepository, messageRepository) as T
    }
}
