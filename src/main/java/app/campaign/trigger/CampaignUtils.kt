/*
 * Entry points that route campaign work for a given SDK instance and module to objects kept in
 * ModuleCacheRegistry. Most calls fetch that instance's ModuleCoordinator, creating it on first
 * use, and pass on one request: initialise, load campaign data, add an event or clear data.
 * Evaluation listeners are registered on the instance's ModuleCacheManager instead. Database
 * migration builds a DatabaseMigrator directly. Campaign evaluation runs on TaskExecutor's
 * executor and covers every registered SDK instance.
 */
package app.campaign.trigger

import android.content.Context
import core.SdkRegistry
import database.DbAdapter
import executor.TaskExecutor
import models.CampaignEvaluationListener
import models.CampaignSyncData
import models.Module
import models.TriggerPoint
import repository.DatabaseMigrator
import sdk.Event
import sdk.EvaluationSuccess
import sdk.ResultHolder
import sdk.SdkInstance

object CampaignUtils {
    /**
     * Looks up or creates the coordinator for this instance through ModuleCacheRegistry, then
     * calls initialise on it.
     */
    fun initModuleCache(context: Context, sdkInstance: SdkInstance, module: Module) {
        val coordinator = ModuleCacheRegistry.getModuleCoordinator(context, sdkInstance, module)
        coordinator.initialise()
    }

    fun setCampaignsData(
        context: Context,
        sdkInstance: SdkInstance,
        module: Module,
        campaignsData: List<CampaignSyncData>
    ) {
        val coordinator = ModuleCacheRegistry.getModuleCoordinator(context, sdkInstance, module)
        coordinator.setCampaignsData(campaignsData)
    }

    /**
     * Registers a fresh CampaignCache for the module in this instance's cache manager, replacing
     * any earlier cache for the same module along with its data; the cache manager's per-module
     * methods throw ModuleNotRegisteredException until this has run.
     */
    fun registerEvaluationListener(sdkInstance: SdkInstance, module: Module, campaignEvaluationListener: CampaignEvaluationListener) {
        ModuleCacheRegistry.getCacheManager(sdkInstance).addModuleForCampaignEvaluation(module, campaignEvaluationListener)
    }

    fun migrateDatabase(
        context: Context,
        unencryptedSdkInstance: SdkInstance,
        encryptedSdkInstance: SdkInstance,
        unencryptedDbAdapter: DbAdapter,
        encryptedDbAdapter: DbAdapter
    ) {
        DatabaseMigrator(
            context,
            unencryptedSdkInstance,
            encryptedSdkInstance,
            unencryptedDbAdapter,
            encryptedDbAdapter
        ).migrate()
    }
    /**
     * Returns at once; the evaluation runs on the shared executor, so the listener in resultHolder
     * is called on that executor's thread, not the caller's.
     */
    fun evaluateCampaignsAsync(context: Context, campaignId: String, moduleName: String, evaluationTriggerPoint: TriggerPoint, resultHolder: ResultHolder?) {
        TaskExecutor.getExecutor().submit { evaluateCampaigns(context, moduleName, campaignId, evaluationTriggerPoint, resultHolder) }
    }

    private fun evaluateCampaigns(context: Context, moduleName: String, campaignId: String, evaluationTriggerPoint: TriggerPoint, resultHolder: ResultHolder?) {
        // The campaign is evaluated for every registered SDK instance; Module.valueOf throws
        // IllegalArgumentException for an unknown name, which ends the task before the listener is
        // reached.
        for (sdkInstance in SdkRegistry.getAllInstances().values) {
            val coordinator =
                ModuleCacheRegistry.getModuleCoordinator(context, sdkInstance, Module.valueOf(moduleName))
            coordinator.evaluateCampaign(campaignId, evaluationTriggerPoint)
        }
        // Reached only when every instance's evaluation returned without throwing; a null holder
        // or listener skips the callback.
        resultHolder?.listener?.onResult(EvaluationSuccess(resultHolder.data, false))
    }

    fun addEvent(context: Context, sdkInstance: SdkInstance, module: Module, event: Event) {
        val coordinator = ModuleCacheRegistry.getModuleCoordinator(context, sdkInstance, module)
        coordinator.addEvent(event)
    }

    fun clearModule(context: Context, sdkInstance: SdkInstance, module: Module) {
        val coordinator = ModuleCacheRegistry.getModuleCoordinator(context, sdkInstance, module)
        coordinator.clearData()
    }
}
