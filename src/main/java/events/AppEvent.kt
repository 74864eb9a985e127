/*
 * The event model shared by the dispatcher and the receivers: the parsed event, a receiver's
 * result and the sender interface.
 */
package events

import org.json.JSONObject

/**
 * An event that a page sent as a URL "scheme://name/...": rawUrl is the part after "scheme://",
 * json the JSON object its last segment carries (if any), params its query parameters.
 */
class AppEvent(
	@JvmField val rawUrl: String,
	@JvmField val json: JSONObject?,
	@JvmField val params: Map<String, String>
) {
	override fun toString() = "AppEvent(rawUrl=$rawUrl, json=$json, params=$params)"
}

/** What a receiver did with an event: whether it handled it, and whether feedback follows. */
data class EventResult(@JvmField val success: Boolean, @JvmField val feedback: Boolean)

/** A page that sends events; its receivers are bound under its sender id. */
interface EventSender {
	/**
	 * The id that keys UrlEventRegistry's table, so two senders with the same id share receivers.
	 */
	fun getSenderId(): String
}
