package producer

/** A page that the app sends events and results to. */
interface EventProducer {
	/** Fires the named event in the page. */
	fun producePageEvent(name: String, params: Map<String, Any?>?)

	/** Answers the page's callback. */
	fun sendResult(callbackId: String, result: Map<String, Any?>?)

	/** Runs a page action that the page registered under the name. */
	fun triggerPageAction(name: String, params: Map<String, Any?>)

	/** Tells the page that the app has shown it. */
	fun notifyPageReady()
}
