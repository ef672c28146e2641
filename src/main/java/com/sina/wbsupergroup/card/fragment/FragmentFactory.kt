/*
 * Maps an integer type to a new GroupSubFragment for a group host. Card-list pages get the
 * container id directly. Discovery uses its own fixed id and ignores both containerId and params.
 * Super topic pages receive params as arguments, plus a head model built from them. Any other type
 * yields null.
 */
package com.sina.wbsupergroup.card.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.sina.wbsupergroup.card.supertopic.SuperTopicHeadModel
import com.sina.weibo.wcff.network.impl.RequestParam

object FragmentFactory {
    const val FRAGMENT_CARDLIST = 0
    const val FRAGMENT_DISCOVERY = 1
    const val FRAGMENT_SUPER_TOPIC = 2

    fun newFragment(context: Context, type: Int, containerId: String, params: Bundle): GroupSubFragment? {
        var fragment: GroupSubFragment? = null
        when (type) {
            FRAGMENT_CARDLIST -> {
                fragment = RecommendFragment().also {
                    it.setContainerId(containerId)
                }
            }
            FRAGMENT_DISCOVERY -> {
                fragment = DiscoveryFragment()
            }
            FRAGMENT_SUPER_TOPIC -> {
                val superTopicFragment = GroupingSuperTopicFragment()
                // The head model adds is_fragment_page=true to the GET params of the requests it
                // builds.
                val headModel = object : SuperTopicHeadModel(context) {
                    override fun appendParams(builder: RequestParam.Builder) {
                        builder.addGetParam("is_fragment_page", true)
                    }
                }
                headModel.setContainerId(containerId)
                // extParams is applied only when present and non-empty; the same Bundle also
                // becomes the fragment's arguments.
                if (!TextUtils.isEmpty(params.getString("extParams"))) {
                    headModel.setExtParams(params.getString("extParams"))
                }
                superTopicFragment.arguments = params
                superTopicFragment.attach(headModel)
                fragment = superTopicFragment
            }
        }
        return fragment
    }

}
