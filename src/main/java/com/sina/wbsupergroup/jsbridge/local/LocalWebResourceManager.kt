/*
 * Lets a WebView load local resources through synthetic https URLs. generateLocalWebResourceUri
 * stores a resource under a fresh random id and returns LOCAL_RES_URI followed by that id.
 * getWebResourceResponse later maps such a URL back to the stored resource and streams its
 * localPath file as the response body. All entries live in a single lazily created instance until
 * clearResource empties the map.
 */
package com.sina.wbsupergroup.jsbridge.local

import android.net.Uri
import android.text.TextUtils
import android.webkit.WebResourceResponse

import com.sina.weibo.wcfc.utils.LogUtils

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.HashMap
import java.util.HashSet
import java.util.UUID

class LocalWebResourceManager private constructor() {
    /**
     * Keyed by the dash-free UUID that forms the URL's first path segment.
     */
    private val resources: MutableMap<String, LocalWebResource> = HashMap()

    /**
     * Hosts accepted by getLocalWebResource; only LOCAL_RES_HOST is added.
     */
    private val domains: MutableSet<String> = HashSet()

    init {
        domains.add(LOCAL_RES_HOST)
    }


    /**
     * A UUID with its dashes removed gives 32 hex characters, so the id fits in one path segment.
     */
    private fun generateResourceId() : String {
        val uuid = UUID.randomUUID().toString();
        return uuid.replace("-", "")
    }

    /**
     * Each call stores the resource under a new id, so registering the same resource twice yields
     * two different URLs.
     */
    @JvmOverloads
    fun generateLocalWebResourceUri(resource: LocalWebResource, domain: String? = null): String {
        val id = generateResourceId()
        resources[id] = resource
        return LOCAL_RES_URI + id
    }

    /**
     * Returns null for opaque URIs, hosts outside domains, URLs without a path, or ids not in the
     * map. Only the first path segment is used, so extra segments and any query string do not
     * affect the lookup.
     */
    fun getLocalWebResource(
        url: String?): LocalWebResource? {
        val uri = Uri.parse(url)
        if (!uri.isHierarchical) {
            return null
        }

        val host = uri.host
        if (!domains.contains(host)) {
            return null
        }

        val pathSegments = uri.pathSegments
        if (pathSegments.size < 1) {
            return null
        }

        val id = pathSegments[0]
        return if (TextUtils.isEmpty(id)) null else resources[id]
    }

    /**
     * Returns null when no resource matches, its localPath is null, or the file cannot be opened.
     * Otherwise it returns a 200 OK response with Access-Control-Allow-Origin "*", so pages from
     * other origins can read it.
     */
    fun getWebResourceResponse(url: String?): WebResourceResponse? {
        val resource: LocalWebResource? = getLocalWebResource(url)
        var webResp: WebResourceResponse? = null
        if (resource != null) {
            val mime = resource.mimeType
            val encode = resource.encodeing
            val path = resource.localPath
            var input: FileInputStream? = null
            try {
                if (path != null) {
                    input = FileInputStream(path)
                }
            } catch (e: FileNotFoundException) {
                LogUtils.e("LocalResourceManager", "", e)
            }
            if (input != null) {
                webResp = WebResourceResponse(mime, encode, input)
                val heads: MutableMap<String, String> = HashMap()
                heads["Access-Control-Allow-Origin"] = "*"
                webResp.setStatusCodeAndReasonPhrase(200, "OK")
                webResp.responseHeaders = heads
            }
        }
        return webResp
    }

    /**
     * Drops every mapping; URLs handed out earlier then resolve to null.
     */
    fun clearResource() {
        resources.clear()
    }

    companion object {
        private const val LOCAL_RES_HOST = "com.weibo.webresource"
        private const val LOCAL_RES_URI = "https://" + LOCAL_RES_HOST + "/"

        /**
         * Created on the first read of the getter and reused afterwards; the setter is private, so
         * callers cannot replace it.
         */
        @JvmStatic
        var instance: LocalWebResourceManager? = null
            get() {
                if (field == null) {
                    field = LocalWebResourceManager()
                }
                return field
            }
            private set
    }
}
