/*
 * Exposes a page's Fragment and presenter, binds an optional WeiboContext, and accepts a
 * PresenterInitListener.
 */
package com.sina.wbsupergroup.card.fragment

import androidx.fragment.app.Fragment
import com.sina.weibo.wcff.WeiboContext

interface IPageFragment {
    val fragment: Fragment

    fun bindContext(weiboContext: WeiboContext?)

    val presenter: PageStreamContract.Presenter

    fun setPresenterInitListener(listener: PageStreamContract.PresenterInitListener)
}
