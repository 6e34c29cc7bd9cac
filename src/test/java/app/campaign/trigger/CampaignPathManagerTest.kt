/*
 * Checks CampaignPathManager and TriggerEvaluator directly, with no coordinator or database: how
 * trigger JSON becomes a node graph and back, how events mark and reset nodes, when a path counts
 * as complete, and the order of expiry checks. Paths get two primary filters, purchase with item
 * shoe and view, plus an optional secondary condition.
 */
package app.campaign.trigger

import app.campaign.trigger.Triggers.event
import app.campaign.trigger.Triggers.filter
import app.campaign.trigger.Triggers.nested
import app.campaign.trigger.Triggers.trigger
import models.CampaignNode
import models.CampaignPath
import models.EvaluationResult
import models.ExecutionStatus
import models.Module
import models.PathType
import models.TriggerPoint
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sdk.AppMeta
import sdk.SdkInstance

@RunWith(RobolectricTestRunner::class)
class CampaignPathManagerTest {
    private val sdkInstance = SdkInstance(AppMeta("rules", 1, "1.0"))
    private val manager = CampaignPathManager(sdkInstance)
    private val evaluator = TriggerEvaluator(sdkInstance)

    private val shoe = JSONObject().put("item", "shoe")

    /**
     * By default a campaign expires one minute ahead and its timers are unset; the wait time is
     * set equal to the timeout.
     */
    private fun path(nodes: Set<CampaignNode>, expiry: Long = System.currentTimeMillis() + 60_000, start: Long = -1, timeout: Long = -1) =
        CampaignPath("c", Module.IN_APP, nodes, expiry, start, timeout, timeout)

    private fun build(secondary: JSONObject? = null) =
        manager.buildCampaignTriggeredPath(trigger(listOf(filter("purchase", attributes = shoe), filter("view")), secondary))

    @Test
    fun buildsSharedNodesForAndOrFilters() {
        // and[A, or[B, C], D] becomes A -> {B, C}, with B and C leading to one shared D.
        val nodes = build(nested("and", filter("a"), nested("or", filter("b"), filter("c", executed = false)), filter("d")))

        // Primary nodes keep the order of their filters, and both lead to the same single node a.
        assertEquals(listOf("purchase", "view"), nodes.map { it.actionName })
        assertTrue(nodes.all { it.type == PathType.PRIMARY })
        val a = nodes.first().nextNodes.single()
        assertSame(a, nodes.last().nextNodes.single())
        assertEquals(PathType.SECONDARY, a.type)
        val (b, c) = a.nextNodes.toList()
        assertEquals(listOf("b", "c"), listOf(b.actionName, c.actionName))
        // executed = false gives c the has-not status, which doesContainHasNotEvent then finds.
        assertEquals(ExecutionStatus.HAS_NOT_EXECUTED, c.status)
        assertSame(b.nextNodes.single(), c.nextNodes.single())
        assertEquals("d", b.nextNodes.single().actionName)
        assertTrue(manager.doesContainHasNotEvent(nodes))
        assertFalse(manager.doesContainHasNotEvent(build(filter("a"))))
    }

