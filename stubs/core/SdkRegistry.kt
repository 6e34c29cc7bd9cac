// Stand-in for the core SDK's registry of initialised instances, keyed by instance id.
package core

import sdk.SdkInstance

object SdkRegistry {
    private val instances = LinkedHashMap<String, SdkInstance>()

    @Synchronized
    fun addInstance(sdkInstance: SdkInstance) {
        instances[sdkInstance.appMeta.instanceId] = sdkInstance
    }

    @Synchronized
    fun getAllInstances(): Map<String, SdkInstance> = LinkedHashMap(instances)
}
