/*
 * Every event is delivered on the main thread: dispatch runs deliver at once or posts it, and
 * deliver parses the URL and walks the sender's receivers.
 */
package dispatch

import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.urlevent.UrlEventRegistry
import delivery.DeliveryPolicy
import encoding.EventParamCodec
import events.AppEvent
import events.EventSender
import logging.Logger
import org.json.JSONObject
import producer.EventProducer

/**
 * Turns an event URL "scheme://name/.../<encoded JSON>?query" into an AppEvent for the receivers
 * bound to the sender, newest first, until one handles it. A "callback" query parameter names the
 * page callback that gets the receiver's feedback, or {"unhandled": true} when none handles it.
 */
object EventDispatcher {
	private val mainHandler = Handler(Looper.getMainLooper())

	fun dispatch(url: String, sender: EventSender, policy: DeliveryPolicy?) {
		// Sync forces delivery on the calling thread, even when that is not the main one.
		if (policy == DeliveryPolicy.Sync || Looper.getMainLooper().isCurrentThread)
			deliver(url, sender)
		else
			mainHandler.post { deliver(url, sender) }
	}

	fun parse(url: String): AppEvent {
		val uri = Uri.parse(url)
		val rawUrl = url.substringAfter("://").substringBefore('?')
		val json = uri.lastPathSegment?.let {
			try {
				JSONObject(EventParamCodec.decode(it))
			} catch (e: Exception) {
				null
			}
		}
		val params = LinkedHashMap<String, String>()
		for (name in uri.queryParameterNames)
			params[name] = uri.getQueryParameter(name) ?: ""
		return AppEvent(rawUrl, json, params)
	}

	/** Returns whether a receiver handled the event. */
	fun deliver(url: String, sender: EventSender): Boolean {
		val event = parse(url)
		val callbackId = event.params["callback"] ?: ""
		val producer = sender as? EventProducer
		val feedback: (Map<String, Any?>) -> Unit = { result ->
			if (callbackId.isNotEmpty()) producer?.sendResult(callbackId, result)
		}
		// A copy, so receivers may bind or unbind during delivery; an unknown sender id means no
		// receivers.
		val receivers = UrlEventRegistry.receiverTable.receivers[sender.getSenderId()]?.toList() ?: emptyList()
		for (receiver in receivers) {
			if (!receiver.canHandle(event)) continue
			// A receiver that can handle the event but fails lets the next one try.
			if (receiver.handleEvent(event, feedback).success) return true
		}
		Logger.log("EventDispatcher", "dispatch(): unhandled event $url")
		if (callbackId.isNotEmpty()) producer?.sendResult(callbackId, mapOf("unhandled" to true))
		return false
	}
}
