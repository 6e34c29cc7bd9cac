/*
 * Process-wide store that hands out an evaluator, a cache manager and a module coordinator per SDK
 * instance id. Each is created lazily on the first request for that id and returned from its map
 * on later requests.
 */
package app.campaign.trigger

import android.content.Context
import core.StorageFactory
import evaluator.CampaignEvaluator
import models.Module
import repository.CampaignRepository
import sdk.SdkInstance
import java.util.concurrent.ConcurrentHashMap

object ModuleCacheRegistry {

    private val evaluators = ConcurrentHashMap<String, CampaignEvaluator>()
    private val cacheManagers = ConcurrentHashMap<String, ModuleCacheManager>()
    private val moduleCoordinators = ConcurrentHashMap<String, ModuleCoordinator>()

    fun getModuleCoordinator(context: Context, sdkInstance: SdkInstance, module: Module): ModuleCoordinator {
        // Lock-free read first; on a miss the map is checked again inside the lock, so two threads
        // racing on the same id create only one object, and the inner return leaves the function
        // with that object.
        return moduleCoordinators[sdkInstance.appMeta.instanceId] ?: synchronized(moduleCoordinators) {
            return moduleCoordinators[sdkInstance.appMeta.instanceId]
                ?: ModuleCoordinator(context, sdkInstance, module).also {
                    moduleCoordinators[sdkInstance.appMeta.instanceId] = it
                }
        }
    }

    fun getCacheManager(sdkInstance: SdkInstance): ModuleCacheManager {
        return cacheManagers[sdkInstance.appMeta.instanceId] ?: synchronized(cacheManagers) {
            return cacheManagers[sdkInstance.appMeta.instanceId] ?: ModuleCacheManager(sdkInstance).also {
                cacheManagers[sdkInstance.appMeta.instanceId] = it
            }
        }
    }

    fun getEvaluator(context: Context, sdkInstance: SdkInstance): CampaignEvaluator {
        return evaluators[sdkInstance.appMeta.instanceId] ?: synchronized(evaluators) {
            // The evaluator is given a CampaignRepository built over the storage that
            // StorageFactory returns for this context and instance.
            return evaluators[sdkInstance.appMeta.instanceId] ?: CampaignEvaluator(
                sdkInstance,
                CampaignRepository(
                    context, StorageFactory.getStorage(context, sdkInstance), sdkInstance
                )
            ).also {
                evaluators[sdkInstance.appMeta.instanceId] = it
            }
        }
    }
}
