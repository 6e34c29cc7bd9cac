// Stand-in for the core SDK's tracked event: a name and its attributes.
package sdk

import org.json.JSONObject

data class Event(val name: String, val attributes: JSONObject)
