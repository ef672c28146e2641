/*
 * Pairs an operation code for DraftLoadTask with the draft it acts on.
 */
package com.sina.wbsupergroup.draft.task

import com.sina.wbsupergroup.draft.DraftStruct

class DraftTaskBean(var type: Int, var draftStructl: DraftStruct?)
