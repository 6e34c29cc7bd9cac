/*
 * Reads widget style settings from JSON: alignments, focused-state styling and directional
 * navigation. Absent optional sections give null, or Alignment.NONE for alignments. Fonts,
 * backgrounds and borders are delegated to a fresh ResponseParser, which receives the whole
 * response object for background parsing.
 */
package inapp.parser

import rd.Alignment
import ud.FocusedState
import ud.FocusedStyle
import ud.Navigation

import org.json.JSONObject

internal class StyleParser {

    /**
     * Input is uppercased before lookup, so matching ignores the input's case. An unrecognised
     * non-empty value makes valueOf throw IllegalArgumentException, and only an empty string
     * yields NONE.
     */
    private fun parseAlignment(alignment: String): Alignment {
        return if (alignment.isNotEmpty()) {
            Alignment.valueOf(alignment.uppercase())
        } else {
            Alignment.NONE
        }
    }

    fun parseFocusedStyle(focusedStyle: JSONObject, responseObject: JSONObject): FocusedStyle {
        val responseParser = ResponseParser()
        return FocusedStyle(
            backgroundStyle = responseParser.backgroundStyleFromJson(focusedStyle, responseObject),
            border = responseParser.borderFromJson(focusedStyle),
            hasStartFocus = focusedStyle.optBoolean("has_start_focus", false)
        )
    }

    fun parseContentAlignment(styleJson: JSONObject): Alignment {
        val contentAlignment = styleJson.optString("content_alignment", "")
        return parseAlignment(contentAlignment)
    }

    /**
     * When focused is present, fontFromJson and parseFocusedStyle both read that same nested
     * object.
     */
    fun parseFocusedState(styleObject: JSONObject, responseObject: JSONObject): FocusedState? {
        if (!styleObject.has("focused")) {
            return null
        }

        val focusedJSONObject = styleObject.getJSONObject("focused")
        val responseParser = ResponseParser()
        return FocusedState(
            fontStyle = responseParser.fontFromJson(focusedJSONObject),
            focusedStyle = parseFocusedStyle(focusedJSONObject, responseObject)
        )
    }

    fun parseViewAlignment(styleJson: JSONObject): Alignment {
        val alignment = styleJson.optString("alignment", "")
        return parseAlignment(alignment)
    }

    /**
     * Once navigation exists, all four of up, right, down and left must be ints, because getInt
     * throws on a missing or non-numeric key.
     */
    fun parseNavigation(widgetObject: JSONObject): Navigation? {
        if (!widgetObject.has("navigation")) {
            return null
        }

        val navigationObj = widgetObject.getJSONObject("navigation")
        return Navigation(
            up = navigationObj.getInt("up"),
            right = navigationObj.getInt("right"),
            down = navigationObj.getInt("down"),
            left = navigationObj.getInt("left")
        )
    }
}
