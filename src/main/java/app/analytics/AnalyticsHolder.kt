/*
 * A shared lock for analytics calls, and a function object that tracks one named event.
 */
package app.analytics

import analytics.AnalyticsService
import java.util.concurrent.locks.ReentrantLock

/** Serialises the app's calls to the analytics service. */
object AnalyticsHolder {
	/**
	 * TrackEventBlock does not take this lock itself.
	 */
	val lock = ReentrantLock()
}

/** Sends one tracked event to the analytics service. */
class TrackEventBlock(private val name: String, private val params: Map<String, Any?>) : () -> Unit {
	override fun invoke() = AnalyticsService.track(name, params)
}
