// Stand-in for the in-app module's reasons for a triggered campaign's failure, as stats log them.
package stats

enum class TriggerFailureReason {
    TRIGGERED_CONDITION_USER_NOT_ON_APP,
    TRIGGERED_CONDITION_SECONDARY_PATH_EXPIRED
}
