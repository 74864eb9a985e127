/*
 * Contract for page event receivers: attach and detach bracket their use, and canHandle accepts
 * every event unless overridden.
 */
package webevent

import events.AppEvent
import events.EventResult

/** A receiver of page events, bound to a page's sender while the page shows. */
interface EventHandler {
	val receiverId: String

	fun onAttach()

	fun onDetach()

	fun canHandle(event: AppEvent): Boolean = true

	fun handleEvent(event: AppEvent, feedback: (Map<String, Any?>) -> Unit): EventResult
}
