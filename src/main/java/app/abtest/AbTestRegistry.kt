/*
 * Keeps one AbTest client per non-empty uid in a process-wide map. Each client it creates gets the
 * context stored by initialize, and initialize keeps only the first context it is given.
 */
package app.abtest

import android.content.Context
import app.abtest.api.AbTest
import app.abtest.impl.AbTestClient
import java.util.concurrent.ConcurrentHashMap

object AbTestRegistry {
    private val clients = ConcurrentHashMap<String, AbTest>()
    @Volatile
    private var appContext: Context? = null

    @JvmStatic
    fun getClient(uid: String): AbTest? {
        // An empty uid yields null and is never cached.
        if (uid.isEmpty()) {
            return null
        }
        var client = clients[uid]
        if (client == null) {
            synchronized(clients) {
                client = clients[uid]
                // Checked again under the lock so that two threads asking for the same new uid
                // build only one client.
                if (client == null) {
                    client = AbTestClient(uid, appContext)
                    clients[uid] = client
                }
            }
        }
        return client
    }

    @JvmStatic
    @Synchronized
    fun initialize(context: Context) {
        if (appContext == null) {
            appContext = context
        }
    }
}
