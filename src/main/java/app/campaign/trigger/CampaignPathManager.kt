/*
 * Builds, serializes, evaluates and resets a graph of CampaignNode objects that models a campaign
 * trigger. The primary nodes are OR'ed entry events, and secondary nodes hang below them through
 * nextNodes to express AND/OR follow-up conditions. buildCampaignTriggeredPath parses the
 * primary_condition/secondary_condition JSON into this graph, and buildTriggerCondition writes a
 * graph back into the same shape, including each node's match flag. As events arrive, the mark
 * methods set hasNodeMatched in place, doesPathExistForCampaign checks whether any satisfied
 * root-to-leaf path exists, and the reset methods clear flags. Secondary marking does not descend
 * below unmatched primary nodes, so primary nodes must be marked first.
 */
package app.campaign.trigger

import models.CampaignNode
import models.CampaignPath
import models.ExecutionStatus
import models.PathType
import models.TriggerPoint
import java.util.Stack
import org.json.JSONArray
import org.json.JSONObject
import sdk.Event
import sdk.SdkInstance

/**
 * Keeps no graph of its own: every method works on the node sets passed in and mutates those nodes
 * in place, so callers share ownership of the graph with this class.
 */
internal class CampaignPathManager(
    private val sdkInstance: SdkInstance
) {

    /**
     * Prefix added to every log line written by this class.
     */
    private val tag = "TriggerEvaluator_1.0.0_CampaignPathManager"
    /**
     * Matcher used by the mark and reset methods; evaluateEnrichedEvent decides whether an event
     * satisfies a node's actionName and attributes.
     */
    private val eventMatcher = TriggerEvaluator(sdkInstance)

    /**
     * Append paths to represent an AND operation between them.
     * The second path will extend the first path
     */
    fun appendTwoPathsWithAndOperator(pathNodes1: Set<CampaignNode>, pathNodes2: Set<CampaignNode>): Set<CampaignNode> {
        // Adds every root of the second path to the nextNodes of every leaf of the first path,
        // mutating the first path's nodes and returning the same set object. For example, if the
        // first path is A with children X and Y, and the second path is {B, C}, then X and Y each
        // get B and C, so B and C become reachable through two parents. If either input is empty,
        // the other input is returned untouched.
        sdkInstance.logger.log { "$tag appendTwoPathsWithAndOperator() : " }
        if (pathNodes2.isEmpty()) {
            sdkInstance.logger.log { "$tag appendTwoPathsWithAndOperator() : second path is empty" }
            return pathNodes1
        }

        if (pathNodes1.isEmpty()) {
            sdkInstance.logger.log { "$tag appendTwoPathsWithAndOperator() : first path is empty" }
            return pathNodes2
        }

        // The leaves are found by a depth-first walk, so the second path is attached at the
        // deepest nodes, not at the roots.
        val path1LastNodes = getLastNodesForPath(pathNodes1)
        path1LastNodes.forEach { node ->
            pathNodes2.forEach { secondPathNode ->
                node.nextNodes.add(secondPathNode)
            }
        }
        return pathNodes1
    }

    /**
     * Builds the campaign path
     */
    fun buildCampaignTriggeredPath(campaignTrigger: JSONObject): Set<CampaignNode> {
        // getJSONObject throws a JSONException when primary_condition or its included_filters is
        // missing, while secondary_condition is optional and checked with has().
        sdkInstance.logger.log { "$tag buildCampaignTriggeredPath() : trigger = $campaignTrigger" }

        val primaryCondition =
            campaignTrigger.getJSONObject("primary_condition").getJSONObject("included_filters")
        val primaryTrigger = buildPrimaryTriggeredPath(primaryCondition)

        if (!campaignTrigger.has("secondary_condition")) {
            sdkInstance.logger.log { "$tag buildCampaignTriggeredPath() : no secondary condition available" }
            return primaryTrigger
        }

        val secondaryCondition =
            campaignTrigger.getJSONObject("secondary_condition").getJSONObject("included_filters")
        // The secondary graph is chained under every primary leaf, which gives AND semantics: some
        // primary event, then the secondary conditions.
        val secondaryTrigger = buildSecondaryTriggeredPath(secondaryCondition)

        return appendTwoPathsWithAndOperator(primaryTrigger, secondaryTrigger)
    }

    /**
     * Build primary condition from the primary path.
     * Converts the list of [CampaignNode] to the JSON condition format
     */
    fun buildPrimaryTriggeredCondition(eventNodes: Set<CampaignNode>): JSONObject {
        // Writes only each node's own fields and ignores nextNodes, always under an "or" operator;
        // an empty set yields an empty filters array.
        sdkInstance.logger.log { "$tag buildPrimaryTriggeredCondition() : " }
        val filtersArray = JSONArray()
        eventNodes.forEach { node ->
            filtersArray.put(getFilterObject(node))
        }
        sdkInstance.logger.log { "$tag buildPrimaryTriggeredCondition() : filters = $filtersArray" }
        return JSONObject().put("filter_operator", "or").put("filters", filtersArray)
    }

    /**
     * Build the primary campaign trigger path from the JSON condition object
     */
    fun buildPrimaryTriggeredPath(primaryTrigger: JSONObject): Set<CampaignNode> {
        sdkInstance.logger.log { "$tag buildPrimaryTriggeredPath() : trigger = $primaryTrigger" }
        // A missing filters array or action_name makes the parse throw, while attributes may be
        // absent and become null through optJSONObject.
        val filters = primaryTrigger.getJSONArray("filters")
        val primaryCampaignPathNodes = mutableSetOf<CampaignNode>()
        for (index in 0 until filters.length()) {
            val triggerFilter = filters.getJSONObject(index)
            // has_condition_satisfied restores the saved match flag, so a graph written by
            // buildTriggerCondition reloads with the same matched state; every node starts as a
            // leaf.
            val primaryNode = CampaignNode(
                actionName = triggerFilter.getString("action_name"),
                attributes = triggerFilter.optJSONObject("attributes"),
                status = getTriggerExecutionStatus(triggerFilter),
                type = PathType.PRIMARY,
                hasNodeMatched = triggerFilter.optBoolean("has_condition_satisfied", false),
                nextNodes = mutableSetOf()
            )
            primaryCampaignPathNodes.add(primaryNode)
        }
        return primaryCampaignPathNodes
    }

    /**
     * Convert the list of [CampaignNode] to the JSON condition format
     */
    fun buildSecondaryTriggeredCondition(eventNodes: Set<CampaignNode>): JSONObject {
        sdkInstance.logger.log { "$tag buildSecondaryTriggeredCondition() : " }
        // With exactly one root, that root's filter is returned as is if it already carries an
        // operator, which happens when it had children; otherwise it is wrapped in a one-element
        // "or" group. An empty set falls through and produces "or" with an empty filters array.
        if (eventNodes.size == 1) {
            sdkInstance.logger.log { "$tag buildSecondaryTriggeredCondition() : returning single node filters" }
            val filter = getSecondaryNodeFilters(eventNodes.elementAt(0))
            return if (filter.has("filter_operator")) filter else JSONObject().put("filter_operator", "or").put("filters", JSONArray(setOf(filter)))
        }

        val filtersArray = JSONArray()
        eventNodes.forEach { eventNode ->
            filtersArray.put(
                getSecondaryNodeFilters(eventNode)
            )
        }
        sdkInstance.logger.log { "$tag buildSecondaryTriggeredCondition() : filters = $filtersArray" }
        return JSONObject().put("filter_operator", "or").put("filters", filtersArray)
    }

    /**
     * Build the secondary campaign trigger path from the JSON condition object
     */
    fun buildSecondaryTriggeredPath(secondaryTrigger: JSONObject): Set<CampaignNode> {
        // Recursively turns one nested filter object into a set of root nodes with children linked
        // below them.
        sdkInstance.logger.log { "$tag buildSecondaryTriggeredPath() : trigger = $secondaryTrigger" }

        // If trigger doesn't have filter operator then it is a trigger with type event.
        if (!secondaryTrigger.has("filter_operator")) {
            // A leaf filter becomes a single SECONDARY node with no children; action_name is
            // required here too.
            sdkInstance.logger.log { "$tag buildSecondaryTriggeredPath() : trigger is of type event" }
            return setOf(
                CampaignNode(
                    actionName = secondaryTrigger.getString("action_name"),
                    attributes = secondaryTrigger.optJSONObject("attributes"),
                    status = getTriggerExecutionStatus(secondaryTrigger),
                    type = PathType.SECONDARY,
                    hasNodeMatched = secondaryTrigger.optBoolean("has_condition_satisfied", false),
                    nextNodes = mutableSetOf()
                )
            )
        }
        // If trigger has a filter operator then it is a nested filter type
        val filterOperator = secondaryTrigger.getString("filter_operator")
        val filters = secondaryTrigger.getJSONArray("filters")
        sdkInstance.logger.log { "$tag buildSecondaryTriggeredPath() : filters = $filters, filterOperator = $filterOperator" }
        // Any operator string other than "or" is treated as AND. For example, and[A, or[B, C], D]
        // gives the root set {A}, with A.nextNodes = {B, C} and both B and C pointing at D. An
        // "or" simply unions the roots of its children, and an empty filters array returns an
        // empty set.
        var secondaryPath = mutableSetOf<CampaignNode>()
        for (index in 0 until filters.length()) {
            val filterObject = filters.getJSONObject(index)
            // Each child is built into its own subgraph before it is combined, so nested groups
            // are handled bottom-up.
            val filterPaths = buildSecondaryTriggeredPath(filterObject)
            // If filterOperator is not OR set the trigger paths with AND relation
            if (filterOperator != "or") {
                if (secondaryPath.isEmpty()) {
                    secondaryPath.addAll(filterPaths)
                } else {
                    // appendTwoPathsWithAndOperator returns this same set because it is non-empty;
                    // toMutableSet copies the set but not the nodes it holds.
                    secondaryPath = appendTwoPathsWithAndOperator(secondaryPath, filterPaths).toMutableSet()
                }
            } else {
                // If filterOperator is OR set the trigger paths with OR relation
                secondaryPath.addAll(filterPaths)
            }
        }
        sdkInstance.logger.log { "$tag buildSecondaryTriggeredPath() : path built $secondaryPath" }
        return secondaryPath
    }

    /**
     * Builds the JSON trigger condition from the campaign path
     */
    fun buildTriggerCondition(campaignPathInfo: CampaignPath): JSONObject {
        // Reverses buildCampaignTriggeredPath: the root nodes become primary_condition, and their
        // children become secondary_condition.
        val campaignPath = campaignPathInfo.nodes
        sdkInstance.logger.log { "$tag buildTriggerCondition() : paths = $campaignPath" }
        if (campaignPath.isEmpty()) {
            sdkInstance.logger.log { "$tag buildTriggerCondition() : campaign path is empty returning empty object" }
            // An empty path serializes to an empty object, with no primary_condition key at all.
            return JSONObject()
        }

        val conditionTree = JSONObject()
        // The roots are assumed to be the primary nodes; their children are not written here.
        val primaryCondition = buildPrimaryTriggeredCondition(campaignPath)
        conditionTree.put(
            "primary_condition",
            JSONObject().put(
                "included_filters",
                primaryCondition
            )
        )
        sdkInstance.logger.log { "$tag buildTriggerCondition() : primaryCondition = $conditionTree" }

        // The secondary roots are read from the first primary node only. In paths built by
        // appendTwoPathsWithAndOperator, every primary leaf gets the same secondary roots. If the
        // first node has no children, no trigger_wait_time or secondary_condition is written.
        if (campaignPath.firstOrNull()?.nextNodes?.isNotEmpty() == true) {
            sdkInstance.logger.log { "$tag buildTriggerCondition() : adding secondary condition" }
            // The wait time in milliseconds is converted to whole seconds by integer division, so
            // 90500 ms becomes 90.
            conditionTree.put("trigger_wait_time", buildTriggerWaitTime(campaignPathInfo.triggerWaitTime))
            val secondaryCondition = buildSecondaryTriggeredCondition(
                campaignPath.firstOrNull()?.nextNodes ?: mutableSetOf()
            )
            conditionTree.put(
                "secondary_condition",
                JSONObject().put("included_filters", secondaryCondition)
            )
        }
        sdkInstance.logger.log { "$tag buildTriggerCondition() : built condition $conditionTree" }
        return conditionTree
    }

    /**
     * Checks whether the path contains a node of type hasNot event, returns true if present otherwise false
     * Does a simple Depth First Search iteration to find the node of type hasNot event
     */
    fun doesContainHasNotEvent(campaignPathNodes: Set<CampaignNode>): Boolean {
        // Returns on the first node whose status is HAS_NOT_EXECUTED, at any depth, and on an
        // empty input.
        sdkInstance.logger.log { "$tag doesContainHasNotEvent() : " }
        if (campaignPathNodes.isEmpty()) {
            sdkInstance.logger.log { "$tag doesContainHasNotEvent() : no nodes available, returning false" }
            return false
        }

        // This is an iterative depth-first search with an explicit stack and no visited set. A
        // node reachable through several parents is pushed and checked once per parent.
        val nodeStack = Stack<CampaignNode>().apply {
            addAll(campaignPathNodes)
        }

        while (nodeStack.isNotEmpty()) {
            val node = nodeStack.pop()
            if (node.status == ExecutionStatus.HAS_NOT_EXECUTED) {
                sdkInstance.logger.log { "$tag doesContainHasNotEvent() : event type hasNot, returning true" }
                return true
            }
            nodeStack.addAll(node.nextNodes)
        }
        sdkInstance.logger.log { "$tag doesContainHasNotEvent() : no hasNot event found" }
        return false
    }

    /**
     * Checks whether a satisfied path exists in [campaignPaths] for the given [triggerPoint]
     */
    fun doesPathExistForCampaign(
        triggerPoint: TriggerPoint,
        campaignPaths: Set<CampaignNode>
    ): Boolean {
        // Depth-first search that returns true as soon as it reaches a node that passes its check
        // and has no children. Nodes that fail their check are dropped without expanding their
        // children, and an empty input returns false.
        sdkInstance.logger.log { "$tag doesPathExistForCampaign() : triggerPoint = $triggerPoint" }
        val nodeStack = Stack<CampaignNode>()
        nodeStack.addAll(campaignPaths)
        while (!nodeStack.isEmpty()) {
            val pathNode = nodeStack.pop()
            when (pathNode.type) {
                PathType.PRIMARY -> {
                    sdkInstance.logger.log { "$tag doesPathExistForCampaign() : processing primary node" }
                    // A primary node must have been matched before its children are explored;
                    // unmatched primary nodes are skipped so that other OR'ed roots can still
                    // succeed.
                    if (pathNode.hasNodeMatched) {
                        sdkInstance.logger.log { "$tag doesPathExistForCampaign() : node matched, checking for next nodes" }
                        if (pathNode.nextNodes.isEmpty()) {
                            sdkInstance.logger.log { "$tag doesPathExistForCampaign() : path found with primary events only" }
                            return true
                        }
                        nodeStack.addAll(pathNode.nextNodes)
                    } else {
                        sdkInstance.logger.log { "$tag doesPathExistForCampaign() : node not matched, continue with next primary node" }
                    }
                }

                PathType.SECONDARY -> {
                    sdkInstance.logger.log { "$tag doesPathExistForCampaign() : processing secondary node" }
                    when (pathNode.status) {
                        // A HAS_EXECUTED secondary node passes only when the expected event was
                        // seen; its children are then explored.
                        ExecutionStatus.HAS_EXECUTED -> {
                            sdkInstance.logger.log { "$tag doesPathExistForCampaign() : eventType hasExecuted" }
                            if (pathNode.hasNodeMatched) {
                                sdkInstance.logger.log { "$tag doesPathExistForCampaign() : node matched, checking for next nodes" }
                                // found a matching path.
                                // if there are no more nodes
                                if (pathNode.nextNodes.isEmpty()) {
                                    sdkInstance.logger.log { "$tag doesPathExistForCampaign() : path found for secondary events" }
                                    return true
                                }
                                nodeStack.addAll(pathNode.nextNodes)
                            } else {
                                sdkInstance.logger.log { "$tag doesPathExistForCampaign() : node not matched checking for other path" }
                            }
                            // continue with other nodes as all are of type OR.
                        }

                        ExecutionStatus.HAS_NOT_EXECUTED -> {
                            sdkInstance.logger.log { "$tag doesPathExistForCampaign() : eventType hasNotExecuted" }
                            // For a HAS_NOT_EXECUTED node, a match means the forbidden event did
                            // happen, so this branch fails and its children are never pushed.
                            if (pathNode.hasNodeMatched) {
                                sdkInstance.logger.log { "$tag doesPathExistForCampaign() : node matched, checking for other path if any" }
                                // Continue with other nodes as all are of type OR.
                                continue
                            }

                            // An unmatched HAS_NOT_EXECUTED node passes only when the check runs
                            // from SCHEDULED_JOB. For example, with P matched and child S of type
                            // hasNot not matched, the result is true for SCHEDULED_JOB, but S is
                            // dropped for any other trigger point.
                            if (triggerPoint == TriggerPoint.SCHEDULED_JOB) {
                                sdkInstance.logger.log { "$tag doesPathExistForCampaign() : proceeding with next nodes as trigger point is scheduled job" }
                                if (pathNode.nextNodes.isEmpty()) {
                                    // found a matching path.
                                    sdkInstance.logger.log { "$tag doesPathExistForCampaign() : path found for secondary events" }
                                    return true
                                }
                                nodeStack.addAll(pathNode.nextNodes)
                            }
                        }

                        else -> {
                            // no-op
                        }
                    }
                }
            }
        }
        sdkInstance.logger.log { "$tag doesPathExistForCampaign() : no path exist" }
        return false
    }

    /**
     * Returns the JSON filter object present inside individual filters
     * E.g, {"action_name": "<event_name", "attributes": {}, "executed": <true/false>
     */
    fun getFilterObject(node: CampaignNode): JSONObject {
        // executed is true only for HAS_EXECUTED, so any other status is written as false. When
        // attributes is null, org.json's put removes the key, so it is left out.
        sdkInstance.logger.log { "$tag getFilterObject() : " }
        return JSONObject()
            .put("action_name", node.actionName)
            .put("attributes", node.attributes)
            .put("executed", node.status == ExecutionStatus.HAS_EXECUTED)
            .put("has_condition_satisfied", node.hasNodeMatched)
    }

    /**
     * Returns the last nodes of the [pathNodes].
     */
    fun getLastNodesForPath(pathNodes: Set<CampaignNode>): Set<CampaignNode> {
        sdkInstance.logger.log { "$tag getLastNodesForPath() : pathNode size = ${pathNodes.size}" }
        // Collects every reachable node with no children; a leaf shared by several parents is
        // added to the result set on each visit.
        val nodeStack = Stack<CampaignNode>()
        nodeStack.addAll(pathNodes)
        val lastNodes = mutableSetOf<CampaignNode>()
        while (nodeStack.isNotEmpty()) {
            val node = nodeStack.pop()
            if (node.nextNodes.isEmpty()) {
                lastNodes.add(node)
                continue
            }
            nodeStack.addAll(node.nextNodes)
        }
        sdkInstance.logger.log { "$tag getLastNodesForPath() : last size = ${lastNodes.size}" }
        return lastNodes
    }

    /**
     * Returns the secondary filters of the secondary node
     */
    fun getSecondaryNodeFilters(eventNode: CampaignNode): JSONObject {
        sdkInstance.logger.log { "$tag getSecondaryNodeFilters() : " }
        // Recursive inverse of buildSecondaryTriggeredPath; a leaf becomes a plain filter object.
        if (eventNode.nextNodes.isEmpty()) {
            sdkInstance.logger.log { "$tag getSecondaryNodeFilters() : next node is empty, returning filter object" }
            return getFilterObject(eventNode)
        }

        // Child results are always either a plain filter or an "and" group, never a bare "or", so
        // the single-child branch below can extend an existing AND chain.
        val childNodeFilters = mutableSetOf<JSONObject>()

        eventNode.nextNodes.forEach { node ->
            sdkInstance.logger.log { "$tag getSecondaryNodeFilters() : building next nodes filters" }
            childNodeFilters.add(getSecondaryNodeFilters(node))
        }

        val eventFilters = getFilterObject(eventNode)

        if (childNodeFilters.size == 1) {
            sdkInstance.logger.log { "$tag getSecondaryNodeFilters() : single next node" }
            // For A→B→C, C becomes a plain filter, B gives and[B, C], and A is then appended to
            // give and[B, C, A]. The child's JSON is mutated, and the parent ends up after its
            // descendants in the array.
            val andFilters: JSONObject = childNodeFilters.last()
            // if the next node filter already has a filter operator
            // directly append the element to its filters.
            if (andFilters.has("filter_operator")) {
                sdkInstance.logger.log { "$tag getSecondaryNodeFilters() : directly appending to last filter operator" }
                andFilters.getJSONArray("filters").put(eventFilters)
            } else {
                sdkInstance.logger.log { "$tag getSecondaryNodeFilters() : no filter operator available, building and operator" }
                // Build a child filter of "AND" type.
                return JSONObject()
                    .put("filter_operator", "and")
                    .put("filter_type", "nested_filters")
                    .put("filters", JSONArray(setOf(eventFilters, andFilters)))
            }
            return andFilters
        }
        sdkInstance.logger.log { "$tag getSecondaryNodeFilters() : multi next node, adding or operator" }

        // Several children give and[node, or[children]], for example A→{B, C} gives and[A, or[B,
        // C]].
        val childFilters = JSONObject()
            .put("filter_operator", "or")
            .put("filter_type", "nested_filters")
            .put("filters", JSONArray(childNodeFilters))

        return JSONObject()
            .put("filter_operator", "and")
            .put("filter_type", "nested_filters")
            .put("filters", JSONArray(setOf(eventFilters, childFilters)))
    }

    /**
     * Builds and returns the trigger wait time in the json format.
     * [waitTimeMilli] is the wait time in milliseconds
     */
    fun buildTriggerWaitTime(waitTimeMilli: Long): JSONObject {
        // Truncating division drops sub-second remainders; the unit is always reported as seconds.
        return JSONObject().put("wait_period", waitTimeMilli / 1000).put("unit", "seconds")
    }

    /**
     * Marks nodes in the path to identify whether the attributes condition is satisfied or not.
     * [campaignPathNodes] are the set of campaign nodes from which the campaign path is built
     * [event] is the enriched event
     * Returns true if any matching primary event is found else false
     */
    fun markMatchingPrimaryNodesForEvent(
        campaignPathNodes: Set<CampaignNode>,
        event: Event
    ): Boolean {
        // Only the top-level set is checked, without descending into children, and non-primary
        // entries there are ignored. Flags are only ever set to true here, never cleared.
        sdkInstance.logger.log { "$tag markMatchingPrimaryNodesForEvent() : event = $event" }
        var isNodeMarked = false
        // Every top-level primary node is evaluated, so one event can mark several OR'ed roots.
        // The return value is true if at least one node matched in this call, even if it was
        // already marked earlier.
        campaignPathNodes.forEach { node ->
            if (node.type == PathType.PRIMARY) {
                if (eventMatcher.evaluateEnrichedEvent(
                        event,
                        node.actionName,
                        node.attributes
                    )
                ) {
                    sdkInstance.logger.log { "$tag markMatchingPrimaryNodesForEvent() : node matched" }
                    node.hasNodeMatched = true
                    isNodeMarked = true
                }
            }
        }
        sdkInstance.logger.log { "$tag markMatchingPrimaryNodesForEvent() : isNodeMarked = $isNodeMarked" }
        return isNodeMarked
    }

    /**
     * Marks nodes in the path to identify whether the attributes condition is satisfied or not.
     * [campaignPathNodes] are the set of campaign nodes from which the campaign path is built
     * [event] is the enriched event
     * Returns true if any matching secondary event is found else false
     */
    fun markMatchingSecondaryNodesForEvent(
        campaignPathNodes: Set<CampaignNode>,
        event: Event
    ): Boolean {
        sdkInstance.logger.log { "$tag markMatchingSecondaryNodesForEvent() : event = $event" }
        if (campaignPathNodes.isEmpty()) {
            sdkInstance.logger.log { "$tag markMatchingSecondaryNodesForEvent() : returning node is empty" }
            return false
        }
        var isNodeMarked = false
        // Depth-first walk that evaluates every reachable secondary node, but only below primary
        // nodes that are already matched.
        val nodeStack = Stack<CampaignNode>()
        nodeStack.addAll(campaignPathNodes)

        while (nodeStack.isNotEmpty()) {
            val node = nodeStack.pop()

            when (node.type) {
                PathType.PRIMARY -> {
                    // Stopping at an unmatched primary node keeps secondary events from counting
                    // before their entry event has happened.
                    if (!node.hasNodeMatched) {
                        sdkInstance.logger.log { "$tag markMatchingSecondaryNodesForEvent() : primary node not marked, checking for other primary node if any" }
                        // Do not process future nodes as the primary node has not been satisfied.
                        continue
                    }
                    nodeStack.addAll(node.nextNodes)
                    sdkInstance.logger.log { "$tag markMatchingSecondaryNodesForEvent() : calling for next nodes" }
                }

                PathType.SECONDARY -> {
                    // Secondary nodes that are already matched are not re-evaluated, so a flag,
                    // once set, persists until a reset.
                    if (!node.hasNodeMatched) {
                        if (eventMatcher.evaluateEnrichedEvent(
                                event,
                                node.actionName,
                                node.attributes
                            )
                        ) {
                            node.hasNodeMatched = true
                            isNodeMarked = true
                            sdkInstance.logger.log { "$tag markMatchingSecondaryNodesForEvent() : nodes matched" }
                        }
                    }
                    sdkInstance.logger.log { "$tag markMatchingSecondaryNodesForEvent() : calling for next nodes" }
                    // Children are pushed whether or not this secondary node matched. A single
                    // event can therefore mark several nodes at different depths, for example both
                    // A and B in and[A, B] if both accept it.
                    nodeStack.addAll(node.nextNodes)
                }
            }
        }
        sdkInstance.logger.log { "$tag markMatchingSecondaryNodesForEvent() : isNodeMarked = $isNodeMarked" }
        return isNodeMarked
    }

    fun resetCampaignNodes(eventNodes: Set<CampaignNode>) {
        sdkInstance.logger.log { "$tag resetCampaignNodes() : " }
        // Clears hasNodeMatched on every reachable node, primary and secondary alike, using the
        // same stack walk as the other traversals.
        val nodeStack = Stack<CampaignNode>()
        nodeStack.addAll(eventNodes)
        while (nodeStack.isNotEmpty()) {
            val node = nodeStack.pop()
            node.hasNodeMatched = false
            nodeStack.addAll(node.nextNodes)
        }
    }

    /**
     * Resets the primary nodes that do not match the received event.
     * @param campaignPathNodes list of the build campaign path.
     * @param event which is received.
     */
    fun resetNonMatchingPrimaryEvent(campaignPathNodes: Set<CampaignNode>, event: Event) {
        sdkInstance.logger.log { "$tag resetNonMatchingPrimaryEvent() : event = $event" }
        // Only top-level primary nodes are checked. A node that does not match the event is
        // cleared, and a node that does match keeps its current flag, because it is not set to
        // true here.
        campaignPathNodes.forEach { node ->
            if (node.type == PathType.PRIMARY) {
                if (!eventMatcher.evaluateEnrichedEvent(event, node.actionName, node.attributes)) {
                    sdkInstance.logger.log { "$tag resetNonMatchingPrimaryEvent() : node matched" }
                    node.hasNodeMatched = false
                }
            }
        }
    }
}
