/*
 * Passes a card's View straight to BaseViewHolder, adding no members of its own.
 */
package com.sina.wbsupergroup.adapter

import android.view.View
import com.sina.wbsupergroup.foundation.adapter.BaseViewHolder

class CardViewHolder(v: View) : BaseViewHolder(v)
