package com.sina.wbsupergroup.feed.view;

import com.sina.wbsupergroup.sdk.utils.MultiPictureHelper;

/**
 * Implemented by views that resize their layout to the width and height given for a picture.
 */
public interface OnLayoutUpdateListener{

     /**
      *
      *  告诉子类，控件？图片 大小改变了; 这个地方都是给布局宽高设置的;
      *
      * @param renderData
      * @param width
      * @param height
      */
     void onLayoutUpdate(MultiPictureHelper.Picture renderData, int width, int height);

}
