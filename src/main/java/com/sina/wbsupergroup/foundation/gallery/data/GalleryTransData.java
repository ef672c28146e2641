/*
 * Serializable holder carrying a single public string for a long-text action.
 */
package com.sina.wbsupergroup.foundation.gallery.data;

import java.io.Serializable;

public class GalleryTransData implements Serializable{

    /**
     * 查看长文
     */
    public String longAction;

    private static final long serialVersionUID = -3343398039998550112L;

}