    @Test
    fun storedFormKeepsStructureMatchStateAndWaitTime() {
        val nodes = build(nested("and", filter("a"), nested("or", filter("b"), filter("c")), filter("d")))
        // purchase with shoe matches the first primary. b is marked before a, and the checks below
        // show that this mark survives the round trip.
        manager.markMatchingPrimaryNodesForEvent(nodes, event("purchase", shoe))
        manager.markMatchingSecondaryNodesForEvent(nodes, event("b"))
        val stored = manager.buildTriggerCondition(CampaignPath("c", Module.IN_APP, nodes, 0, -1, -1, 90_500))

        // 90,500 ms is written as a wait_period of 90; the 500 ms remainder is dropped.
        assertEquals(90, stored.getJSONObject("trigger_wait_time").getLong("wait_period"))
        val reloaded = manager.buildCampaignTriggeredPath(stored)
        assertEquals(listOf(true, false), reloaded.map { it.hasNodeMatched })
        // Writing the reloaded graph gives the same string, so saving and loading once leaves the
        // stored form unchanged.
        assertEquals(
            stored.toString(),
            manager.buildTriggerCondition(CampaignPath("c", Module.IN_APP, reloaded, 0, -1, -1, 90_500)).toString()
        )
        // The reloaded path behaves as the original: a and d complete it.
        manager.markMatchingSecondaryNodesForEvent(reloaded, event("a"))
        // a alone is not enough; d, which follows the or branch that b already met, still has to
        // match.
        assertFalse(manager.doesPathExistForCampaign(TriggerPoint.EVENT, reloaded))
        manager.markMatchingSecondaryNodesForEvent(reloaded, event("d"))
        assertTrue(manager.doesPathExistForCampaign(TriggerPoint.EVENT, reloaded))
    }

    @Test
    fun primaryOnlyAndEmptyPathsInStoredForm() {
        // With no secondary condition, neither secondary_condition nor trigger_wait_time is
        // written; an empty node set gives an empty object.
        val stored = manager.buildTriggerCondition(path(build()))
        assertFalse(stored.has("secondary_condition"))
        assertFalse(stored.has("trigger_wait_time"))
        assertEquals(2, stored.getJSONObject("primary_condition").getJSONObject("included_filters").getJSONArray("filters").length())
        assertEquals(0, manager.buildTriggerCondition(path(emptySet())).length())
    }

    @Test
    fun marksAndResetsNodes() {
        val nodes = build(filter("checkout"))
        val (purchase, view) = nodes.toList()
        val checkout = purchase.nextNodes.single()

        // Secondary nodes are not marked while no primary node matched.
        assertFalse(manager.markMatchingSecondaryNodesForEvent(nodes, event("checkout")))
        // purchase with item hat fails the attribute filter, so nothing is marked.
        assertFalse(manager.markMatchingPrimaryNodesForEvent(nodes, event("purchase", JSONObject().put("item", "hat"))))
        assertTrue(manager.markMatchingPrimaryNodesForEvent(nodes, event("purchase", shoe)))
        // A second primary can match after the first, and both stay marked until a reset.
        assertTrue(manager.markMatchingPrimaryNodesForEvent(nodes, event("view")))
        assertTrue(manager.markMatchingSecondaryNodesForEvent(nodes, event("checkout")))
        // Marking a node that has already matched reports false.
        assertFalse(manager.markMatchingSecondaryNodesForEvent(nodes, event("checkout")))

        // Only primary nodes that the event does not match are cleared; secondary nodes are left
        // as they are.
        manager.resetNonMatchingPrimaryEvent(nodes, event("view"))
        assertEquals(listOf(false, true, true), listOf(purchase.hasNodeMatched, view.hasNodeMatched, checkout.hasNodeMatched))
        // resetCampaignNodes follows nextNodes, so the secondary checkout is cleared too.
        manager.resetCampaignNodes(nodes)
        assertEquals(listOf(false, false, false), listOf(purchase.hasNodeMatched, view.hasNodeMatched, checkout.hasNodeMatched))
    }

