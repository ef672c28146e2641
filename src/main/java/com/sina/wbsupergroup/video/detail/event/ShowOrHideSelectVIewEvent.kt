/*
 * Event with one mutable flag, isHide, which stays false when the no-argument constructor is used.
 */
package com.sina.wbsupergroup.video.detail.event

/**
 * 控制显示或隐藏的选择器的事件
 */
class ShowOrHideSelectVIewEvent {
    var isHide: Boolean = false

    constructor()

    constructor(isHide:Boolean){
        this.isHide = isHide
    }
}
