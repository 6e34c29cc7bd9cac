/*
 * The fields change over time: expiry is renewed by new sync data, and the secondary start and
 * timeout are set when a primary event matches and go back to -1 after success or timeout.
 */
package models

/**
 * A campaign's trigger path: its primary [nodes] lead on to the secondary ones. Times are in
 * milliseconds, and -1 leaves the secondary path's start and timeout unset.
 */
class CampaignPath(
    val campaignId: String,
    val module: Module,
    val nodes: Set<CampaignNode>,
    var expiry: Long,
    var secondaryPathStart: Long,
    var secondaryPathTimeout: Long,
    val triggerWaitTime: Long
) {
    override fun toString(): String =
        "CampaignPath(campaignId=$campaignId, module=$module, nodes=$nodes, expiry=$expiry, " +
                "secondaryPathStart=$secondaryPathStart, secondaryPathTimeout=$secondaryPathTimeout, triggerWaitTime=$triggerWaitTime)"
}
