/*
 * Adapts a JsonParser to a function, and maps a JSONArray into a list with it.
 */
package app.uiconfig

import org.json.JSONArray
import org.json.JSONObject

/** Turns a JSON object into a T. */
interface JsonParser<T> {
	fun parse(obj: JSONObject): T
}

/** Parses each category object of the UI config with the config's own parser. */
class CategoryParser<T>(private val parser: JsonParser<T>) : (JSONObject) -> T? {
	override fun invoke(obj: JSONObject): T? = parser.parse(obj)
}

/** The array's objects, transformed; entries that are not objects or transform to null are left out. */
fun <T> JSONArray.toList(transform: (JSONObject) -> T?): List<T> {
	val list = ArrayList<T>()
	for (i in 0 until length())
		// For example, [obj, 3, obj] where the last object transforms to null gives a one-element
		// list.
		optJSONObject(i)?.let(transform)?.let { list.add(it) }
	return list
}
