/*
 * Plain holder that pairs a failure code with the uid it belongs to.
 */
package com.sina.wbsupergroup.draft.manager

class DraftState(var failCode: Int, var uid: String?)