    @Test
    fun pathExistsOnlyAlongSatisfiedBranch() {
        val primaryOnly = build()
        // A primary-only path is complete as soon as any one primary node has matched.
        assertFalse(manager.doesPathExistForCampaign(TriggerPoint.EVENT, primaryOnly))
        primaryOnly.last().hasNodeMatched = true
        assertTrue(manager.doesPathExistForCampaign(TriggerPoint.EVENT, primaryOnly))

        // or[checkout, not cancel]: a has-not node counts only for the scheduled job, and only while
        // its event did not happen.
        val nodes = build(nested("or", filter("checkout"), filter("cancel", executed = false)))
        nodes.first().hasNodeMatched = true
        // With checkout unmatched, the EVENT check fails, while the has-not cancel satisfies the
        // scheduled job.
        assertFalse(manager.doesPathExistForCampaign(TriggerPoint.EVENT, nodes))
        assertTrue(manager.doesPathExistForCampaign(TriggerPoint.SCHEDULED_JOB, nodes))
        manager.markMatchingSecondaryNodesForEvent(nodes, event("cancel"))
        // Once cancel happens, the has-not branch fails and the scheduled job no longer completes
        // the path.
        assertFalse(manager.doesPathExistForCampaign(TriggerPoint.SCHEDULED_JOB, nodes))
        manager.markMatchingSecondaryNodesForEvent(nodes, event("checkout"))
        assertTrue(manager.doesPathExistForCampaign(TriggerPoint.EVENT, nodes))
    }

    @Test
    fun evaluatorChecksExpiryThenSecondaryTimeoutThenPath() {
        val now = System.currentTimeMillis()
        val nodes = build(filter("checkout"))
        manager.markMatchingPrimaryNodesForEvent(nodes, event("view"))
        manager.markMatchingSecondaryNodesForEvent(nodes, event("checkout"))

        // Expiry is checked before the timeout: this path is also past its zero timeout, yet
        // CAMPAIGN_EXPIRED comes back.
        assertEquals(EvaluationResult.CAMPAIGN_EXPIRED,
            evaluator.evaluateCampaign(TriggerPoint.EVENT, path(nodes, expiry = now - 1, start = 0, timeout = 0)))
        // 120,000 ms elapsed is past the 30,000 ms timeout plus 60,000 ms of grace, so the result
        // is SECONDARY_PATH_EXPIRED.
        assertEquals(EvaluationResult.SECONDARY_PATH_EXPIRED,
            evaluator.evaluateCampaign(TriggerPoint.EVENT, path(nodes, start = now - 120_000, timeout = 30_000)))
        // One minute of grace past the timeout; an unset timeout never expires.
        assertEquals(EvaluationResult.SUCCESS,
            evaluator.evaluateCampaign(TriggerPoint.EVENT, path(nodes, start = now - 60_000, timeout = 30_000)))
        // start 0 puts the start far back, but a timeout of -1 skips the check.
        assertEquals(EvaluationResult.SUCCESS,
            evaluator.evaluateCampaign(TriggerPoint.EVENT, path(nodes, start = 0, timeout = -1)))
        manager.resetCampaignNodes(nodes)
        // With the nodes cleared and the times unexpired, the path is incomplete.
        assertEquals(EvaluationResult.PATH_NOT_COMPLETED, evaluator.evaluateCampaign(TriggerPoint.EVENT, path(nodes)))
    }

    @Test
    fun enrichedEventMatchesNameThenAttributes() {
        val attributes = JSONObject().put("item", "shoe").put("price", 10)
        assertTrue(evaluator.evaluateEnrichedEvent(event("purchase", attributes), "purchase", null))
        assertTrue(evaluator.evaluateEnrichedEvent(event("purchase", attributes), "purchase", JSONObject()))
        // 10.0 matches the attribute 10, because numbers compare by value.
        assertTrue(evaluator.evaluateEnrichedEvent(event("purchase", attributes), "purchase", JSONObject().put("price", 10.0)))
        // Names compare exactly, so Purchase differs from purchase.
        assertFalse(evaluator.evaluateEnrichedEvent(event("Purchase", attributes), "purchase", null))
        assertFalse(evaluator.evaluateEnrichedEvent(event("purchase", attributes), "purchase", JSONObject().put("item", "hat")))
        // A filter key that the event lacks fails the match.
        assertFalse(evaluator.evaluateEnrichedEvent(event("purchase", attributes), "purchase", JSONObject().put("size", 9)))
    }
}
