package com.sina.weibo.router

/**
 * The route table of one scheme: route key (host and path, e.g. "setting/about" or "/main/frame";
 * "*" matches any) to activity class name.
 */
class RouteConfig {
    var scheme: String? = null
    private val mappings = HashMap<String, String>()

    fun putMappings(map: Map<String, String>) {
        mappings.putAll(map)
    }

    fun getMappings(): Map<String, String> = mappings

    /** The class name for key, trying it with and without a leading slash, then "*". */
    fun find(key: String): String? {
        val bare = key.trimStart('/')
        return mappings[key] ?: mappings[bare] ?: mappings["/$bare"] ?: mappings[WILDCARD]
    }

    companion object {
        const val WILDCARD = "*"
    }
}
