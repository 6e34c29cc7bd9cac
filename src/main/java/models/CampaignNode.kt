/*
 * Nodes link forward through nextNodes into a graph from primary to secondary; only hasNodeMatched
 * changes as events are marked and paths are reset.
 */
package models

import org.json.JSONObject

/**
 * One event condition of a campaign's path. Nodes compare by identity, as one node can be shared by
 * several parents.
 */
class CampaignNode(
    val actionName: String,
    val attributes: JSONObject?,
    val status: ExecutionStatus,
    val type: PathType,
    var hasNodeMatched: Boolean,
    val nextNodes: MutableSet<CampaignNode>
) {
    override fun toString(): String =
        "CampaignNode(actionName=$actionName, status=$status, type=$type, hasNodeMatched=$hasNodeMatched, nextNodes=$nextNodes)"
}
