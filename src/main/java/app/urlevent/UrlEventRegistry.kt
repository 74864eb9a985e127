/*
 * A table from sender id to the receivers that EventDispatcher tries for that sender's events.
 */
package app.urlevent

import webevent.EventHandler

/** The receivers bound to each sender id, newest first. */
object UrlEventRegistry {
	class ReceiverTable {
		val receivers = HashMap<String, MutableList<EventHandler>>()
	}

	@JvmField
	val receiverTable = ReceiverTable()
}
