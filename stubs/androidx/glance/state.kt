// Stand-in for androidx.glance.state: GlanceStateDefinition.
package androidx.glance.state

import android.content.Context
import androidx.datastore.core.DataStore

/**
 * Lacks Glance's getLocation(context, fileKey) method, which gives the state file.
 */
interface GlanceStateDefinition<T> {
    suspend fun getDataStore(context: Context, fileKey: String): DataStore<T>
}
