/*
 * Each EvaluationResult leads to its own action: SUCCESS and SECONDARY_PATH_EXPIRED reset the
 * path, CAMPAIGN_EXPIRED deletes it, and PATH_NOT_COMPLETED leaves it as it is.
 */
package models

enum class Module { IN_APP }

enum class PathType { PRIMARY, SECONDARY }

enum class ExecutionStatus { HAS_EXECUTED, HAS_NOT_EXECUTED }

enum class EvaluationResult { SUCCESS, CAMPAIGN_EXPIRED, SECONDARY_PATH_EXPIRED, PATH_NOT_COMPLETED }

/**
 * Where an evaluation starts: a tracked event, or the job scheduled for a campaign's wait time.
 */
enum class TriggerPoint { EVENT, SCHEDULED_JOB }

enum class FailureReason { SECONDARY_PATH_TIME_EXPIRED }
