/*
 * Rows move one module at a time. Each path is read whole and saved unchanged, match flags and
 * timers included. A module's rows leave the unencrypted table only after all of its paths have
 * been saved.
 */
package repository

import android.content.Context
import database.DbAdapter
import models.Module
import sdk.SdkInstance

/**
 * Moves every module's campaign paths from the unencrypted database to the encrypted one.
 */
class DatabaseMigrator(
    private val context: Context,
    private val unencryptedSdkInstance: SdkInstance,
    private val encryptedSdkInstance: SdkInstance,
    private val unencryptedDbAdapter: DbAdapter,
    private val encryptedDbAdapter: DbAdapter
) {
    private val tag = "TriggerEvaluator_1.0.0_DatabaseMigrator"

    fun migrate() {
        encryptedSdkInstance.logger.log { "$tag migrate() : " }
        val unencryptedRepository = CampaignRepository(context, unencryptedDbAdapter, unencryptedSdkInstance)
        val encryptedRepository = CampaignRepository(context, encryptedDbAdapter, encryptedSdkInstance)
        // Building the two repositories first creates the table in each database.
        Module.values().forEach { module ->
            unencryptedRepository.getCampaignPaths(module).forEach { encryptedRepository.saveCampaignPath(it) }
            unencryptedRepository.deleteCampaignPaths(module)
        }
    }
}
