// Stand-in for the core SDK's storage factory: each instance gets its own database, named by its
// instance id. An encrypted instance is one with its own instance id, and so its own database.
package core

import android.content.Context
import database.DbAdapter
import sdk.SdkInstance

object StorageFactory {
    private val storages = mutableMapOf<String, DbAdapter>()

    @Synchronized
    fun getStorage(context: Context, sdkInstance: SdkInstance): DbAdapter =
        storages.getOrPut(sdkInstance.appMeta.instanceId) {
            DbAdapter(context.applicationContext, "sdk_${sdkInstance.appMeta.instanceId}")
        }
}
