/*
 * Immutable, serializable value holding one picture-and-text entry with its sizes, styling,
 * spacing, corner radius, scheme and optional action log.
 */
package com.sina.wbsupergroup.card.model

import com.sina.wbsupergroup.sdk.log.ActionLog

import java.io.Serializable

data class Card1052Item(
        val pic: String,
        val picWidth: Int,
        val picHeight: Int,
        val text: String,
        val textSize: Int,
        val textColor: String,
        val picTextSpacing: Int,
        val scheme: String,
        val radius: Int,
        val actionLog: ActionLog?) : Serializable
