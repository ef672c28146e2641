/*
 * Constant holders for task scheduling: pool kinds, a numeric priority scale and named task
 * groups, with no behavior beyond returning each priority's number.
 */
package com.sina.weibo.ad;

public class AdTaskConfig {

    //线程池类型
    public enum ThreadPoolType {
        CPU,
        HIGH_IO,
        LOW_IO,
        DOWNLOAD_IO,
    }

        /**
         * These numbers run opposite to java.lang.Thread's constants: MIN_PRIORITY holds 10 and
         * MAX_PRIORITY holds 1, so a smaller value goes with a higher named priority.
         */
        public enum ThreadPriority {
        MIN_PRIORITY(10),
        NORM_PRIORITY(5),
        MAX_PRIORITY(1);

        public int value;

        ThreadPriority(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    //分组
    public class TaskGroup {
        public final static String defaultGroup = "default";
        public final static String mblogPicture = "mblog_picture";//mblog picture
        public final static String asyncCard = "async_card";//async card
        public final static String sendImgMsg = "send_img_msg";
        public final static String emotionResource = "emotion_resource";
        public final static String searchAd = "search_ad";
        public final static String messageGroup = "message_group";
    }
}
