/*
 * Carries a chosen topic as a serializable event of container id and object id, plus a hook for
 * reloading by container.
 */
package com.sina.wbsupergroup.sdk.biz;

import java.io.Serializable;

public class TopicPicker {

    public interface TopicLoader{
        void reInit(String containerId);
    }

    public static class TopicPickEvent implements Serializable {
        public String containerId;
        public String objId;

        public TopicPickEvent(String containerId, String objId) {
            this.containerId = containerId;
            this.objId = objId;
        }
    }
}
