// Stand-in for the core SDK's hook that hands each module the unencrypted and encrypted storage
// when the host turns storage encryption on.
package migration

import android.content.Context
import database.DbAdapter
import sdk.SdkInstance

interface DatabaseMigrationListener {
    fun onDatabaseMigration(
        context: Context,
        unencryptedSdkInstance: SdkInstance,
        encryptedSdkInstance: SdkInstance,
        unencryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter
    )
}
