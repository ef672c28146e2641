package com.sina.wbsupergroup.messagebox

import com.sina.wbsupergroup.data.unread.UnreadRepository
import com.sina.wbsupergroup.messagebox.data.MessageRepository

/**
 * Static methods used to inject classes needed for various Activities and Fragments.
 */
object InjectorUtils {

    /**
     * Looked up on every access rather than cached here.
     */
    private val unreadRepository: UnreadRepository
        get() = UnreadRepository.getInstance()

    @JvmStatic
    fun provideMessageViewModelFactory(): MessageViewModelFactory {
        return MessageViewModelFactory(unreadRepository, MessageRepository.getInstance())
    }

}
