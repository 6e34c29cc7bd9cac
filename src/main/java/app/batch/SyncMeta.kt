/*
 * Holds the id, interval, type and optional extras bundle that describe one sync.
 */
package app.batch

import android.os.PersistableBundle

class SyncMeta(
    val syncId: Int,
    val syncInterval: Long,
    val syncType: String,
    val extras: PersistableBundle?
) {
    /**
     * Creates sync meta information without extras.
     */
    constructor(syncId: Int, syncInterval: Long, syncType: String) : this(syncId, syncInterval, syncType, null)

    /**
     * Prints the bundle through its own toString, or prints null when no extras were given.
     */
    override fun toString(): String {
        return "SyncMeta(id=$syncId, syncInterval=$syncInterval, syncType='$syncType', extras=$extras)"
    }
}
