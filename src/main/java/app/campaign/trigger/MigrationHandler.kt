/*
 * Answers the database migration callback by passing the context, both SDK instances and both
 * adapters unchanged to CampaignUtils.migrateDatabase, which runs a DatabaseMigrator over them.
 */
package app.campaign.trigger

import android.content.Context
import database.DbAdapter
import migration.DatabaseMigrationListener
import sdk.SdkInstance

class MigrationHandler : DatabaseMigrationListener {
    override fun onDatabaseMigration(
        context: Context,
        unencryptedSdkInstance: SdkInstance,
        encryptedSdkInstance: SdkInstance,
        unencryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter
    ) {
        CampaignUtils.migrateDatabase(
            context, unencryptedSdkInstance, encryptedSdkInstance, unencryptedDbAdapter, encryptedDbAdapter
        )
    }
}
