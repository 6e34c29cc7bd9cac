package app.batch

/**
 * Batch of data points together with its meta information and SDK identifiers.
 */
class DataBatch(
    val dataPoints: List<Any>,
    val batchMeta: BatchMeta,
    val sdkIdentifiers: SdkIdentifiers
)
