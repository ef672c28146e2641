/*
 * Declares an empty fragment subclass of MVPLCFragment that adds no behavior of its own.
 */
package com.sina.wbsupergroup.gallery;

import com.sina.wbsupergroup.foundation.business.base.MVPLCFragment;

public class GalleryFragment extends MVPLCFragment {
}
