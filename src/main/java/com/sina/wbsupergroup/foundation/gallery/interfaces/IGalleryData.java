/*
 * Declares an empty interface with no methods to implement.
 */
package com.sina.wbsupergroup.foundation.gallery.interfaces;

public interface IGalleryData {
}
