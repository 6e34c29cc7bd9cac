/*
 * Reads rebuild each path's node graph from the trigger column and take the timers from their own
 * columns. Saves write the trigger through buildTriggerCondition, so match flags survive a
 * restart. Rows are keyed by module name and campaign id.
 */
package repository

import android.content.ContentValues
import android.content.Context
import app.campaign.trigger.CampaignPathManager
import database.DbAdapter
import models.CampaignPath
import models.Module
import org.json.JSONObject
import sdk.SdkInstance

/**
 * Stores each module's campaign paths, one row a campaign. A path is stored as the trigger JSON
 * that CampaignPathManager writes with its match flags, and is read back through the same class.
 */
class CampaignRepository(
    private val context: Context,
    private val storage: DbAdapter,
    private val sdkInstance: SdkInstance
) {
    private val tag = "TriggerEvaluator_1.0.0_CampaignRepository"
    private val pathManager = CampaignPathManager(sdkInstance)

    init {
        // This runs on every construction, so any instance can be used first; IF NOT EXISTS leaves
        // an existing table and its rows as they are.
        storage.execSql(CREATE_TABLE)
    }

    fun getCampaignPaths(module: Module): List<CampaignPath> {
        sdkInstance.logger.log { "$tag getCampaignPaths() : module = $module" }
        val paths = mutableListOf<CampaignPath>()
        // The module is matched by its enum name, so stored rows are tied to the constant's
        // spelling. use closes the cursor even when a row fails. A missing column or malformed
        // trigger JSON throws out of the method, and no rows gives an empty list.
        storage.query(TABLE_NAME, "$COLUMN_MODULE = ?", arrayOf(module.name)).use { cursor ->
            while (cursor.moveToNext()) {
                // triggerWaitTime comes from its own column in full milliseconds. The trigger JSON
                // keeps whole seconds: 90,500 ms is written as a wait_period of 90.
                paths.add(
                    CampaignPath(
                        campaignId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CAMPAIGN_ID)),
                        module = module,
                        nodes = pathManager.buildCampaignTriggeredPath(
                            JSONObject(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TRIGGER)))
                        ),
                        expiry = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_EXPIRY)),
                        secondaryPathStart = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_SECONDARY_PATH_START)),
                        secondaryPathTimeout = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_SECONDARY_PATH_TIMEOUT)),
                        triggerWaitTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_TRIGGER_WAIT_TIME))
                    )
                )
            }
        }
        return paths
    }

    fun saveCampaignPath(campaignPath: CampaignPath) {
        sdkInstance.logger.log { "$tag saveCampaignPath() : ${campaignPath.campaignId}" }
        // The whole row is written: the trigger JSON with its current match flags, the expiry and
        // both timers.
        storage.replace(TABLE_NAME, ContentValues().apply {
            put(COLUMN_MODULE, campaignPath.module.name)
            put(COLUMN_CAMPAIGN_ID, campaignPath.campaignId)
            put(COLUMN_TRIGGER, pathManager.buildTriggerCondition(campaignPath).toString())
            put(COLUMN_EXPIRY, campaignPath.expiry)
            put(COLUMN_SECONDARY_PATH_START, campaignPath.secondaryPathStart)
            put(COLUMN_SECONDARY_PATH_TIMEOUT, campaignPath.secondaryPathTimeout)
            put(COLUMN_TRIGGER_WAIT_TIME, campaignPath.triggerWaitTime)
        })
    }

    /**
     * Only the row is deleted; removing the cached path is left to the caller.
     */
    fun deleteCampaignPath(module: Module, campaignId: String) {
        sdkInstance.logger.log { "$tag deleteCampaignPath() : module = $module, campaignId = $campaignId" }
        storage.delete(TABLE_NAME, "$COLUMN_MODULE = ? AND $COLUMN_CAMPAIGN_ID = ?", arrayOf(module.name, campaignId))
    }

    fun deleteCampaignPaths(module: Module) {
        sdkInstance.logger.log { "$tag deleteCampaignPaths() : module = $module" }
        storage.delete(TABLE_NAME, "$COLUMN_MODULE = ?", arrayOf(module.name))
    }

    companion object {
        const val TABLE_NAME = "TRIGGERED_CAMPAIGN_PATHS"
        const val COLUMN_MODULE = "module"
        const val COLUMN_CAMPAIGN_ID = "campaign_id"
        const val COLUMN_TRIGGER = "trigger"
        const val COLUMN_EXPIRY = "expiry"
        const val COLUMN_SECONDARY_PATH_START = "secondary_path_start"
        const val COLUMN_SECONDARY_PATH_TIMEOUT = "secondary_path_timeout"
        const val COLUMN_TRIGGER_WAIT_TIME = "trigger_wait_time"

        /**
         * The composite primary key allows one row per module and campaign, and lets two modules
         * use the same campaign id.
         */
        const val CREATE_TABLE = "CREATE TABLE IF NOT EXISTS $TABLE_NAME (" +
                "$COLUMN_MODULE TEXT NOT NULL, " +
                "$COLUMN_CAMPAIGN_ID TEXT NOT NULL, " +
                "$COLUMN_TRIGGER TEXT NOT NULL, " +
                "$COLUMN_EXPIRY INTEGER NOT NULL, " +
                "$COLUMN_SECONDARY_PATH_START INTEGER NOT NULL, " +
                "$COLUMN_SECONDARY_PATH_TIMEOUT INTEGER NOT NULL, " +
                "$COLUMN_TRIGGER_WAIT_TIME INTEGER NOT NULL, " +
                "PRIMARY KEY ($COLUMN_MODULE, $COLUMN_CAMPAIGN_ID))"
    }
}
