package app.batch

/**
 * Identifiers of the SDK that travel with a [DataBatch]; no batch type reads them yet.
 */
class SdkIdentifiers
