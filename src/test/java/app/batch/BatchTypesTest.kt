/*
 * Builds each batch type from fixed values and reads them back. BatchMeta reports enabled false,
 * DataBatch keeps its meta and BatchRequest keeps its id. SyncMeta prints its fields, with extras
 * null when left out, and keeps a bundle that is passed in.
 */
package app.batch

import android.os.PersistableBundle
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.DevicePreferences

@RunWith(RobolectricTestRunner::class)
class BatchTypesTest {
    @Test
    fun batchTypesConstructAndSyncMetaDescribesItself() {
        val meta = BatchMeta(DevicePreferences(), "user", "anon", listOf("int"), 5L)
        assertEquals(false, meta.enabled)
        val batch = DataBatch(listOf("point"), meta, SdkIdentifiers())
        assertEquals("user", batch.batchMeta.userId)
        assertEquals("b1", BatchRequest("b1", "now", DevicePreferences(), emptyList()).batchId)

        assertEquals("SyncMeta(id=1, syncInterval=60, syncType='periodic', extras=null)", SyncMeta(1, 60, "periodic").toString())
        val extras = PersistableBundle().apply { putString("k", "v") }
        assertEquals(extras, SyncMeta(2, 0, "once", extras).extras)
    }
}
