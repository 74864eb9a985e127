/*
 * Holds the built navigation rules and tells the listeners when new config arrives.
 */
package app.uiconfig

import navigation.AppConfig
import navigation.NavigationRule

/** Told when the route config changes. */
interface UiConfigChangeListener {
	fun reloadRoutes()
}

/** The navigation rules in force, and the routers to tell when they change. */
object RouteConfigStore {
	class Snapshot(@JvmField val rules: List<NavigationRule>)

	@JvmField
	var snapshot = Snapshot(emptyList())

	@JvmField
	val listeners = ArrayList<UiConfigChangeListener>()

	fun update(config: AppConfig) {
		/**
		 * The snapshot is replaced before the listeners run, so reloadRoutes reads the new rules.
		 */
		snapshot = Snapshot(config.rules.map { it.build() })
		/**
		 * The copy lets a listener add or remove itself during the loop.
		 */
		for (listener in ArrayList(listeners))
			listener.reloadRoutes()
	}
}
