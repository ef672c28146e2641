/*
 * Holds preloaded long texts in a serializable result node. The count method treats a missing node
 * or list as zero.
 */
package com.sina.wbsupergroup.sdk.biz;

import com.sina.wbsupergroup.sdk.models.LongText;

import java.io.Serializable;
import java.util.List;

public class PreloadResult implements Serializable {

    private ResultNode<LongText> longtexts;

    public List<LongText> getLongTexts() {
        return longtexts == null ? null : longtexts.data();
    }

    /**
     * Counts only the long texts, so a result with no node gives 0.
     */
    public int getPreloadCount() {
        int count = 0;
        count += this.longtexts != null ? this.longtexts.count() : 0;
        return count;
    }

    public static class ResultNode<T> implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<T> data;

        public int count() {
            return data == null ? 0 : data.size();
        }

        public List<T> data() {
            return data;
        }
    }
}
