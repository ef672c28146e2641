/*
 * Gives callers a picture's transform Matrix and the width and height of the bitmap as displayed.
 */
package com.sina.wbsupergroup.sdk.photoalbum;

import android.graphics.Matrix;

public interface IPicMatrixAgent {
    Matrix getPicMatrix();
    int getDisplayBitmapWidth();
    int getDisplayBitmapHeight();
}
