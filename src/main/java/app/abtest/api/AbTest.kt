package app.abtest.api

import android.os.Bundle

/**
 * The A/B plans of one user: fetched from the server, kept on disk, overridable for debugging.
 */
interface AbTest {
    /** Fetches the plans again; force also rereads the stored ones first. */
    fun refresh(force: Boolean, config: Bundle?)

    fun getConfigs(): Map<String, String>?

    fun getFeaturePlan(name: String?): String?

    fun isFeatureEnable(name: String?): Boolean

    fun putDebugValue(key: String, values: String)

    fun saveDebugConfig()

    fun clearDebugConfig()
}
