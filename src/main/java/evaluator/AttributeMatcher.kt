/*
 * A null filter, or one with no keys, matches any attributes. A filter price of 10.0 matches an
 * attribute 10, but the string "10" does not, because only two numbers compare by value.
 */
package evaluator

import org.json.JSONObject

/**
 * Matches when each attribute that the filter names is present among the event's attributes with
 * an equal value; numbers are equal by value, whatever their type.
 */
class AttributeMatcher(private val filter: JSONObject?, private val attributes: JSONObject) {

    fun matches(): Boolean = filter == null || filter.keys().asSequence().all { key ->
        attributes.has(key) && isEqual(filter.get(key), attributes.get(key))
    }

    private fun isEqual(expected: Any, actual: Any): Boolean =
        if (expected is Number && actual is Number) expected.toDouble() == actual.toDouble() else expected == actual
}
