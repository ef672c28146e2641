/*
 * Serializable holder of a source, unlike type, uid and extra data, all optional.
 */
package com.sina.wbsupergroup.sdk.models

import java.io.Serializable

class RecommendReduceModel(
        var source: String? = null,
        var unLikeType: Int? = 0,
        var uid: String? = null,
        var ext: String? = null
) : Serializable
