package com.sina.weibo.wcfc.common.exttask;

public class AsyncUtils {
    
    /**
     * Each type selects one shared pool in ConcurrentManager; a null type is treated as HIGH_IO.
     */
    public enum Business{
        // CPU-intensive tasks
        CPU,
        // IO-intensive tasks
        HIGH_IO,
        // IO-intensive tasks run in a pool whose core threads time out
        LOW_IO
    }

    /**
     * ConcurrentManager ignores these tags when it chooses a pool.
     */
    public static class AsyncTag {
        public static final String DEFALUT_THREADPOOL_TAG = "default";
        public static final String MBLOG_PICTURE_TAG = "mblog_picture";
        public static final String ASYNC_CARD_TAG = "async_card";
        public static final String ASYNC_SEARCH_AD = "search_ad";
        public static final String ASYNC_CHAT_GROUP_TAG = "message_group";
        public static final String ASYNC_CHAT_SEND_IMG_MSG = "send_img_msg";
        public static final String ASYNC_EMOTION_RESOURCE = "emotion_resource";
    }
    
    /**
     * PriorityRunnable maps these to 5, 10 and 1 in that order; lower values run first.
     */
    public enum Priority{
        NORM_PRIORITY,
        //Low priority for the thread
        MIN_PRIORITY,
        //High priority for the thread
        MAX_PRIORITY
        
    }
}
