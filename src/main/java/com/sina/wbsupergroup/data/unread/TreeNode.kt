package com.sina.wbsupergroup.data.unread

/**
 * One node of the unread tree: its stored data (for a parent, the sum of its children) and its children.
 */
class TreeNode(val data: NodeData, val children: List<TreeNode> = emptyList())
