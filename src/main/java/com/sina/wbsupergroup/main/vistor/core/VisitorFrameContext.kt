package com.sina.wbsupergroup.main.vistor.core

/**
 * Has no members, so it holds no state of its own.
 */
class VisitorFrameContext{
}
