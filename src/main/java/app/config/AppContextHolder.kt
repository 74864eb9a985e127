/*
 * Process-wide settings that the app fills in at start and the page machinery reads: the scheme,
 * hooks for extra receivers, offline views and navigation, and the toolbar layout.
 */
package app.config

import android.view.View
import app.customview.ViewParams
import app.uiconfig.InstructionHandler
import screen.ScreenCoordinator
import webevent.EventHandler

/** What the app sets up at start and the pages read. */
object AppContextHolder {
	class Config(@JvmField val scheme: String)

	/** Builds the receivers that the app adds to each page beside the base ones. */
	fun interface EventReceiverFactory {
		fun create(coordinator: ScreenCoordinator): List<EventHandler>
	}

	/** Builds the view shown over a page that is offline. */
	fun interface CustomViewProducer {
		fun createView(params: ViewParams): View
	}

	@JvmField
	var config = Config("app")

	/** Whether each page gets the base receivers (WebEventHandler and UrlRouteHandler). */
	@JvmField
	var featureBase = true

	@JvmField
	var instructionHandler: InstructionHandler? = null

	@JvmField
	var eventReceiverFactory: EventReceiverFactory? = null

	@JvmField
	var customViewProducer: CustomViewProducer? = null

	/** A toolbar layout of the app's own, or 0 for esp_base_toolbar. */
	@JvmField
	var toolbarLayoutId = 0

	/**
	 * It is not a JvmField, so Java reads it through isDebug(); SetTitleAction throws on an
	 * unknown top bar only when it is true.
	 */
	var isDebug = false
}
