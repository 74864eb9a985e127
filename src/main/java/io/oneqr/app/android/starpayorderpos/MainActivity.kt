/*
 * Runs the process-wide setup and adds the first page. The setup (scheme, receiver factory,
 * preferences, resources, route rules) runs on every onCreate, including recreation. The home page
 * is added only on a fresh start, and AppActivityBase.navigate records it as a stack root.
 */
package io.oneqr.app.android.starpayorderpos

import android.content.Context
import android.os.Bundle
import app.config.AppContextHolder
import app.event.AppEventReceiver
import app.overlay.ToolbarOverlayFragment
import app.uiconfig.PreferenceHolder
import app.uiconfig.ResourceHolder
import app.uiconfig.RouteConfigStore
import app.uiconfig.UiConfigParser
import jp.alverex.android.espwebappbase.ui.activity.AppActivityBase
import navigation.BundleOptions
import navigation.NavigationDefaults
import navigation.NavigationInstruction
import org.json.JSONObject

/**
 * The launcher: reads the bundled UI config (assets/ui_config.json) into the route store, sets up
 * the app's receivers, and opens the config's home page.
 */
class MainActivity : AppActivityBase() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		// A missing asset or malformed JSON throws here, and the activity doesn't start.
		val json = JSONObject(assets.open(UI_CONFIG).bufferedReader().use { it.readText() })
		val config = UiConfigParser.parse(json)
		// Without a "scheme" key the scheme is "app", which EleWebView.handleEventUrl matches
		// event URLs against.
		AppContextHolder.config = AppContextHolder.Config(json.optString("scheme", "app"))
		AppContextHolder.eventReceiverFactory = AppContextHolder.EventReceiverFactory {
			// Each receiving object gets one receiver whose id ends in its identity hash in hex,
			// e.g. "app_event_receiver_1a2b3c".
			listOf(AppEventReceiver(it, "app_event_receiver_" + Integer.toHexString(System.identityHashCode(it))))
		}
		PreferenceHolder.preferences = getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
		// Set only once per process; later activities keep the first Resources.
		if (ResourceHolder.resources == null) ResourceHolder.resources = resources
		RouteConfigStore.update(config)
		// After recreation the fragment manager has restored the pages already; adding home again
		// would stack a duplicate.
		if (savedInstanceState != null) return
		val homeUrl = config.defaultSettings.homeUrl
		// Takes the header of the first rule whose path is "home", or the default header when no
		// rule matches.
		val header = RouteConfigStore.snapshot.rules.firstOrNull { it.path == HOME_PATH }?.targetParameter
			?: NavigationDefaults.DEFAULT
		val home = ToolbarOverlayFragment().apply {
			arguments = Bundle().apply {
				putParcelable("instruction", NavigationInstruction(homeUrl, "ui", JSONObject().put("url", homeUrl), header))
			}
		}
		navigate(home, "web_fragment_$homeUrl", BundleOptions.Default)
	}

	companion object {
		init {
			// The shop's devices listen for the app's PosEvents.
			pos.CashDrawer.connect()
			pos.CustomerDisplay.connect()
		}

		const val UI_CONFIG = "ui_config.json"
		const val PREFERENCES = "app_pref"
		const val HOME_PATH = "home"
	}
}
